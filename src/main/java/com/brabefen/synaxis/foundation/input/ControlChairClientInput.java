/*
 * Each tick, while the client's control chair snapshot is active and accepting input, packs the
 * held movement keys into a bitmask. It reads the gamepad axes and buttons collected by
 * ControlChairGamepadManager and sends them to the server for that chair. send keeps the last
 * values sent and skips identical packets. Whenever input stops or the chair changes, an all-zero
 * packet is sent for the previous chair so nothing stays held.
 */
package com.brabefen.synaxis.foundation.input;

import com.brabefen.synaxis.foundation.network.ControlChairInputPayload;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class ControlChairClientInput {
    /**
     * The values last sent to the server; sentChair is null when nothing has been sent since the
     * last release.
     */
    private static BlockPos sentChair;
    private static int sentKeys;
    private static int sentButtons;
    private static float[] sentAxes = new float[ControlChairAxis.VALUES.length];

    private ControlChairClientInput() {
    }

    public static void tick() {
        ClientControlChairManager.Snapshot snapshot = ClientControlChairManager.snapshot();
        if (!snapshot.active() || !snapshot.acceptingInput() || snapshot.chairPos() == null) {
            clearCapturedInputState();
            return;
        }

        long window = Minecraft.getInstance().getWindow().getWindow();
        int keys = 0;
        for (ControlChairKey key : ControlChairKey.values()) {
            if (GLFW.glfwGetKey(window, key.glfwKey()) == GLFW.GLFW_PRESS) {
                // Bit n is the key with ordinal n, so the order of ControlChairKey constants
                // defines the mask layout.
                keys |= 1 << key.ordinal();
            }
        }
        float[] axes = new float[ControlChairAxis.VALUES.length];
        for (ControlChairAxis axis : ControlChairAxis.VALUES) {
            // Reads the values stored by the most recent ControlChairGamepadManager.poll.
            axes[axis.ordinal()] = ControlChairGamepadManager.axis(axis);
        }
        send(snapshot.chairPos().pos(), keys, ControlChairGamepadManager.buttons(), axes);
    }

    public static void clearCapturedInputState() {
        if (sentChair != null) {
            // Releases the last chair by sending zero keys, buttons and axes before forgetting it.
            send(sentChair, 0, 0, new float[ControlChairAxis.VALUES.length]);
        }
        sentChair = null;
    }

    private static void send(BlockPos chair, int keys, int buttons, float[] axes) {
        // Unchanged input for the same chair sends nothing.
        if (chair.equals(sentChair) && keys == sentKeys && buttons == sentButtons && Arrays.equals(axes, sentAxes)) {
            return;
        }
        if (sentChair != null && !chair.equals(sentChair)) {
            // Switching chairs first releases the old chair, then the new chair's input is sent
            // below.
            clearCapturedInputState();
        }
        PacketDistributor.sendToServer(new ControlChairInputPayload(chair, keys, buttons, axes));
        sentChair = chair;
        sentKeys = keys;
        sentButtons = buttons;
        // The array is kept without copying; tick builds a new array for every call.
        sentAxes = axes;
    }
}
