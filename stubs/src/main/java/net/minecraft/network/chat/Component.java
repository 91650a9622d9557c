// Stand-in for Minecraft's chat Component.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** Literal text or a translation key, followed by appended siblings; styles are not kept. */
public class Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text) {
        this.text = text;
    }

    public static Component empty() {
        return literal("");
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    /**
     * The arguments are dropped and getString gives the bare key; Minecraft's getString fills in
     * the text and arguments from the current language.
     */
    public static Component translatable(String key, Object... args) {
        return new Component(key);
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component withStyle(UnaryOperator<Style> update) {
        return this;
    }

    public Component withStyle(ChatFormatting color) {
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
