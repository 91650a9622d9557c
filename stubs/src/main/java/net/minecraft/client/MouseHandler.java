// Stand-in for Minecraft's MouseHandler: only the pressed flags Synaxis's accessor sets.
package net.minecraft.client;

public class MouseHandler {
    protected boolean isLeftPressed;
    protected boolean isMiddlePressed;
    protected boolean isRightPressed;
}
