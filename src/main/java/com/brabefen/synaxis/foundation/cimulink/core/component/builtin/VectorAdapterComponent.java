/*
 * Converts between a rotation vector and a quaternion, in the direction the config mode picks. The
 * mode also picks the schema, so the input and output port types swap with the mode while the port
 * names stay "in" and "out".
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import org.joml.AxisAngle4d;
import org.joml.Quaterniond;
import org.joml.Vector3d;

import java.util.List;

public final class VectorAdapterComponent extends FixedComponent<VectorAdapterConfig> {
    public static final ComponentTypeId ID = id("vector_adapter");
    private static final ComponentSchema TO_QUATERNION = ComponentSchema.of(
        List.of(PortDef.input("in", SignalType.VEC3)), List.of(PortDef.output("out", SignalType.QUATERNION)));
    private static final ComponentSchema TO_VEC3 = ComponentSchema.of(
        List.of(PortDef.input("in", SignalType.QUATERNION)), List.of(PortDef.output("out", SignalType.VEC3)));

    public VectorAdapterComponent() {
        super(ID, VectorAdapterConfig.class, new VectorAdapterConfig(VectorAdapterMode.VEC3_TO_QUATERNION),
            config -> config.mode() == VectorAdapterMode.VEC3_TO_QUATERNION ? TO_QUATERNION : TO_VEC3, (config, inputs) -> {
                if (config.mode() == VectorAdapterMode.VEC3_TO_QUATERNION) {
                    // The vector's direction is the rotation axis and its length is the angle in
                    // radians. A zero-length vector maps to identity, which avoids dividing by
                    // zero. For (0, 0, π) the axis is (0, 0, 1) and the angle is π, which gives
                    // about (0, 0, 1, 0).
                    var v = inputs.get("in") instanceof SignalValue.Vec3 vec ? vec.toVector3d() : new Vector3d();
                    double angle = v.length();
                    return out(angle == 0 ? SignalValue.Quaternion.IDENTITY
                        : new SignalValue.Quaternion(new Quaterniond().fromAxisAngleRad(v.div(angle), angle)));
                }
                var q = inputs.get("in") instanceof SignalValue.Quaternion quat ? quat : SignalValue.Quaternion.IDENTITY;
                // Normalizing first lets non-unit quaternions convert. The axis is scaled by the
                // angle, so identity, or an input that is missing or of the wrong type, yields (0,
                // 0, 0).
                var rotation = new AxisAngle4d().set(q.toQuaterniond().normalize());
                return out(new SignalValue.Vec3(rotation.x * rotation.angle, rotation.y * rotation.angle, rotation.z * rotation.angle));
            });
    }
}
