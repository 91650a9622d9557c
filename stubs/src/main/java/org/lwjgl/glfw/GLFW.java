// Stand-in for LWJGL's GLFW.
package org.lwjgl.glfw;

import java.util.*;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_JOYSTICK_1 = 0;
    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_A = 65;
    public static final int GLFW_KEY_D = 68;
    public static final int GLFW_KEY_E = 69;
    public static final int GLFW_KEY_Q = 81;
    public static final int GLFW_KEY_S = 83;
    public static final int GLFW_KEY_W = 87;
    public static final int GLFW_KEY_B = 66;
    public static final int GLFW_KEY_K = 75;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_R = 82;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;

    public static GLFWGamepadState gamepad;
    public static final Set<Integer> KEYS_DOWN = new HashSet<>();

    private GLFW() {
    }

    /**
     * Only joystick 1 with gamepad set counts as a gamepad here.
     */
    public static boolean glfwJoystickIsGamepad(int jid) {
        return jid == GLFW_JOYSTICK_1 && gamepad != null;
    }

    public static boolean glfwGetGamepadState(int jid, GLFWGamepadState state) {
        if (!glfwJoystickIsGamepad(jid)) {
            return false;
        }
        state.copyFrom(gamepad);
        return true;
    }

    /**
     * Ignores the window and reads KEYS_DOWN instead of GLFW's key state.
     */
    public static int glfwGetKey(long window, int key) {
        return KEYS_DOWN.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
