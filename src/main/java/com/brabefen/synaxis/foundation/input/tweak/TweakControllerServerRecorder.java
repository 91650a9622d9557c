/*
 * Keeps the latest controller axes and buttons for each player UUID in a static map and forwards
 * each update to the block entity whose position is stored on the controller stack. Input arrives
 * through receiveAxis or receiveButtons. Each creates the player's entry on first use and
 * overwrites only the part it received. notifyUpdate then reads the linked position through
 * TweakControllerCompat and pushes the whole input to that TweakerminalBlockEntity if it is linked
 * to the same player. recordedInput hands out copies, so later updates never show through a
 * returned value.
 */
package com.brabefen.synaxis.foundation.input.tweak;

import com.brabefen.synaxis.content.blocks.tweakerminal.TweakerminalBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TweakControllerServerRecorder {
    /**
     * Incoming arrays must have exactly these lengths (15 buttons, 6 axes). Any other length drops
     * the whole update without recording it.
     */
    public static final int BUTTON_COUNT = 15;
    public static final int AXIS_COUNT = 6;

    /**
     * Holds the live mutable inputs that setAxes and setButtons overwrite in place. Nothing in
     * this class removes an entry once it is created.
     */
    private static final Map<UUID, PlayerInput> RECORDED_INPUTS = new HashMap<>();

    private TweakControllerServerRecorder() {
    }

    public static PlayerInput recordedInput(UUID userId) {
        if (userId == null) {
            return PlayerInput.empty();
        }

        // Unknown players get a fresh all-zero input. Known players get a copy, so the stored
        // arrays cannot be changed through the result.
        return RECORDED_INPUTS.getOrDefault(userId, PlayerInput.empty()).copy();
    }

    public static void receiveAxis(ServerPlayer player, float[] axisValues) {
        if (player == null) {
            return;
        }

        // Without an explicit controller, the main hand is used if it holds a linked stack.
        // Otherwise the off-hand stack is passed on; if that is unlinked, the axes are still
        // recorded but no terminal is notified.
        receiveAxis(player, linkedHeldController(player), axisValues);
    }

    public static void receiveAxis(ServerPlayer player, ItemStack controller, float[] axisValues) {
        if (player == null || axisValues == null || axisValues.length != AXIS_COUNT) {
            return;
        }

        // The input is recorded before the link lookup, so recordedInput reflects it even when no
        // terminal is linked.
        PlayerInput input = RECORDED_INPUTS.computeIfAbsent(player.getUUID(), ignored -> new PlayerInput());
        input.setAxes(axisValues);
        notifyUpdate(player, controller, input);
    }

    public static void receiveButtons(ServerPlayer player, ItemStack controller, boolean[] buttonValues) {
        if (player == null || buttonValues == null || buttonValues.length != BUTTON_COUNT) {
            return;
        }

        PlayerInput input = RECORDED_INPUTS.computeIfAbsent(player.getUUID(), ignored -> new PlayerInput());
        input.setButtons(buttonValues);
        notifyUpdate(player, controller, input);
    }

    private static void notifyUpdate(ServerPlayer player, ItemStack controller, PlayerInput input) {
        BlockPos terminalPos = TweakControllerCompat.linkedTweakerminal(controller);
        if (terminalPos == null) {
            return;
        }

        // The instanceof test also fails when there is no block entity at the stored position. The
        // UUID check stops a controller held by one player from driving a terminal linked to
        // someone else.
        if (player.level().getBlockEntity(terminalPos) instanceof TweakerminalBlockEntity tweakerminal
                && tweakerminal.isLinkedTo(player.getUUID())) {
            tweakerminal.updateWith(input);
        }
    }

    private static ItemStack linkedHeldController(ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();
        if (TweakControllerCompat.linkedTweakerminal(mainHand) != null) {
            return mainHand;
        }

        return player.getOffhandItem();
    }

    /**
     * Fixed-size snapshot of one player's controller: 6 axes stored as doubles and 15 buttons.
     * Reads with out-of-range indices return 0.0 or false instead of throwing.
     */
    public static final class PlayerInput {
        private final double[] axes = new double[AXIS_COUNT];
        private final boolean[] buttons = new boolean[BUTTON_COUNT];

        public static PlayerInput empty() {
            return new PlayerInput();
        }

        public double axis(int index) {
            return index >= 0 && index < axes.length ? axes[index] : 0.0;
        }

        public boolean button(int index) {
            return index >= 0 && index < buttons.length && buttons[index];
        }

        public double[] axesCopy() {
            return axes.clone();
        }

        public boolean[] buttonsCopy() {
            return buttons.clone();
        }

        private PlayerInput copy() {
            PlayerInput copy = new PlayerInput();
            System.arraycopy(axes, 0, copy.axes, 0, axes.length);
            System.arraycopy(buttons, 0, copy.buttons, 0, buttons.length);
            return copy;
        }

        private void setAxes(float[] values) {
            for (int i = 0; i < axes.length; i++) {
                // Each float widens to a double; for example, 0.5f becomes exactly 0.5.
                // receiveAxis has already checked the length, so values has exactly axes.length
                // entries.
                axes[i] = values[i];
            }
        }

        private void setButtons(boolean[] values) {
            // Relies on receiveButtons having checked that values holds exactly BUTTON_COUNT
            // entries.
            System.arraycopy(values, 0, buttons, 0, buttons.length);
        }
    }
}
