// Stand-in for Minecraft's client.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public MouseHandler mouseHandler = new MouseHandler();
    public final Font font = new Font();
    public boolean windowActive = true;
    public boolean paused;
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft getInstance() {
        return instance;
    }

    public static void setInstance(Minecraft minecraft) {
        instance = minecraft;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    public boolean isPaused() {
        return paused;
    }

    public Window getWindow() {
        return window;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Passes a fixed 320 by 240 size; Minecraft uses the window's scaled GUI size.
            screen.init(this, 320, 240);
        }
    }
}
