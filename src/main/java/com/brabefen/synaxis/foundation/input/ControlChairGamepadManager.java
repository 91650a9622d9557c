/*
 * Polls the first GLFW joystick when it is a gamepad, storing dead-zoned, clamped axis values and
 * a button bitmask in static fields that axis and buttons return. Every poll resets them to zero
 * first, so a missing gamepad or a failed read reports no input.
 */
package com.brabefen.synaxis.foundation.input;

import java.util.Arrays;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

public final class ControlChairGamepadManager {
    private static final float DEAD_ZONE = 0.08f;
    private static final GLFWGamepadState STATE = GLFWGamepadState.create();
    private static final float[] AXES = new float[ControlChairAxis.VALUES.length];

    private static int buttons;

    private ControlChairGamepadManager() {
    }

    public static void poll() {
        Arrays.fill(AXES, 0.0f);
        buttons = 0;
        if (!GLFW.glfwJoystickIsGamepad(GLFW.GLFW_JOYSTICK_1) || !GLFW.glfwGetGamepadState(GLFW.GLFW_JOYSTICK_1, STATE)) {
            return;
        }
        for (ControlChairAxis axis : ControlChairAxis.VALUES) {
            String stick = axis.serializedName();
            // The axis index comes from the serialized name: a first character 'r' selects the
            // right stick (offset 2), and a second character 'y' adds 1, so a name starting with
            // "ry" reads index 3.
            float raw = STATE.axes((stick.charAt(0) == 'r' ? 2 : 0) + (stick.charAt(1) == 'y' ? 1 : 0));
            // Y values are negated because GLFW reports pushing a stick up as negative.
            float value = stick.charAt(1) == 'y' ? -raw : raw;
            // Magnitudes below 0.08 become 0 (for example, 0.05 reads as 0) and the rest are
            // clamped to the range -1 to 1.
            AXES[axis.ordinal()] = Math.abs(value) < DEAD_ZONE ? 0.0f : Math.max(-1.0f, Math.min(1.0f, value));
        }
        // Bit i of the mask is GLFW gamepad button i, covering the 15 standard buttons.
        for (int i = 0; i < 15; i++) {
            if (STATE.buttons(i) == GLFW.GLFW_PRESS) {
                buttons |= 1 << i;
            }
        }
    }

    public static float axis(ControlChairAxis axis) {
        return AXES[axis.ordinal()];
    }

    public static int buttons() {
        return buttons;
    }
}
