/*
 * Links a tweaked linked controller to this block when a player uses the controller on it; any
 * other held item falls through to the base block's handling. On the server, the controller stack
 * records this block's position and the block entity records the player's id. An action-bar
 * message then confirms the link.
 */
package com.brabefen.synaxis.content.blocks.tweakerminal;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;
import com.brabefen.synaxis.foundation.input.tweak.TweakControllerCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TweakerminalBlock extends NetworkEntityBlock {
    public TweakerminalBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!TweakControllerCompat.isTweakedLinkedController(stack)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // The link is made only on the server, and only when the position holds a tweakerminal
        // block entity; otherwise nothing is stored.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TweakerminalBlockEntity tweakerminal) {
            TweakControllerCompat.storeLinkedTweakerminal(stack, pos);
            tweakerminal.linkTo(player.getUUID());
            player.displayClientMessage(Component.literal("Controller linked to this tweakerminal"), true);
        }
        // Reports success even when no block entity was found; sidedSuccess gives SUCCESS on the
        // client and CONSUME on the server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }
}
