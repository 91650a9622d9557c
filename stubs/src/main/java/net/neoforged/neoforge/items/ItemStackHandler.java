// Stand-in for NeoForge's ItemStackHandler.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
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
        stacks[slot] = stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack;
        onContentsChanged(slot);
    }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return stack;
        }
        ItemStack existing = stacks[slot];
        if (!existing.isEmpty() && existing.getItem() != stack.getItem()) {
            return stack;
        }
        int room = stack.getMaxStackSize() - existing.getCount();
        if (room <= 0) {
            return stack;
        }
        int moved = Math.min(room, stack.getCount());
        if (!simulate) {
            if (existing.isEmpty()) {
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                stacks[slot] = placed;
            } else {
                existing.grow(moved);
            }
            onContentsChanged(slot);
        }
        if (moved == stack.getCount()) {
            return ItemStack.EMPTY;
        }
        ItemStack rest = stack.copy();
        rest.setCount(stack.getCount() - moved);
        return rest;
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
        tag.putInt("Size", stacks.length);
        tag.put("Items", items);
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        stacks = new ItemStack[tag.contains("Size", Tag.TAG_INT) ? tag.getInt("Size") : stacks.length];
        Arrays.fill(stacks, ItemStack.EMPTY);
        ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompound(i);
            int slot = item.getInt("Slot");
            ResourceLocation id = ResourceLocation.tryParse(item.getString("id"));
            Item type = id == null ? null : BuiltInRegistries.ITEM.get(id);
            if (slot >= 0 && slot < stacks.length && type != null) {
                stacks[slot] = new ItemStack(type, item.getInt("count"));
            }
        }
    }
}
