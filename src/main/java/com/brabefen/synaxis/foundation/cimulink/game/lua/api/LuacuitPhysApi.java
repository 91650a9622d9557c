/*
 * Exposes the endpoint's physics data to Lua as a phys table of zero-argument functions, and
 * converts vectors and quaternions to Lua objects. Conversion goes through constructors in a luaml
 * global table, which must already be present in the globals. Each function reads the snapshot at
 * call time, so scripts see the data of the current run.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua.api;

import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitPhysSnapshot;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaTable;
import synaxis.luaj.vm2.LuaValue;
import synaxis.luaj.vm2.lib.ZeroArgFunction;

public final class LuacuitPhysApi {
    private LuacuitPhysApi() {
    }

    public static LuaValue toLuaVec(Globals globals, Vector3dc value) {
        // Calls luaml.Vector3d.new(x, y, z).
        return luaml(globals, "Vector3d").get("new").call(
            LuaValue.valueOf(value.x()), LuaValue.valueOf(value.y()), LuaValue.valueOf(value.z()));
    }

    public static LuaValue toLuaQuat(Globals globals, Quaterniondc value) {
        // Uses invoke with an array, since LuaValue.call takes at most three arguments and a
        // quaternion needs four, passed as x, y, z, w.
        return luaml(globals, "Quaterniond").get("new").invoke(new LuaValue[] {
            LuaValue.valueOf(value.x()), LuaValue.valueOf(value.y()), LuaValue.valueOf(value.z()), LuaValue.valueOf(value.w())}).arg1();
    }

    static void install(Globals globals, Supplier<LuacuitPhysSnapshot> snapshot) {
        LuaTable phys = new LuaTable();
        Map.<String, Function<LuacuitPhysSnapshot, LuaValue>>of(
            "position", body -> toLuaVec(globals, body.position()),
            "positionCenter", body -> toLuaVec(globals, body.positionCenter()),
            "positionCenterModel", body -> toLuaVec(globals, body.positionCenterModel()),
            "velocity", body -> toLuaVec(globals, body.velocity()),
            "angularVelocity", body -> toLuaVec(globals, body.angularVelocity()),
            "quaternionToWorld", body -> toLuaQuat(globals, body.quaternionToWorld()),
            "mass", body -> LuaValue.valueOf(body.mass()),
            "inertia", body -> LuaValue.valueOf(body.inertia())
        ).forEach((name, read) -> phys.set(name, new ZeroArgFunction() {
            @Override
            public LuaValue call() {
                // The supplier is queried on every call, so after begin swaps the frame the same
                // function returns new data.
                return read.apply(snapshot.get());
            }
        }));
        globals.set("phys", phys);
    }

    private static LuaValue luaml(Globals globals, String type) {
        return globals.get("luaml").get(type);
    }
}
