// Stand-in for LDLib2's TextField.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import java.util.function.Consumer;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

public class TextField extends UIElement {
    private String text = "";
    private Consumer<String> responder = text -> { };

    public TextField setText(String text) {
        return setText(text, true);
    }

    public TextField setText(String text, boolean notify) {
        this.text = text;
        if (notify) {
            responder.accept(text);
        }
        return this;
    }

    public String getText() {
        return text;
    }

    public TextField setTextResponder(Consumer<String> responder) {
        this.responder = responder;
        return this;
    }

    /**
     * Keeps no range check, so any text passes, unlike the library's numbers-only filter.
     */
    public TextField setNumbersOnlyDouble(double min, double max) { return this; }
    public TextField textFieldStyle(Consumer<Style> style) {
        style.accept(new Style());
        return this;
    }
}
