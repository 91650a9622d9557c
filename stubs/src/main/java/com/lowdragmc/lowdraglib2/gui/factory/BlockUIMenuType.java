// Stand-in for LDLib2's BlockUIMenuType.
package com.lowdragmc.lowdraglib2.gui.factory;

import com.lowdragmc.lowdraglib2.gui.holder.*;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockUIMenuType {
    private BlockUIMenuType() {
    }

    /** The menu on the server; the screen on the player's own client where it holds that block. */
    public static void openUI(ServerPlayer player, BlockPos pos) {
        player.closeContainer();
        BlockState state = player.level().getBlockState(pos);
        player.containerMenu = menu(new BlockUIHolder(player, pos, state));
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.getUUID().equals(player.getUUID()) && client.level.getBlockState(pos).getBlock() == state.getBlock()) {
            client.setScreen(new ModularUIContainerScreen(menu(new BlockUIHolder(client.player, pos, client.level.getBlockState(pos)))));
        }
    }

    private static ModularUIContainerMenu menu(BlockUIHolder holder) {
        return new ModularUIContainerMenu(holder, ((BlockUI) holder.blockState.getBlock()).createUI(holder));
    }

    public interface BlockUI {
        ModularUI createUI(BlockUIHolder holder);
    }

    public static class BlockUIHolder {
        public final Player player;
        public final BlockPos pos;
        public final BlockState blockState;

        public BlockUIHolder(Player player, BlockPos pos, BlockState blockState) {
            this.player = player;
            this.pos = pos;
            this.blockState = blockState;
        }
    }
}
