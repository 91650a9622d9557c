// Stand-in for NeoForge's PlayerInteractEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.*;

public abstract class PlayerInteractEvent extends Event {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;
    private final Direction face;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public Player getEntity() {
        return player;
    }

    public Level getLevel() {
        return player.level();
    }

    public InteractionHand getHand() {
        return hand;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getFace() {
        return face;
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, Direction face) {
            super(player, hand, pos, face);
        }

        /**
         * The result is ignored here, whereas NeoForge keeps it as the interaction's outcome when
         * the event is cancelled.
         */
        public void setCancellationResult(InteractionResult result) {
        }
    }
}
