// Stand-in for Minecraft's UseOnContext: only the members Synaxis calls.
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public record UseOnContext(Level getLevel, Player getPlayer, BlockHitResult hitResult) {
    public BlockPos getClickedPos() {
        return hitResult.getBlockPos();
    }

    public Direction getClickedFace() {
        return hitResult.getDirection();
    }

    public Vec3 getClickLocation() {
        return hitResult.getLocation();
    }

    public boolean isInside() {
        return hitResult.isInside();
    }
}
