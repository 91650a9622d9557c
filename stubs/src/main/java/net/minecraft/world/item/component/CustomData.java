// Stand-in for Minecraft's CustomData.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** An immutable compound kept in an item stack component; readers get copies. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag copy = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(copy);
        if (copy.isEmpty()) {
            stack.remove(type);
        } else {
            stack.set(type, new CustomData(copy));
        }
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }
}
