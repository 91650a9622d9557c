// Stand-in for Minecraft's Font: only the members Synaxis calls; every glyph is 6 px wide.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
