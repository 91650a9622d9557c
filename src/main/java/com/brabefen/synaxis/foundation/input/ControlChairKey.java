/*
 * Fixed keyboard bindings for chair control, each pairing a GLFW key code with a display label. A
 * constant's ordinal is its bit in the key mask built by ControlChairClientInput, so reordering
 * the constants changes what the server receives.
 */
package com.brabefen.synaxis.foundation.input;

import org.lwjgl.glfw.GLFW;

public enum ControlChairKey {
    FORWARD(GLFW.GLFW_KEY_W, "W"),
    BACK(GLFW.GLFW_KEY_S, "S"),
    LEFT(GLFW.GLFW_KEY_A, "A"),
    RIGHT(GLFW.GLFW_KEY_D, "D"),
    UP(GLFW.GLFW_KEY_SPACE, "Space"),
    DOWN(GLFW.GLFW_KEY_LEFT_CONTROL, "Left Ctrl"),
    ROLL_LEFT(GLFW.GLFW_KEY_Q, "Q"),
    ROLL_RIGHT(GLFW.GLFW_KEY_E, "E");

    private final int glfwKey;
    private final String label;

    ControlChairKey(int glfwKey, String label) {
        this.glfwKey = glfwKey;
        this.label = label;
    }

    public int glfwKey() {
        return glfwKey;
    }

    public String label() {
        return label;
    }
}
