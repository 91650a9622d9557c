// Stand-in for LWJGL's GLFWGamepadState.
package org.lwjgl.glfw;

public class GLFWGamepadState {
    private final float[] axes = new float[6];
    private final byte[] buttons = new byte[15];

    /**
     * Allocates plain Java arrays, not native memory as LWJGL's create does.
     */
    public static GLFWGamepadState create() {
        return new GLFWGamepadState();
    }

    public float axes(int index) {
        return axes[index];
    }

    public byte buttons(int index) {
        return buttons[index];
    }

    public GLFWGamepadState axes(int index, float value) {
        axes[index] = value;
        return this;
    }

    void copyFrom(GLFWGamepadState other) {
        System.arraycopy(other.axes, 0, axes, 0, axes.length);
        System.arraycopy(other.buttons, 0, buttons, 0, buttons.length);
    }
}
