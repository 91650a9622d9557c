// Stand-in for LDLib2's ItemHandlerSlot.
package com.lowdragmc.lowdraglib2.gui.slot;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ItemHandlerSlot {
    /**
     * Handler and index are dropped here, unlike LDLib2, whose slot shows that handler's stack.
     */
    public ItemHandlerSlot(ItemStackHandler handler, int index) {
    }

    public ItemHandlerSlot setCanPlace(Predicate<ItemStack> canPlace) {
        return this;
    }
}
