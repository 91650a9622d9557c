// Stand-in for Minecraft's player Inventory: 36 slots; add fills the first empty one.
package net.minecraft.world.entity.player;

import java.util.*;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    public boolean add(ItemStack stack) {
        int slot = items.indexOf(ItemStack.EMPTY);
        if (slot >= 0) {
            items.set(slot, stack.copy());
            stack.setCount(0);
        }
        return slot >= 0;
    }
}
