/*
 * Handles right-clicks on the circuit block. A stack that the block entity accepts is handed to
 * it, and otherwise a server player gets the block's screen.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Circuit block: a Cimulink component block in hand goes into its inventory, anything else
 * opens the workbench screen.
 */
public class CircuitBlock extends NetworkEntityBlock {
    public CircuitBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without a circuit entity, or with a stack it refuses, the super call lets normal
        // handling continue, and that handling can reach useWithoutItem.
        if (!(level.getBlockEntity(pos) instanceof CircuitBlockEntity circuit) || !circuit.acceptsInventoryStack(stack)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // The stack moves only on the server. The client only reports success.
        if (!level.isClientSide()) {
            circuit.submitHeldStack(player, hand);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a server player opens the screen. On the client the check fails, but SUCCESS is
        // still returned, so both sides treat the click as handled.
        if (level.getBlockEntity(pos) instanceof CircuitBlockEntity circuit && player instanceof ServerPlayer serverPlayer) {
            circuit.openScreen(serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }
}
