/*
 * A network entity block that carries an endpoint kind fixed at construction. It creates a
 * CimulinkEndpointBlockEntity, and when used without an item on the server it opens that entity's
 * screen for the player.
 */
package com.brabefen.synaxis.content.blocks.cimulink;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * One block class for every Cimulink endpoint; its kind says what the endpoint is. All of them
 * share the CimulinkEndpointBlockEntity type.
 */
public class CimulinkEndpointBlock extends NetworkEntityBlock {
    private final CimulinkEndpointBlockKind kind;

    public CimulinkEndpointBlock(Properties properties, CimulinkEndpointBlockKind kind) {
        super(properties);
        this.kind = kind;
    }

    public CimulinkEndpointBlockKind kind() {
        return kind;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CimulinkEndpointBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) {
            // The client returns success at once so the hand swings; the screen is opened only
            // from the server side.
            return InteractionResult.SUCCESS;
        }
        // The screen opens only when the block entity at pos is an endpoint entity and the player
        // is a ServerPlayer; otherwise the click is still consumed.
        if (level.getBlockEntity(pos) instanceof CimulinkEndpointBlockEntity endpoint && player instanceof ServerPlayer serverPlayer) {
            endpoint.openScreen(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }
}
