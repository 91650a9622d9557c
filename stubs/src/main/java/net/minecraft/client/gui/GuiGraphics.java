// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import java.util.*;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();
    private final int height;

    public GuiGraphics(int width, int height) {
        this.height = height;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft, which fills the rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawnText.add(text.getString());
        return x + font.width(text.getString());
    }
}
