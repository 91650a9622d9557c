// Stand-in for LDLib2's ModularUI.
package com.lowdragmc.lowdraglib2.gui.ui;

import net.minecraft.world.entity.player.Player;

public record ModularUI(UI ui, Player player) {
    public static ModularUI of(UI ui, Player player) {
        return new ModularUI(ui, player);
    }

    public void close() {
        ui.root().onRemoved();
    }
}
