// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Font font;

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Ignores width and height, which Minecraft's screen stores.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
        init();
    }

    protected void init() {
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
