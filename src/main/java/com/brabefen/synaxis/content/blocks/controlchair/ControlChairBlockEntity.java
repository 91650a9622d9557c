/*
 * Holds a control chair's two rotation settings, one per camera view, and the latest input from
 * its rider, and exposes that input as numbered channels on the controller wire network. Both
 * settings are persisted, synced to tracking clients, editable, and can be changed by set-field
 * commands registered under the same keys. acceptInput overwrites the stored key bitmask, button
 * bitmask and axis values. On a server level it then tells that level's wire network manager that
 * this controller changed, so channelValue readers see the new input.
 */
package com.brabefen.synaxis.content.blocks.controlchair;

import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireNetworkManager;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireSource;
import com.brabefen.synaxis.foundation.input.ControlChairAxis;
import com.brabefen.synaxis.foundation.input.ControlChairKey;
import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.SyncTarget;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class ControlChairBlockEntity extends NetworkBlockEntity implements ControllerWireSource {
    /**
     * Both default to true, matching the field initialisers below; defineState binds each key to
     * its field.
     */
    public static final StateKey<Boolean> RELATIVE_FIRST_PERSON = StateKey.bool(id("relative_first_person"), true);
    public static final StateKey<Boolean> RELATIVE_THIRD_PERSON = StateKey.bool(id("relative_third_person"), true);

    /**
     * Cached once because values() returns a new array on each call; the key channels follow this
     * ordinal order.
     */
    private static final ControlChairKey[] KEYS = ControlChairKey.values();

    private boolean relativeFirstPerson = true;
    private boolean relativeThirdPerson = true;
    /**
     * Bitmask of held keys: bit n is set when the key with ordinal n is held.
     */
    private int inputKeys;
    /**
     * Bitmask of held gamepad buttons, with bit n for button n counting from zero.
     */
    private int inputButtons;
    /**
     * One value per axis, indexed by axis ordinal; acceptInput overwrites it in place rather than
     * replacing it.
     */
    private final float[] inputAxes = new float[ControlChairAxis.VALUES.length];

    public ControlChairBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("synaxis", "control_chair/" + name);
    }

    @Override
    protected void defineState(StateSchema.Builder builder) {
        // The bindings read and write the fields above, so the synced state and transformRotation
        // always agree.
        builder.field(RELATIVE_FIRST_PERSON)
                .persistent()
                .editable()
                .sync(SyncTarget.TRACKING)
                .bind(() -> relativeFirstPerson, value -> relativeFirstPerson = value);
        builder.field(RELATIVE_THIRD_PERSON)
                .persistent()
                .editable()
                .sync(SyncTarget.TRACKING)
                .bind(() -> relativeThirdPerson, value -> relativeThirdPerson = value);
    }

    @Override
    protected void defineCommands(CommandRegistry commands) {
        // Registers one set-field command per setting, each keyed by that setting's own id.
        commands.registerSetField(CommandKey.fromState(RELATIVE_FIRST_PERSON.id(), RELATIVE_FIRST_PERSON), RELATIVE_FIRST_PERSON);
        commands.registerSetField(CommandKey.fromState(RELATIVE_THIRD_PERSON.id(), RELATIVE_THIRD_PERSON), RELATIVE_THIRD_PERSON);
    }

    public boolean transformRotation(boolean thirdPerson) {
        // Picks the setting for the current camera view: the third-person value when thirdPerson
        // is true, otherwise the first-person value.
        return thirdPerson ? relativeThirdPerson : relativeFirstPerson;
    }

    public Vector3d frontLocal() {
        // In the chair's own frame, forward is negative Z; front rotates this vector into world
        // space.
        return new Vector3d(0.0, 0.0, -1.0);
    }

    public Vector3d front() {
        // Uses the orientation from the current snapshot of the physics body that contains this
        // block.
        return frontLocal().rotate(new Quaterniond(SynaxisPhysics.snapshot(level, SynaxisPhysics.bodyAt(level, worldPosition)).orientation()));
    }

    public void acceptInput(int keys, int buttons, float[] axes) {
        inputKeys = keys;
        inputButtons = buttons;
        // The copy length comes from the stored array, so axes must hold at least that many values
        // (a shorter array makes arraycopy throw); extra values are ignored.
        System.arraycopy(axes, 0, inputAxes, 0, inputAxes.length);
        // The wire network manager is notified only on a server; on the client the input is stored
        // without notification.
        if (level instanceof ServerLevel serverLevel) {
            ControllerWireNetworkManager.get(serverLevel).controllerChanged(worldPosition);
        }
    }

    // Wire channels: the keys, the 15 gamepad buttons, then the axes.
    @Override
    public int channelCount() {
        // Returns the key count plus 15 plus the axis count.
        return KEYS.length + 15 + inputAxes.length;
    }

    @Override
    public String channelName(int channel) {
        // Say there are 6 keys: channel 20 gives 20 - 6 + 1, so "Button 15", and channel 21 gives
        // the name of the first axis.
        return channel < KEYS.length ? KEYS[channel].label()
                : channel < KEYS.length + 15 ? "Button " + (channel - KEYS.length + 1) : ControlChairAxis.VALUES[channel - KEYS.length - 15].name();
    }

    @Override
    public double channelValue(int channel) {
        // A channel outside the range reads 0.0 instead of throwing. Keys and buttons read 1.0
        // when held and 0.0 when not; axes return their stored value unchanged.
        return channel < 0 || channel >= channelCount() ? 0.0
                : channel < KEYS.length ? (keyDown(KEYS[channel]) ? 1.0 : 0.0)
                : channel < KEYS.length + 15 ? (buttonDown(channel - KEYS.length) ? 1.0 : 0.0) : inputAxes[channel - KEYS.length - 15];
    }

    public boolean keyDown(ControlChairKey key) {
        // The shift binds tighter than the &, so this tests bit key.ordinal(); for example,
        // ordinal 3 tests mask 8.
        return (inputKeys & 1 << key.ordinal()) != 0;
    }

    public boolean buttonDown(int button) {
        // Button numbers here start at zero, while channelName shows them starting at one.
        return (inputButtons & 1 << button) != 0;
    }

    public float axis(ControlChairAxis axis) {
        return inputAxes[axis.ordinal()];
    }
}
