/*
 * Ties one prepared program to the Lua globals and watcher it ran with, so later calls of that
 * program can reuse the same VM. All three parts are required and fixed once built.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaValue;

final class LuacuitWarmVm {
    private final LuacuitPreparedProgram preparedProgram;
    private final Globals globals;
    private final LuacuitWatcherLib watcher;

    LuacuitWarmVm(LuacuitPreparedProgram preparedProgram, Globals globals, LuacuitWatcherLib watcher) {
        if (preparedProgram == null) {
            throw new IllegalArgumentException("Luacuit warm VM requires a prepared program");
        }
        if (globals == null) {
            throw new IllegalArgumentException("Luacuit warm VM requires globals");
        }
        if (watcher == null) {
            throw new IllegalArgumentException("Luacuit warm VM requires a watcher");
        }
        this.preparedProgram = preparedProgram;
        this.globals = globals;
        this.watcher = watcher;
    }

    /**
     * Uses identity, not equals, so a separately built program object never matches this VM.
     */
    boolean matches(LuacuitPreparedProgram candidate) {
        return this.preparedProgram == candidate;
    }

    Globals globals() {
        return globals;
    }

    LuacuitWatcherLib watcher() {
        return watcher;
    }

    /**
     * Reads the global loop on each call, so a reassignment by the script is seen; it is nil if
     * none is defined.
     */
    LuaValue loop() {
        return globals.get("loop");
    }
}
