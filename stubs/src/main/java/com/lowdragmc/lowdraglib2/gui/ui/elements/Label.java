// Stand-in for LDLib2's Label.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import java.util.function.Consumer;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import net.minecraft.network.chat.Component;

public class Label extends UIElement {
    private Component text = Component.empty();

    public Label setText(Component text) {
        this.text = text;
        return this;
    }

    public Component getText() {
        return text;
    }

    /**
     * Edits a discarded Style, so nothing is kept.
     */
    public Label textStyle(Consumer<Style> style) {
        style.accept(new Style());
        return this;
    }
}
