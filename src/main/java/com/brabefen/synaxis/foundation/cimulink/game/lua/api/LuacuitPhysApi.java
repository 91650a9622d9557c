package com.brabefen.synaxis.foundation.cimulink.game.lua.api;

import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitPhysSnapshot;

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
        return luaml(globals, "Vector3d").get("new").call(
            LuaValue.valueOf(value.x()), LuaValue.valueOf(value.y()), LuaValue.valueOf(value.z()));
    }

    public static LuaValue toLuaQuat(Globals globals, Quaterniondc value) {
        return luaml(globals, "Quaterniond").get("new").invoke(LuaValue.varargsOf(new LuaValue[] {
            LuaValue.valueOf(value.x()), LuaValue.valueOf(value.y()), LuaValue.valueOf(value.z()), LuaValue.valueOf(value.w())
        })).arg1();
    }

    static void install(Globals globals, Supplier<LuacuitPhysSnapshot> snapshot) {
        LuaTable phys = new LuaTable();
        put(phys, "position", () -> toLuaVec(globals, snapshot.get().position()));
        put(phys, "positionCenter", () -> toLuaVec(globals, snapshot.get().positionCenter()));
        put(phys, "positionCenterModel", () -> toLuaVec(globals, snapshot.get().positionCenterModel()));
        put(phys, "velocity", () -> toLuaVec(globals, snapshot.get().velocity()));
        put(phys, "angularVelocity", () -> toLuaVec(globals, snapshot.get().angularVelocity()));
        put(phys, "quaternionToWorld", () -> toLuaQuat(globals, snapshot.get().quaternionToWorld()));
        put(phys, "mass", () -> LuaValue.valueOf(snapshot.get().mass()));
        put(phys, "inertia", () -> LuaValue.valueOf(snapshot.get().inertia()));
        globals.set("phys", phys);
    }

    private static void put(LuaTable table, String name, Supplier<LuaValue> body) {
        table.set(name, new ZeroArgFunction() {
            @Override
            public LuaValue call() {
                return body.get();
            }
        });
    }

    private static LuaValue luaml(Globals globals, String type) {
        return globals.get("luaml").get(type);
    }
}
