// Stand-in for LDLib2's InventorySlots element.
package com.lowdragmc.lowdraglib2.gui.ui.elements.inventory;

import java.util.function.Consumer;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot;

public class InventorySlots extends UIElement {
    /**
     * Reaches only slots added from outside.
     */
    public InventorySlots apply(Consumer<ItemSlot> action) {
        getChildren().stream().filter(ItemSlot.class::isInstance).map(ItemSlot.class::cast).forEach(action);
        return this;
    }
}
