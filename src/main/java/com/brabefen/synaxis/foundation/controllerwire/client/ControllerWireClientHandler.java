/*
 * Client-side wiring gesture. A sneaking right-click with an empty main hand on a
 * ControllerWireSource starts a pending wire on channel 0, and sneaking while scrolling cycles its
 * channel. A second sneaking right-click on another block sends a Wire payload to the server,
 * which toggles that wire; clicking the controller again cancels. pending is the only state: it is
 * cleared when the client world unloads, and on each tick if the player leaves, changes dimension
 * or the controller stops being a source.
 */
package com.brabefen.synaxis.foundation.controllerwire.client;

import com.brabefen.synaxis.foundation.controllerwire.ControllerWire;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireSource;
import com.brabefen.synaxis.foundation.network.ControllerPayloads;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ControllerWireClientHandler {
    /**
     * Null whenever no wire is being placed.
     */
    private static Pending pending;

    private ControllerWireClientHandler() {
    }

    public static Optional<Pending> pending() {
        return Optional.ofNullable(pending);
    }

    public static void onWorldUnload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            pending = null;
        }
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos().immutable();
        // Anything other than a client-side, main-hand, sneaking, empty-handed click passes
        // through untouched.
        if (!level.isClientSide() || event.getHand() != InteractionHand.MAIN_HAND
                || !player.isShiftKeyDown() || !player.getMainHandItem().isEmpty()) {
            return;
        }
        if (pending == null) {
            // A block with no channels cannot start a wire, since channel 0 must exist to be
            // named.
            if (!(level.getBlockEntity(pos) instanceof ControllerWireSource source) || source.channelCount() == 0) {
                return;
            }
            pending = new Pending(level.dimension(), pos, 0);
            tell(player, "Wiring " + source.channelName(0));
        } else if (pending.controller().equals(pos) || event.getFace() == null) {
            pending = null;
            tell(player, "Wire cancelled");
        } else {
            // The server decides whether this adds or removes the wire, so the message only says
            // it was toggled.
            PacketDistributor.sendToServer(new ControllerPayloads.Wire(new ControllerWire(pending.controller(), pending.channel(), pos, event.getFace())));
            pending = null;
            tell(player, "Wire toggled");
        }
        // The event is consumed so the block's normal right-click behaviour does not also run.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    public static void onMouseScrolled(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (pending != null && minecraft.player != null && minecraft.player.isShiftKeyDown() && event.getScrollDeltaY() != 0.0
                && minecraft.level.getBlockEntity(pending.controller()) instanceof ControllerWireSource source && source.channelCount() > 0) {
            // floorMod wraps in both directions; for example, with 3 channels, scrolling down from
            // channel 0 gives -1 mod 3 = 2.
            int channel = Math.floorMod(pending.channel() + (event.getScrollDeltaY() > 0.0 ? 1 : -1), source.channelCount());
            pending = new Pending(pending.dimension(), pending.controller(), channel);
            tell(minecraft.player, "Wiring " + source.channelName(channel));
            // Cancelling keeps the scroll from reaching other handlers while a channel is being
            // picked.
            event.setCanceled(true);
        }
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (pending != null && (minecraft.level == null || minecraft.player == null || !minecraft.level.dimension().equals(pending.dimension())
                || !(minecraft.level.getBlockEntity(pending.controller()) instanceof ControllerWireSource))) {
            pending = null;
        }
    }

    private static void tell(Player player, String message) {
        // The true flag shows the message on the action bar instead of in chat.
        player.displayClientMessage(Component.literal(message), true);
    }

    public record Pending(ResourceKey<Level> dimension, BlockPos controller, int channel) {
    }
}
