package com.brabefen.synaxis.foundation.cimulink.game.lua.api;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitValueCodec;
import com.brabefen.synaxis.foundation.cimulink.game.lua.api.definition.LuacuitDefinitionCollector;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaError;
import synaxis.luaj.vm2.LuaValue;
import synaxis.luaj.vm2.Varargs;
import synaxis.luaj.vm2.lib.VarArgFunction;

/**
 * Installs the script-facing globals: {@code input(name, type[, default])} and
 * {@code output(name, type[, default])} while the definition runs, and the run-time tables
 * ({@code inputs}, {@code outputs}, {@code state}, {@code bus}, {@code phys}, {@code print}) in a
 * warm VM. Types are "real", "boolean", "vec3" and "quaternion".
 */
public final class LuacuitApiInstaller {
    private LuacuitApiInstaller() {
    }

    public static void installDefinitionApis(Globals globals, LuacuitDefinitionCollector collector) {
        globals.set("input", declare((name, type, value) -> collector.input(name, type, value)));
        globals.set("output", declare((name, type, value) -> collector.output(name, type, value)));
        // Printing while ports are declared goes nowhere.
        globals.set("print", function(args -> LuaValue.NONE));
    }

    /**
     * Declarations made again by the top level of a warm VM are ignored; the prepared definition
     * stands.
     */
    public static LuacuitRuntimeApi installRuntimeApis(Globals globals) {
        globals.set("input", function(args -> LuaValue.NONE));
        globals.set("output", function(args -> LuaValue.NONE));
        LuacuitRuntimeApi api = new LuacuitRuntimeApi(globals);
        api.install();
        return api;
    }

    static SignalType signalType(String name) {
        return switch (name) {
            case "real", "number" -> SignalType.REAL;
            case "boolean", "bool" -> SignalType.BOOLEAN;
            case "vec3" -> SignalType.VEC3;
            case "quaternion", "quat" -> SignalType.QUATERNION;
            default -> throw new LuaError("Unknown Luacuit signal type: " + name);
        };
    }

    static VarArgFunction function(java.util.function.Function<Varargs, Varargs> body) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                return body.apply(args);
            }
        };
    }

    private interface Declaration {
        void declare(String name, SignalType type, SignalValue defaultValue);
    }

    private static VarArgFunction declare(Declaration declaration) {
        return function(args -> {
            String name = args.checkjstring(1);
            SignalType type = signalType(args.checkjstring(2));
            SignalValue value = args.isnil(3) ? null : LuacuitValueCodec.requireSignalType(type, args.arg(3), "default of " + name);
            try {
                declaration.declare(name, type, value);
            } catch (IllegalArgumentException exception) {
                throw new LuaError(exception.getMessage());
            }
            return LuaValue.NONE;
        });
    }
}
