// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.*;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection = new ClientPacketListener();
    public float xRotO;
    public float yRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float yBodyRot;
    public float yBodyRotO;
    public float xBob;
    public float yBob;
    public float xBobO;
    public float yBobO;
    private float xRot;
    private float yRot;

    public LocalPlayer(ClientLevel level, UUID uuid) {
        super(level, uuid);
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /**
     * Always false here; Minecraft's player reports whether a spyglass is in use.
     */
    public boolean isScoping() {
        return false;
    }
}
