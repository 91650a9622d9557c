// Stand-in for LDLib2's ModularUIContainerMenu.
package com.lowdragmc.lowdraglib2.gui.holder;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ModularUIContainerMenu extends AbstractContainerMenu {
    public final Object uiHolder;
    public final ModularUI modularUI;

    public ModularUIContainerMenu(Object uiHolder, ModularUI modularUI) {
        this.uiHolder = uiHolder;
        this.modularUI = modularUI;
    }

    @Override
    public void removed(Player player) {
        modularUI.close();
    }
}
