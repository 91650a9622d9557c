// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    public AbstractContainerMenu containerMenu;
    public Component lastMessage;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final Inventory inventory = new Inventory();

    public Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    /**
     * Leaves containerMenu null; in Minecraft it falls back to the player's inventory menu and is
     * never null.
     */
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }

    /**
     * Only keeps the last message; Minecraft's ServerPlayer sends it to the client.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        lastMessage = message;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCreative() {
        return false;
    }

    /** Throws the stack into the world at the player; the stand-in keeps nothing. */
    public void drop(ItemStack stack, boolean randomly) {
    }
}
