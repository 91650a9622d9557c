// Stand-in for LDLib2's Button.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import java.util.function.Consumer;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import net.minecraft.network.chat.Component;

public class Button extends UIElement {
    private Consumer<Button> onClick = button -> { };

    /**
     * The text is dropped, unlike LDLib2, where it becomes the button's label.
     */
    public Button setText(Component text) {
        return this;
    }

    public Button setOnClick(Consumer<Button> onClick) {
        this.onClick = onClick;
        return this;
    }

    public void click() {
        if (isActive()) {
            onClick.accept(this);
        }
    }

    public Button buttonStyle(Consumer<Style> style) {
        style.accept(new Style());
        return this;
    }

    public Button textStyle(Consumer<Style> style) {
        style.accept(new Style());
        return this;
    }
}
