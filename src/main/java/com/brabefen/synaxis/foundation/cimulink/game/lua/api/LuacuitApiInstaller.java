/*
 * Installs the Lua globals through which a script talks to the circuit. For definition, input and
 * output record declared ports in a collector and print does nothing. For execution, input and
 * output are replaced with no-ops so the script's top-level declarations run without effect, and
 * LuacuitRuntimeApi adds outputs, bus, print and phys.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua.api;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitValueCodec;
import com.brabefen.synaxis.foundation.cimulink.game.lua.api.definition.LuacuitDefinitionCollector;

import java.util.function.Function;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaError;
import synaxis.luaj.vm2.LuaValue;
import synaxis.luaj.vm2.Varargs;
import synaxis.luaj.vm2.lib.VarArgFunction;

public final class LuacuitApiInstaller {
    private LuacuitApiInstaller() {
    }

    public static void installDefinitionApis(Globals globals, LuacuitDefinitionCollector collector) {
        globals.set("input", declare(true, collector));
        globals.set("output", declare(false, collector));
        globals.set("print", function(args -> LuaValue.NONE));
    }

    public static LuacuitRuntimeApi installRuntimeApis(Globals globals) {
        globals.set("input", function(args -> LuaValue.NONE));
        globals.set("output", function(args -> LuaValue.NONE));
        return new LuacuitRuntimeApi(globals);
    }

    /**
     * Adapts a Java function to a Lua function taking and returning any number of values.
     */
    static VarArgFunction function(Function<Varargs, Varargs> body) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                return body.apply(args);
            }
        };
    }

    private static VarArgFunction declare(boolean input, LuacuitDefinitionCollector collector) {
        return function(args -> {
            String name = args.checkjstring(1);
            // Arguments are name, type and an optional default; for example input("speed", "real",
            // 0) declares a real input with default 0. Only the four listed type names are
            // accepted.
            SignalType type = switch (args.checkjstring(2)) {
                case "real" -> SignalType.REAL;
                case "boolean" -> SignalType.BOOLEAN;
                case "vec3" -> SignalType.VEC3;
                case "quaternion" -> SignalType.QUATERNION;
                default -> throw new LuaError("Unknown Luacuit signal type: " + args.tojstring(2));
            };
            // A nil default passes null; otherwise the value must convert to the declared type.
            SignalValue value = args.isnil(3) ? null : LuacuitValueCodec.requireSignalType(type, args.arg(3), "default of " + name);
            if (input) {
                collector.input(name, type, value);
            } else {
                collector.output(name, type, value);
            }
            return LuaValue.NONE;
        });
    }
}
