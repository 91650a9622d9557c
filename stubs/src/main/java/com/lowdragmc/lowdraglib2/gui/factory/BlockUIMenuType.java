// Stand-in for LDLib2's BlockUIMenuType.
package com.lowdragmc.lowdraglib2.gui.factory;

import com.lowdragmc.lowdraglib2.gui.holder.ModularUIContainerMenu;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class BlockUIMenuType {
    private static int nextContainerId = 1;

    private BlockUIMenuType() {
    }

    public static ModularUIContainerMenu openUI(ServerPlayer player, BlockPos pos, ModularUI ui) {
        player.closeContainer();
        ModularUIContainerMenu menu = new ModularUIContainerMenu(nextContainerId++, new BlockUIHolder(pos), ui);
        player.containerMenu = menu;
        return menu;
    }

    public static class BlockUIHolder {
        public final BlockPos pos;

        public BlockUIHolder(BlockPos pos) {
            this.pos = pos;
        }
    }
}
