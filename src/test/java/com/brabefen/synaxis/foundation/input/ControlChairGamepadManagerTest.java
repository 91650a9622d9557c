package com.brabefen.synaxis.foundation.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

class ControlChairGamepadManagerTest {
    @AfterEach
    void unplug() {
        GLFW.gamepad = null;
        ControlChairGamepadManager.poll();
    }

    @Test
    void sticksMapToAxesWithUpPositiveAndADeadZoneAndNothingWithoutAGamepad() {
        GLFW.gamepad = GLFWGamepadState.create().axes(0, 0.5f).axes(1, -0.75f).axes(2, 0.05f).axes(3, 2.0f)
                .buttons(3, (byte) GLFW.GLFW_PRESS);
        ControlChairGamepadManager.poll();
        assertEquals(0.5f, ControlChairGamepadManager.axis(ControlChairAxis.YAW));
        assertEquals(0.75f, ControlChairGamepadManager.axis(ControlChairAxis.THRUST));
        assertEquals(0.0f, ControlChairGamepadManager.axis(ControlChairAxis.ROLL));
        assertEquals(-1.0f, ControlChairGamepadManager.axis(ControlChairAxis.PITCH));
        assertEquals(1 << 3, ControlChairGamepadManager.buttons());

        GLFW.gamepad = null;
        ControlChairGamepadManager.poll();
        assertFalse(ControlChairGamepadManager.connected());
        assertEquals(0.0f, ControlChairGamepadManager.axis(ControlChairAxis.YAW));
        assertEquals(0, ControlChairGamepadManager.buttons());
    }
}
