/*
 * Turns a Luacuit program into a prepared program by running its source once inside restricted Lua
 * globals that have the definition APIs installed. If that run leaves a global `define` function,
 * it is called next. Whatever the collector gathered during both calls becomes the definition
 * paired with the program. The watcher monitor runs only around the script code and is stopped
 * even when the script throws; Lua errors are not caught here and reach the caller.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.game.lua.api.LuacuitApiInstaller;
import com.brabefen.synaxis.foundation.cimulink.game.lua.api.definition.LuacuitDefinitionCollector;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaValue;

public final class LuacuitDefinitionCompiler {
    public LuacuitPreparedProgram compile(LuacuitProgram program) {
        return compile(program, LuacuitBudget.DEFAULT);
    }

    public LuacuitPreparedProgram compile(LuacuitProgram program, LuacuitBudget budget) {
        if (program == null) {
            throw new IllegalArgumentException("Luacuit definition compiler requires a program");
        }
        // A null budget falls back to the default budget, and that one value drives both the size
        // check and the globals' limits.
        LuacuitBudget safeBudget = budget == null ? LuacuitBudget.DEFAULT : budget;
        // The size check runs before any globals are built, so an oversized source throws
        // IllegalArgumentException without executing anything.
        LuacuitLuaSupport.requireSourceWithinBudget(program, safeBudget);
        LuacuitDefinitionCollector collector = new LuacuitDefinitionCollector();
        LuacuitWatcherLib watcher = new LuacuitWatcherLib();
        Globals globals = LuacuitLuaSupport.createRestrictedGlobals(safeBudget, watcher);
        LuacuitApiInstaller.installDefinitionApis(globals, collector);
        // Monitoring starts only after the globals, the LuaML prelude run and the definition APIs
        // are set up, so it covers only the user script.
        watcher.startMonitor();
        try {
            // The top-level chunk must run first, because only it can assign the global `define`
            // that is looked up next.
            globals.load(program.source(), "luacuit_define").call();
            LuaValue define = globals.get("define");
            // `define` is optional: without it, only declarations made by top-level code end up in
            // the collector.
            if (!define.isnil()) {
                define.call();
            }
        } finally {
            // The finally block stops the monitor on both the normal path and a thrown Lua error.
            watcher.stopMonitor();
        }
        return new LuacuitPreparedProgram(program, collector.definition());
    }
}
