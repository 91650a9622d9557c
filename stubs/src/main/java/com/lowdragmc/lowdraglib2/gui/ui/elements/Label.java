// Stand-in for LDLib2's Label.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import java.util.function.Consumer;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;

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

    public Label textStyle(Consumer<TextStyle> style) {
        style.accept(new TextStyle());
        return this;
    }

    public static class TextStyle {
        public TextStyle textColor(int color) { return this; }
        public TextStyle textShadow(boolean shadow) { return this; }
        public TextStyle fontSize(float size) { return this; }
        public TextStyle textAlignHorizontal(Horizontal align) { return this; }
        public TextStyle textAlignVertical(Vertical align) { return this; }
        public TextStyle adaptiveWidth(boolean adaptive) { return this; }
        public TextStyle adaptiveHeight(boolean adaptive) { return this; }
        public TextStyle textWrap(TextWrap wrap) { return this; }
        public TextStyle rollSpeed(float speed) { return this; }
    }
}
