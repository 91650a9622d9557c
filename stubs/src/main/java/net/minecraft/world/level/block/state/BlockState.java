// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
}
