/*
 * Generic block that finds its block entity type by its own registry id, ticks that entity only on
 * the server, and builds the LDLib UI from it. When the wand is used on a Cimulink endpoint, the
 * block's default interaction is skipped and the click is left to the item.
 */
package com.brabefen.synaxis.foundation.blockentity;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointProvider;
import com.brabefen.synaxis.registry.SynaxisItems;
import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class NetworkEntityBlock extends Block implements EntityBlock, BlockUIMenuType.BlockUI {
    public NetworkEntityBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type must be registered under the same id as the block. For example, a
        // block registered as synaxis:foo needs a type also named synaxis:foo, or creation fails
        // here.
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(BuiltInRegistries.BLOCK.getKey(this));
        if (type == null) {
            throw new IllegalStateException("No block entity type is registered under the id of " + this);
        }
        return type.create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // The ticker casts without checking, so every block entity this block creates must be a
        // NetworkBlockEntity.
        return level.isClientSide() ? null : (tickLevel, pos, tickState, blockEntity) -> ((NetworkBlockEntity) blockEntity).tick();
    }

    @Override
    public ModularUI createUI(BlockUIMenuType.BlockUIHolder holder) {
        // Looks up the block entity in the player's level at the holder's position and casts it
        // the same way.
        return ((NetworkBlockEntity) holder.player.level().getBlockEntity(holder.pos)).createModularUI(holder.player);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Skipping the default interaction lets the wand's useOn handle the click. Any other
        // stack, or a block entity that is not an endpoint, falls through to the default.
        return stack.is(SynaxisItems.AWE_IN_WAND.get()) && level.getBlockEntity(pos) instanceof CimulinkEndpointProvider
                ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
