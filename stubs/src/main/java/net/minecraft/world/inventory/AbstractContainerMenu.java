// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    /**
     * Empty here; Minecraft's hands the stack held on the cursor back to the player.
     */
    public void removed(Player player) {
    }
}
