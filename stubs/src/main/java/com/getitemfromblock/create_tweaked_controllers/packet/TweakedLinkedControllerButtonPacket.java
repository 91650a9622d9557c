// Stand-in for the tweaked controller mod's button packet.
package com.getitemfromblock.create_tweaked_controllers.packet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class TweakedLinkedControllerButtonPacket {
    private final boolean[] buttonStates;

    public TweakedLinkedControllerButtonPacket(boolean[] buttonStates) {
        this.buttonStates = buttonStates;
    }

    protected void handleItem(ServerPlayer player, ItemStack heldItem) {
    }
}
