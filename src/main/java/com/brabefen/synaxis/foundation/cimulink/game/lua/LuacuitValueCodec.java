/*
 * Converts signal values to Lua values and back at the Luacuit VM boundary. Reals and booleans map
 * to Lua numbers and booleans. Vectors and quaternions become tables built by LuacuitPhysApi and
 * are read back through named fields x, y, z, w or positions 1 to 4. inferSignalValue picks a type
 * from the Lua value's shape, while requireSignalType checks a value against a type already known;
 * Lua-side failures surface as LuaError.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.lua.api.LuacuitPhysApi;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaError;
import synaxis.luaj.vm2.LuaValue;

/**
 * Encodes and decodes Cimulink signal values at the Luacuit Lua VM boundary.
 */
public final class LuacuitValueCodec {
    private LuacuitValueCodec() {
    }

    /**
     * A null signal becomes Lua nil; any kind other than the four cases throws
     * IllegalArgumentException, because no Lua form exists for it here.
     */
    public static LuaValue toLua(Globals globals, SignalValue value) {
        if (value == null) {
            return LuaValue.NIL;
        }
        return switch (value) {
            case SignalValue.Real realValue -> LuaValue.valueOf(realValue.value());
            case SignalValue.Bool boolValue -> LuaValue.valueOf(boolValue.value());
            case SignalValue.Vec3 vec3Value -> toLuaVec3(globals, vec3Value);
            case SignalValue.Quaternion quaternionValue -> toLuaQuaternion(globals, quaternionValue);
            default -> throw new IllegalArgumentException("Unsupported Luacuit signal kind: " + value.kind());
        };
    }

    /**
     * Checks run in the order boolean, number, vec3 shape, quaternion shape, and the first match
     * decides. role only labels messages, e.g. "output cannot be nil".
     */
    public static SignalValue inferSignalValue(LuaValue value, String role) {
        if (value == null || value.isnil()) {
            throw new LuaError(role + " cannot be nil");
        }
        if (value.isboolean()) {
            return new SignalValue.Bool(value.checkboolean());
        }
        if (value.isnumber()) {
            return new SignalValue.Real(value.checkdouble());
        }
        if (looksLikeVec3(value)) {
            return readVec3(value, role);
        }
        if (looksLikeQuaternion(value)) {
            return readQuaternion(value, role);
        }
        throw new LuaError(role + " must be a real, boolean, vec3, or quaternion");
    }

    /**
     * Here the declared kind decides. A number given for BOOLEAN is rejected rather than
     * converted, and a table given for REAL fails.
     */
    public static SignalValue requireSignalType(SignalType type, LuaValue value, String role) {
        if (type == null) {
            throw new LuaError("Missing Luacuit signal type for " + role);
        }
        return switch (type.kind()) {
            case REAL -> {
                if (value == null || value.isnil() || !value.isnumber()) {
                    throw new LuaError(role + " must be a real");
                }
                yield new SignalValue.Real(value.checkdouble());
            }
            case BOOLEAN -> {
                if (value == null || value.isnil() || !value.isboolean()) {
                    throw new LuaError(role + " must be a boolean");
                }
                yield new SignalValue.Bool(value.checkboolean());
            }
            // Vector and quaternion kinds go straight to the readers, which do their own null, nil
            // and shape checks.
            case VEC3 -> readVec3(value, role);
            case QUATERNION -> readQuaternion(value, role);
            default -> throw new LuaError(
                "Luacuit only supports REAL/BOOLEAN/VEC3/QUATERNION, not " + type.kind());
        };
    }

    private static LuaValue toLuaVec3(Globals globals, SignalValue.Vec3 value) {
        return LuacuitPhysApi.toLuaVec(globals, value.toVector3d());
    }

    private static LuaValue toLuaQuaternion(Globals globals, SignalValue.Quaternion value) {
        return LuacuitPhysApi.toLuaQuat(globals, value.toQuaterniond());
    }

    /**
     * Example: {x=1, y=2, z=3} and {1, 2, 3} both give Vec3(1, 2, 3); extra fields such as w are
     * ignored.
     */
    private static SignalValue.Vec3 readVec3(LuaValue value, String role) {
        if (value == null || value.isnil() || !looksLikeVec3(value)) {
            throw new LuaError(role + " must be a vec3 table");
        }
        LuaValue x = firstPresent(value, "x", 1);
        LuaValue y = firstPresent(value, "y", 2);
        LuaValue z = firstPresent(value, "z", 3);
        if (!x.isnumber() || !y.isnumber() || !z.isnumber()) {
            throw new LuaError(role + " must contain numeric x/y/z fields");
        }
        return new SignalValue.Vec3(x.checkdouble(), y.checkdouble(), z.checkdouble());
    }

    /**
     * All four components must be numeric; {0, 0, 0, 1} reads as x=0, y=0, z=0, w=1.
     */
    private static SignalValue.Quaternion readQuaternion(LuaValue value, String role) {
        if (value == null || value.isnil() || !looksLikeQuaternion(value)) {
            throw new LuaError(role + " must be a quaternion");
        }
        LuaValue x = firstPresent(value, "x", 1);
        LuaValue y = firstPresent(value, "y", 2);
        LuaValue z = firstPresent(value, "z", 3);
        LuaValue w = firstPresent(value, "w", 4);
        if (!x.isnumber() || !y.isnumber() || !z.isnumber() || !w.isnumber()) {
            throw new LuaError(role + " must contain numeric x/y/z/w fields");
        }
        return new SignalValue.Quaternion(x.checkdouble(), y.checkdouble(), z.checkdouble(), w.checkdouble());
    }

    /**
     * Only a shape test: any table whose three components resolve to numbers passes, whatever else
     * it holds. Non-tables always fail.
     */
    private static boolean looksLikeVec3(LuaValue value) {
        if (value == null || !value.istable()) {
            return false;
        }
        LuaValue x = firstPresent(value, "x", 1);
        LuaValue y = firstPresent(value, "y", 2);
        LuaValue z = firstPresent(value, "z", 3);
        return x.isnumber() && y.isnumber() && z.isnumber();
    }

    private static boolean looksLikeQuaternion(LuaValue value) {
        if (value == null || !value.istable()) {
            return false;
        }
        LuaValue x = firstPresent(value, "x", 1);
        LuaValue y = firstPresent(value, "y", 2);
        LuaValue z = firstPresent(value, "z", 3);
        LuaValue w = firstPresent(value, "w", 4);
        return x.isnumber() && y.isnumber() && z.isnumber() && w.isnumber();
    }

    /**
     * A non-nil named field wins over the positional entry, so {x=5, [1]=9} yields 5 for x. When
     * both are absent the result is nil, which then fails the numeric checks.
     */
    private static LuaValue firstPresent(LuaValue table, String key, int index) {
        LuaValue named = table.get(key);
        if (!named.isnil()) {
            return named;
        }
        return table.get(index);
    }
}
