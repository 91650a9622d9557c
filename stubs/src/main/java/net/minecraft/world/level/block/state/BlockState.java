// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
}
