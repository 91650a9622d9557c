// Stand-in for LDLib2's ItemSlot element.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import java.util.function.Consumer;

import com.lowdragmc.lowdraglib2.gui.slot.ItemHandlerSlot;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

public class ItemSlot extends UIElement {
    public ItemSlot(ItemHandlerSlot slot) {
    }

    public ItemSlot slotStyle(Consumer<SlotStyle> style) {
        style.accept(new SlotStyle());
        return this;
    }

    public static class SlotStyle {
        public SlotStyle quickMovePriority(int priority) { return this; }
        public SlotStyle acceptQuickMove(boolean accept) { return this; }
        public SlotStyle isPlayerSlot(boolean playerSlot) { return this; }
    }
}
