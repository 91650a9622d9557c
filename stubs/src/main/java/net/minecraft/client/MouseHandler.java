// Stand-in for Minecraft's MouseHandler.
package net.minecraft.client;

public class MouseHandler {
    protected boolean isLeftPressed;
    protected boolean isMiddlePressed;
    protected boolean isRightPressed;
}
