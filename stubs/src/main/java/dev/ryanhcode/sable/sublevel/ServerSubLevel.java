// Stand-in for Sable's server sub-level (a physics body owning a plot of blocks): only the members Synaxis calls.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;

public class ServerSubLevel {
    private final UUID id;
    private final BlockPos plotMin;
    private final BlockPos plotMax;
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d centerOfMass = new Vector3d();
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();
    private final Matrix3d inertiaTensor = new Matrix3d();
    private double mass = 1.0;

    public ServerSubLevel(UUID id, BlockPos plotMin, BlockPos plotMax) {
        this.id = id;
        this.plotMin = plotMin;
        this.plotMax = plotMax;
    }

    public UUID getUniqueId() {
        return id;
    }

    boolean plotContains(BlockPos pos) {
        return pos.getX() >= plotMin.getX() && pos.getX() <= plotMax.getX()
            && pos.getY() >= plotMin.getY() && pos.getY() <= plotMax.getY()
            && pos.getZ() >= plotMin.getZ() && pos.getZ() <= plotMax.getZ();
    }

    public Vector3d position() {
        return position;
    }

    public Quaterniond orientation() {
        return orientation;
    }

    public Vector3d centerOfMass() {
        return centerOfMass;
    }

    public Vector3d linearVelocity() {
        return linearVelocity;
    }

    public Vector3d angularVelocity() {
        return angularVelocity;
    }

    public Matrix3d inertiaTensor() {
        return inertiaTensor;
    }

    public double mass() {
        return mass;
    }

    public void setMass(double mass) {
        this.mass = mass;
    }
}
