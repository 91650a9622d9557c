// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid;
    private final Level level;
    private boolean removed;
    private boolean shiftKeyDown;
    private Entity vehicle;
    private double x;
    private double y;
    private double z;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    /**
     * Nothing here sets removed, so this stays false; Minecraft's turns true after remove or
     * discard.
     */
    public boolean isRemoved() {
        return removed;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * Always succeeds and only sets the vehicle; Minecraft's can refuse and also adds this entity
     * to the vehicle's passengers.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        return true;
    }

    public void stopRiding() {
        vehicle = null;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }
}
