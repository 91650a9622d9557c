// Stand-in for Minecraft's Camera.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    /**
     * Never updated in this stub, unlike Minecraft's camera.
     */
    private final Vector3f lookVector = new Vector3f(0.0f, 0.0f, 1.0f);
    private final Vec3 position = new Vec3(0.0, 0.0, 0.0);

    public Vector3f getLookVector() {
        return lookVector;
    }

    public Vec3 getPosition() {
        return position;
    }
}
