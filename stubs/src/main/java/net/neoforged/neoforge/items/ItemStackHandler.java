// Stand-in for NeoForge's ItemStackHandler: real slots; saves item ids and counts only.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack.isEmpty() ? ItemStack.EMPTY : stack;
        onContentsChanged(slot);
    }

    /** Returns what did not fit. */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = stacks[slot];
        // Stacks of the same item merge even when their components differ, whereas NeoForge needs
        // matching components and also applies the slot limit and isItemValid.
        int moved = stack.isEmpty() || !existing.isEmpty() && existing.getItem() != stack.getItem()
                ? 0 : Math.min(stack.getCount(), stack.getMaxStackSize() - existing.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            ItemStack placed = stack.copy();
            placed.setCount(existing.getCount() + moved);
            stacks[slot] = placed;
            onContentsChanged(slot);
        }
        ItemStack rest = stack.copy();
        rest.setCount(stack.getCount() - moved);
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    protected void onContentsChanged(int slot) {
    }

    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        ListTag items = new ListTag();
        for (int slot = 0; slot < stacks.length; slot++) {
            if (!stacks[slot].isEmpty()) {
                CompoundTag item = new CompoundTag();
                item.putInt("Slot", slot);
                item.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stacks[slot].getItem())));
                item.putInt("count", stacks[slot].getCount());
                items.add(item);
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Items", items);
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        // No Size entry is written or read, so the slot count stays as constructed, whereas
        // NeoForge stores Size and resizes on load.
        Arrays.fill(stacks, ItemStack.EMPTY);
        ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(item.getString("id"));
            if (id != null && BuiltInRegistries.ITEM.get(id) != null && item.getInt("Slot") < stacks.length) {
                stacks[item.getInt("Slot")] = new ItemStack(BuiltInRegistries.ITEM.get(id), item.getInt("count"));
            }
        }
    }
}
