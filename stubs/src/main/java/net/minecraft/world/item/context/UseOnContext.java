// Stand-in for Minecraft's UseOnContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final BlockHitResult hitResult;

    public UseOnContext(Level level, Player player, BlockHitResult hitResult) {
        this.level = level;
        this.player = player;
        this.hitResult = hitResult;
    }

    public Level getLevel() {
        return level;
    }

    public Player getPlayer() {
        return player;
    }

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
