// Stand-in for LDLib2's Selector.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import java.util.List;
import java.util.function.*;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

public class Selector<T> extends UIElement {
    private T value;
    private Consumer<T> onValueChanged = value -> { };

    /**
     * Drops the candidates, unlike the library's Selector, which lists them for choosing.
     */
    public Selector<T> setCandidates(List<T> candidates) { return this; }

    public Selector<T> setSelected(T value, boolean notify) {
        this.value = value;
        if (notify) {
            onValueChanged.accept(value);
        }
        return this;
    }

    public T getValue() {
        return value;
    }

    public Selector<T> setOnValueChanged(Consumer<T> listener) {
        this.onValueChanged = listener;
        return this;
    }

    public Selector<T> setCandidateUIProvider(Function<T, UIElement> provider) { return this; }

    public Selector<T> selectorStyle(Consumer<Style> style) {
        style.accept(new Style());
        return this;
    }
}
