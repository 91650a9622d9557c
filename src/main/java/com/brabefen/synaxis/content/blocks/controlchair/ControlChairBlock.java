/*
 * Defines a seat block. Using it with an empty hand puts the player on a new seat entity at the
 * block, unless the player is already riding a seat. A nested generator writes the blockstate,
 * which points every state at one model.
 */
package com.brabefen.synaxis.content.blocks.controlchair;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.RegistrateBlockstateProvider;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ControlChairBlock extends NetworkEntityBlock {
    public ControlChairBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A player already riding any seat gets PASS, so using the chair while seated never spawns
        // a second seat.
        if (player.getVehicle() instanceof SeatEntity) {
            return InteractionResult.PASS;
        }
        // Only the server creates and mounts the seat; the client just reports SUCCESS.
        if (!level.isClientSide()) {
            SeatEntity seat = new SeatEntity(level, pos);
            level.addFreshEntity(seat);
            player.startRiding(seat);
        }
        return InteractionResult.SUCCESS;
    }

    public static final class ControlChairDataGenerator {
        private ControlChairDataGenerator() {
        }

        public static void generate(DataGenContext<Block, ControlChairBlock> ctx, RegistrateBlockstateProvider prov) {
            // Maps every state to the model at block/<name>/block in the mod's namespace.
            prov.simpleBlock(ctx.getName(), prov.modLoc("block/" + ctx.getName() + "/block"));
        }
    }
}
