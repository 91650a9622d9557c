// Stand-in for Minecraft's Player: only the members Synaxis calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;

    public Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }
}
