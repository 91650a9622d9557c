/*
 * Defines four control-chair key mappings in one shared category and hands them to the key-mapping
 * registration event. Each mapping is built once, in a static field, through chairKey. register
 * must be given the event that accepts mappings, and it registers all four. Each translation key
 * is the control-chair prefix followed by a short name.
 */
package com.brabefen.synaxis.registry;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public final class SynaxisKeyMappings {
    public static final String CATEGORY = "key.categories.synaxis";

    public static final KeyMapping TOGGLE_CONTROL_CHAIR_INPUT = chairKey("toggle_input", GLFW.GLFW_KEY_K);
    public static final KeyMapping TOGGLE_CONTROL_CHAIR_VIEW_LOCK = chairKey("toggle_view_lock", GLFW.GLFW_KEY_V);
    public static final KeyMapping RESET_CONTROL_CHAIR_VIEW = chairKey("reset_view", GLFW.GLFW_KEY_R);
    public static final KeyMapping OPEN_CONTROL_CHAIR_BINDINGS = chairKey("open_bindings", GLFW.GLFW_KEY_B);

    private SynaxisKeyMappings() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_CONTROL_CHAIR_INPUT);
        event.register(TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        event.register(RESET_CONTROL_CHAIR_VIEW);
        event.register(OPEN_CONTROL_CHAIR_BINDINGS);
    }

    /**
     * Builds the translation key from the short name, so "toggle_input" gives
     * key.synaxis.control_chair.toggle_input, and uses the GLFW key code as the default binding.
     */
    private static KeyMapping chairKey(String name, int key) {
        return new KeyMapping("key.synaxis.control_chair." + name, key, CATEGORY);
    }
}
