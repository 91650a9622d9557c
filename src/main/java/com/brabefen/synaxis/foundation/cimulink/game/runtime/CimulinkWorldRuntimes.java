/*
 * Keeps one runtime per server level, created on first request, and one component registry built
 * on first use. `register` subscribes to the post-tick event, and each server level's runtime then
 * ticks after that level. Client levels are ignored.
 */
package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentRegistry;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BuiltinComponents;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitBusComponent;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitComponent;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class CimulinkWorldRuntimes {
    private static final Map<ServerLevel, CimulinkLevelRuntime> RUNTIMES = new WeakHashMap<>();
    private static ComponentRegistry registry;
    private static boolean registered;

    private CimulinkWorldRuntimes() {
    }

    public static synchronized void register() {
        // This guard stops repeated calls from adding another listener, which would tick each
        // runtime more than once.
        if (registered)
            return;
        registered = true;
        NeoForge.EVENT_BUS.addListener(CimulinkWorldRuntimes::onLevelTick);
    }

    public static synchronized CimulinkLevelRuntime forLevel(ServerLevel level) {
        return RUNTIMES.computeIfAbsent(level, CimulinkLevelRuntime::new);
    }

    public static synchronized ComponentRegistry componentRegistry() {
        // The registry is built once: all built-in components, then the two Lua component types.
        if (registry == null)
            registry = BuiltinComponents.registerAll(new ComponentRegistry()).register(new LuacuitComponent()).register(new LuacuitBusComponent());
        return registry;
    }

    private static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level)
            forLevel(level).tick();
    }
}
