// Stand-in for LDLib2's ItemHandlerSlot.
package com.lowdragmc.lowdraglib2.gui.slot;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ItemHandlerSlot {
    private final ItemStackHandler handler;
    private final int index;
    private Predicate<ItemStack> canPlace = stack -> true;

    public ItemHandlerSlot(ItemStackHandler handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    public ItemHandlerSlot setCanPlace(Predicate<ItemStack> canPlace) {
        this.canPlace = canPlace;
        return this;
    }

    public boolean mayPlace(ItemStack stack) {
        return canPlace.test(stack);
    }

    public ItemStack getItem() {
        return handler.getStackInSlot(index);
    }
}
