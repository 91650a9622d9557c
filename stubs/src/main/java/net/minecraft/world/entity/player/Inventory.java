// Stand-in for Minecraft's player Inventory: only the members Synaxis calls; 36 item slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    /** Merges into stacks of the same item, then fills empty slots; false when some is left in stack. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
                ItemStack held = items.get(slot);
                if (pass == 0 && !held.isEmpty() && held.getItem() == stack.getItem()) {
                    int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                    held.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && held.isEmpty()) {
                    items.set(slot, stack.copy());
                    stack.setCount(0);
                }
            }
        }
        return stack.isEmpty();
    }
}
