/*
 * Tests TweakControllerCompat's helpers on item stacks: writing a linked block position into a
 * stack's custom data, reading it back, and recognising the controller item. Whether the
 * controller is recognised depends on the mod set held by LoadingModList. Each test ends by
 * emptying that set, so a mod marked loaded in one test is gone in the next.
 */
package com.brabefen.synaxis.foundation.input.tweak;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.loading.LoadingModList;

import org.junit.jupiter.api.*;

class TweakControllerCompatTest {
    // The tweakerminal test may have registered it already.
    private static final ResourceLocation CONTROLLER_ID = ResourceLocation.fromNamespaceAndPath("create_tweaked_controllers", "tweaked_linked_controller");
    /**
     * Takes whatever item the registry already holds under the id and registers a plain item only
     * when the lookup gives null.
     */
    private static final Item CONTROLLER = BuiltInRegistries.ITEM.get(CONTROLLER_ID) != null ? BuiltInRegistries.ITEM.get(CONTROLLER_ID)
            : Registry.register(BuiltInRegistries.ITEM, CONTROLLER_ID, new Item(new Item.Properties()));
    /**
     * A second, unrelated item; it shows that only the item under the controller id is recognised.
     */
    private static final Item OTHER = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("synaxis", "test_item"), new Item(new Item.Properties()));

    @AfterEach
    void clearMods() {
        // Resets the loaded mods to none, because isTweakedLinkedController reads this list and a
        // set left behind would change later results.
        LoadingModList.of(Set.of());
    }

    @Test
    void storesLinkedTweakerminalKeepingOtherEntries() {
        // Custom data starts with a SynaxisTweakerminal compound holding an extra Note and an old
        // Pos of 1, plus a sibling Other entry, so the test can show the store replaces only the
        // position.
        CompoundTag root = new CompoundTag();
        root.putString("Note", "kept");
        root.putLong("Pos", 1L);
        CompoundTag data = new CompoundTag();
        data.put("SynaxisTweakerminal", root);
        data.putInt("Other", 7);
        ItemStack stack = new ItemStack(CONTROLLER);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));

        TweakControllerCompat.storeLinkedTweakerminal(stack, new BlockPos(-5, 80, 12));

        assertEquals(new BlockPos(-5, 80, 12), TweakControllerCompat.linkedTweakerminal(stack));
        // copyTag exposes what was written; Other (7) and the nested Note must both survive the
        // store.
        CompoundTag stored = stack.get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals(7, stored.getInt("Other"));
        assertEquals("kept", stored.getCompound("SynaxisTweakerminal").getString("Note"));
    }

    @Test
    void linkedTweakerminalNeedsAPackedLong() {
        ItemStack stack = new ItemStack(CONTROLLER);
        // A fresh stack with no custom data gives null.
        assertNull(TweakControllerCompat.linkedTweakerminal(stack));
        CompoundTag root = new CompoundTag();
        // Pos stored as an int rather than a long is not taken as a position, so the read still
        // gives null.
        root.putInt("Pos", 3);
        CompoundTag data = new CompoundTag();
        data.put("SynaxisTweakerminal", root);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        assertNull(TweakControllerCompat.linkedTweakerminal(stack));
    }

    @Test
    void recognisesTheControllerOnlyWhileItsModIsLoaded() {
        // With no mods loaded, even the controller item is not recognised.
        assertFalse(TweakControllerCompat.isTweakedLinkedController(new ItemStack(CONTROLLER)));
        // Once the mod id is loaded, only the item under the controller id matches; another item
        // and the empty stack still do not.
        LoadingModList.of(Set.of("create_tweaked_controllers"));
        assertTrue(TweakControllerCompat.isTweakedLinkedController(new ItemStack(CONTROLLER)));
        assertFalse(TweakControllerCompat.isTweakedLinkedController(new ItemStack(OTHER)));
        assertFalse(TweakControllerCompat.isTweakedLinkedController(ItemStack.EMPTY));
    }
}
