/*
 * Stores which player a tweakerminal is linked to, and exposes that player's latest controller
 * buttons and axes as wire channels. Only the linked player id is persisted; the input arrays live
 * in memory and start zeroed. updateWith swaps in the new input arrays and tells the server's wire
 * network manager only when a value differs, so repeated identical input causes no network update.
 */
package com.brabefen.synaxis.content.blocks.tweakerminal;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireNetworkManager;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireSource;
import com.brabefen.synaxis.foundation.input.tweak.TweakControllerServerRecorder;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TweakerminalBlockEntity extends NetworkBlockEntity implements ControllerWireSource {
    private static final UUID NIL_UUID = new UUID(0L, 0L);
    /**
     * Persisted with NIL_UUID as its default.
     */
    private static final StateKey<UUID> LINKED_PLAYER = StateKey.uuid(Synaxis.id("tweakerminal/linked_player"), NIL_UUID);

    private UUID linkedPlayer = NIL_UUID;
    /**
     * Sized from the recorder's counts. updateWith replaces these arrays rather than filling them,
     * so channelCount follows the lengths of the last input that differed.
     */
    private double[] axes = new double[TweakControllerServerRecorder.AXIS_COUNT];
    private boolean[] buttons = new boolean[TweakControllerServerRecorder.BUTTON_COUNT];

    public TweakerminalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected void defineState(StateSchema.Builder builder) {
        // A null id read back from state becomes NIL_UUID, so isLinkedTo can call equals on the
        // field.
        builder.field(LINKED_PLAYER).persistent().bind(() -> linkedPlayer, id -> linkedPlayer = id == null ? NIL_UUID : id);
    }

    public boolean isLinkedTo(UUID playerId) {
        // True only for an equal id; before any link, it matches only NIL_UUID itself.
        return linkedPlayer.equals(playerId);
    }

    public void linkTo(UUID playerId) {
        // Replaces any earlier link and marks the entity dirty so the persisted field gets saved.
        linkedPlayer = playerId;
        setChanged();
    }

    public void updateWith(TweakControllerServerRecorder.PlayerInput input) {
        double[] nextAxes = input.axesCopy();
        boolean[] nextButtons = input.buttonsCopy();
        // Arrays.equals compares element by element, so the arrays are replaced and the manager
        // notified only on a real change.
        if (!Arrays.equals(axes, nextAxes) || !Arrays.equals(buttons, nextButtons)) {
            axes = nextAxes;
            buttons = nextButtons;
            if (level instanceof ServerLevel serverLevel) {
                ControllerWireNetworkManager.get(serverLevel).controllerChanged(worldPosition);
            }
        }
    }

    @Override
    public int channelCount() {
        return buttons.length + axes.length;
    }

    @Override
    public String channelName(int channel) {
        // Buttons come first, then axes, both numbered from one; for example, with 4 buttons,
        // channel 5 gives 5 - 4 + 1, so "Axis 2".
        return channel < buttons.length ? "Button " + (channel + 1) : "Axis " + (channel - buttons.length + 1);
    }

    @Override
    public double channelValue(int channel) {
        // A channel outside the range reads 0.0. Buttons read 1.0 or 0.0, and axes read their
        // stored value unchanged.
        return channel < 0 || channel >= channelCount() ? 0.0
                : channel < buttons.length ? (buttons[channel] ? 1.0 : 0.0) : axes[channel - buttons.length];
    }
}
