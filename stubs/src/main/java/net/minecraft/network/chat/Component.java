// Stand-in for Minecraft's chat Component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** Literal text or a translation key with arguments, followed by appended siblings. */
public class Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    protected Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component empty() {
        return literal("");
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component withStyle(UnaryOperator<Style> update) {
        style = update.apply(style);
        return this;
    }

    public Component withStyle(ChatFormatting color) {
        return withStyle(current -> current.withColor(color));
    }

    public Style getStyle() {
        return style;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : key);
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
