/*
 * Detects whether the create_tweaked_controllers mod is present and whether a stack is that mod's
 * linked controller item. It also stores or reads a block position on any item stack, inside the
 * stack's custom data component. The position sits in a nested compound under ROOT_KEY, with the
 * packed long under POS_KEY. storeLinkedTweakerminal writes that layout and linkedTweakerminal
 * reads it, so both must keep the same keys and the same long encoding.
 */
package com.brabefen.synaxis.foundation.input.tweak;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

public final class TweakControllerCompat {
    public static final String MOD_ID = "create_tweaked_controllers";
    private static final ResourceLocation TWEAKED_LINKED_CONTROLLER_ID =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "tweaked_linked_controller");
    private static final String ROOT_KEY = "SynaxisTweakerminal";
    private static final String POS_KEY = "Pos";

    private TweakControllerCompat() {
    }

    /**
     * Any runtime exception from the mod list query is reported as not loaded, so callers never
     * have to handle it.
     */
    public static boolean isLoaded() {
        try {
            return ModList.get().isLoaded(MOD_ID);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public static boolean isTweakedLinkedController(ItemStack stack) {
        // Null and empty stacks return false, as does the mod being absent, so the registry key
        // comparison only runs when the item can exist.
        if (stack == null || stack.isEmpty() || !isLoaded()) {
            return false;
        }
        return TWEAKED_LINKED_CONTROLLER_ID.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public static void storeLinkedTweakerminal(ItemStack stack, BlockPos pos) {
        if (stack == null || stack.isEmpty() || pos == null) {
            return;
        }

        // The lambda edits the stack's custom data tag, and CustomData.update stores the result.
        // An existing root compound is reused, so other entries inside it survive and only Pos is
        // replaced.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag root = tag.contains(ROOT_KEY, Tag.TAG_COMPOUND)
                    ? tag.getCompound(ROOT_KEY)
                    : new CompoundTag();
            root.putLong(POS_KEY, pos.asLong());
            tag.put(ROOT_KEY, root);
        });
    }

    @Nullable
    public static BlockPos linkedTweakerminal(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }

        // Missing custom data falls back to an empty tag and so yields null. Reading works on a
        // copy and never alters the stack.
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        if (!tag.contains(ROOT_KEY, Tag.TAG_COMPOUND)) {
            return null;
        }

        CompoundTag root = tag.getCompound(ROOT_KEY);
        // A Pos entry of any other tag type, such as an int array, counts as no link rather than
        // being decoded.
        if (!root.contains(POS_KEY, Tag.TAG_LONG)) {
            return null;
        }
        return BlockPos.of(root.getLong(POS_KEY));
    }
}
