// Stand-in for Sable's server sub-level.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.joml.*;

public class ServerSubLevel {
    public final Vector3d position = new Vector3d();
    public final Quaterniond orientation = new Quaterniond();
    public final Vector3d centerOfMass = new Vector3d();
    public final Vector3d linearVelocity = new Vector3d();
    public final Vector3d angularVelocity = new Vector3d();
    public final Matrix3d inertiaTensor = new Matrix3d();
    public double mass = 1.0;
    private final UUID id;
    private final BlockPos plotMin;
    private final BlockPos plotMax;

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
}
