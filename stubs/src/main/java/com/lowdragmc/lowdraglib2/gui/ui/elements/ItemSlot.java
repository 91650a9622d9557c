// Stand-in for LDLib2's ItemSlot element.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import java.util.function.Consumer;

import com.lowdragmc.lowdraglib2.gui.slot.ItemHandlerSlot;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

public class ItemSlot extends UIElement {
    /**
     * Ignores the slot, so no item is shown.
     */
    public ItemSlot(ItemHandlerSlot slot) {
    }

    public ItemSlot slotStyle(Consumer<Style> style) {
        style.accept(new Style());
        return this;
    }
}
