// Stand-in for Create's SeatEntity.
package com.simibubi.create.content.contraptions.actors.seat;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    public SeatEntity(Level level, BlockPos pos) {
        super(level, UUID.randomUUID());
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }
}
