/*
 * Tracks whether the local player is seated on a control chair, meaning riding a Create SeatEntity
 * whose block position holds a ControlChairBlock, and manages input capture and view lock for that
 * chair. Each tick() samples the player and camera angles, then detects a chair change, which
 * releases held inputs and takes the current view as the lock target. It then handles the chair
 * key bindings (or discards them when not seated), re-applies the locked view, and reconciles the
 * player's rotation when seating or the absolute-view mode changes. Results are published as an
 * immutable Snapshot.
 */
package com.brabefen.synaxis.foundation.input;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlock;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.content.gui.screens.ControlChairBindingsScreen;
import com.brabefen.synaxis.foundation.physics.WorldBlockPos;
import com.brabefen.synaxis.foundation.physics.render.MountedBodyView;
import com.brabefen.synaxis.foundation.physics.render.PhysicsPoseTransforms;
import com.brabefen.synaxis.foundation.physics.render.SynaxisClientPhysics;
import com.brabefen.synaxis.foundation.physics.render.ViewAngles;
import com.brabefen.synaxis.mixin.accessor.MouseHandlerAccessor;
import com.brabefen.synaxis.registry.SynaxisKeyMappings;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3f;

public final class ClientControlChairManager {
    /**
     * Replaced as a whole and never mutated, and volatile, so a reader always gets one consistent
     * set of values.
     */
    private static volatile Snapshot snapshot = Snapshot.inactive();

    /**
     * Null when not seated on a control chair; tick() compares it with Objects.equals against the
     * freshly resolved position to detect seating, leaving or switching chairs.
     */
    private static @Nullable WorldBlockPos activeChairPos;
    private static boolean inputCaptured;
    private static boolean viewLockActive;
    /**
     * Rotation forced onto the player while the view lock is on; copied from the latest view
     * angles when the lock is enabled or the chair changes.
     */
    private static float lockedYaw;
    private static float lockedPitch;
    /**
     * The player's own rotation as last sampled or set, whereas the world pair below is derived
     * from the main camera's look vector.
     */
    private static float latestViewYaw;
    private static float latestViewPitch;
    private static float latestWorldYaw;
    private static float latestWorldPitch;
    /**
     * Value from the end of the previous tick, read by publishSnapshot; unlike hasActiveChair(),
     * which reads activeChairPos directly.
     */
    private static boolean hasActiveChair;
    /**
     * Absolute-view mode from the previous tick, so rotation is reconciled only on a transition,
     * not every tick.
     */
    private static boolean lastEffectiveAbsolute;

    private ClientControlChairManager() {}

    public static void tick() {
        // Sampling comes first so that a chair change below locks onto this tick's angles, not
        // last tick's.
        sampleViewState();

        Minecraft minecraft = Minecraft.getInstance();
        WorldBlockPos resolvedChairPos = currentChairPos(minecraft.player);
        boolean chairChanged = !Objects.equals(activeChairPos, resolvedChairPos);
        if (chairChanged) {
            // Releases every held key and mouse button on seating or leaving, so nothing pressed
            // before the change stays pressed afterwards.
            resetAllInputStates();
            activeChairPos = resolvedChairPos;
            inputCaptured = false;
            viewLockActive = false;
            captureCurrentViewAsLocked();
        }

        if (activeChairPos != null) {
            handleKeyToggles();
        } else {
            drainChairClicks();
        }

        boolean nextHasActiveChair = activeChairPos != null;
        // The camera mode can change while seated, and in absolute view locking is unsupported, so
        // the lock is dropped here without an action bar message.
        if (nextHasActiveChair && viewLockActive && !supportsViewLock()) {
            viewLockActive = false;
        }

        if (nextHasActiveChair && viewLockActive) {
            applyLockedView();
        }

        boolean effectiveAbsolute = nextHasActiveChair && useAbsoluteMountedView();
        // Runs only on seating or a mode flip, for example switching camera so the chair stops
        // transforming rotation converts the view to world angles once.
        if (nextHasActiveChair && (chairChanged || lastEffectiveAbsolute != effectiveAbsolute)) {
            reconcilePlayerRotation(effectiveAbsolute);
        }

        hasActiveChair = nextHasActiveChair;
        lastEffectiveAbsolute = effectiveAbsolute;
        publishSnapshot();
    }

    /**
     * Refreshes only the sampled angles and the snapshot, leaving chair detection and key handling
     * to tick().
     */
    public static void captureViewFromMainCamera() {
        sampleViewState();
        publishSnapshot();
    }

    public static boolean hasActiveChair() {
        return activeChairPos != null;
    }

    public static boolean isInputCaptured() {
        return hasActiveChair() && inputCaptured;
    }

    public static boolean isViewLockActive() {
        return hasActiveChair() && viewLockActive;
    }

    public static boolean shouldCancelMouseTurn() {
        return isViewLockActive();
    }

    /**
     * True in absolute view and also in any non-first-person camera, even when the chair
     * transforms rotation.
     */
    public static boolean shouldOverrideMountedCamera() {
        return hasActiveChair() && (useAbsoluteMountedView() || isThirdPersonCamera());
    }

    public static Snapshot snapshot() {
        return snapshot;
    }

    /**
     * True if the key matches any of the four chair bindings.
     */
    public static boolean isReservedKey(int key, int scanCode) {
        return SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_INPUT.matches(key, scanCode)
                || SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK.matches(key, scanCode)
                || SynaxisKeyMappings.RESET_CONTROL_CHAIR_VIEW.matches(key, scanCode)
                || SynaxisKeyMappings.OPEN_CONTROL_CHAIR_BINDINGS.matches(key, scanCode);
    }

    public static void applyLockedView() {
        if (!isViewLockActive()) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        setPlayerView(player, lockedPitch, lockedYaw);
    }

    public static @Nullable ControlChairBlockEntity getActiveChairBlockEntity() {
        Minecraft minecraft = Minecraft.getInstance();
        if (activeChairPos == null || minecraft.level == null) {
            return null;
        }

        return minecraft.level.getBlockEntity(activeChairPos.pos()) instanceof ControlChairBlockEntity chair
                ? chair
                : null;
    }

    private static void handleKeyToggles() {
        // Each loop consumes every queued click, so two presses in one tick toggle twice and leave
        // the state unchanged.
        while (SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_INPUT.consumeClick()) {
            setInputCaptured(!inputCaptured);
        }
        while (SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK.consumeClick()) {
            toggleViewLockFromInput();
        }
        while (SynaxisKeyMappings.RESET_CONTROL_CHAIR_VIEW.consumeClick()) {
            resetViewToChairFacingFromInput();
        }
        while (SynaxisKeyMappings.OPEN_CONTROL_CHAIR_BINDINGS.consumeClick()) {
            openBindingsScreen();
        }
    }

    private static void setInputCaptured(boolean inputCaptured) {
        // Held keys are released first so a key down at the moment of switching doesn't stay
        // pressed in the other mode.
        resetAllInputStates();
        ClientControlChairManager.inputCaptured = inputCaptured;
        showActionBar(Component.literal("Control Chair Input: ")
                .append(Component.literal(inputCaptured ? "Captured" : "Vanilla")
                        .withStyle(style -> style.withColor(inputCaptured ? ChatFormatting.GREEN : ChatFormatting.YELLOW))));
    }

    private static void setViewLockActive(boolean viewLockActive) {
        // A no-op when the state is unchanged, which also suppresses the action bar message.
        if (ClientControlChairManager.viewLockActive == viewLockActive) {
            return;
        }
        ClientControlChairManager.viewLockActive = viewLockActive;
        if (viewLockActive) {
            // Uses the angles sampled at the start of this tick, then applies them immediately.
            captureCurrentViewAsLocked();
            applyLockedView();
        }
        showActionBar(Component.literal("Control Chair View Lock: ")
                .append(Component.literal(viewLockActive ? "Locked" : "Free Look")
                        .withStyle(style -> style.withColor(viewLockActive ? ChatFormatting.AQUA : ChatFormatting.YELLOW))));
    }

    private static void toggleViewLockFromInput() {
        if (!supportsViewLock()) {
            // Forced off so a lock left over from relative view can't survive in absolute view.
            viewLockActive = false;
            showActionBar(Component.literal("Control Chair View Lock: ")
                    .append(Component.literal("Unavailable In Absolute View")
                            .withStyle(style -> style.withColor(ChatFormatting.RED))));
            return;
        }

        setViewLockActive(!viewLockActive);
    }

    private static void resetViewToChairFacingFromInput() {
        if (!supportsViewLock()) {
            showActionBar(Component.literal("Control Chair View Reset: ")
                    .append(Component.literal("Unavailable In Absolute View")
                            .withStyle(style -> style.withColor(ChatFormatting.RED))));
            return;
        }

        Angles chairFacing = chairFacingAngles();
        LocalPlayer player = Minecraft.getInstance().player;
        if (chairFacing == null || player == null) {
            return;
        }

        // The latest view angles are updated too, so this tick's snapshot reports the reset view;
        // the lock target moves only when the lock is on, otherwise applyLockedView would snap
        // back to the old angles.
        setPlayerView(player, chairFacing.pitch(), chairFacing.yaw());
        latestViewYaw = chairFacing.yaw();
        latestViewPitch = chairFacing.pitch();
        if (viewLockActive) {
            lockedYaw = chairFacing.yaw();
            lockedPitch = chairFacing.pitch();
        }
        showActionBar(Component.literal("Control Chair View: ")
                .append(Component.literal("Reset To Chair Facing")
                        .withStyle(style -> style.withColor(ChatFormatting.AQUA))));
    }

    private static void openBindingsScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        // Never replaces a screen that is already open.
        if (minecraft.screen != null) {
            return;
        }

        resetAllInputStates();
        minecraft.setScreen(new ControlChairBindingsScreen());
    }

    // Discard chair key presses made while not seated so they don't fire later.
    private static void drainChairClicks() {
        while (SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_INPUT.consumeClick()) {
        }
        while (SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK.consumeClick()) {
        }
        while (SynaxisKeyMappings.RESET_CONTROL_CHAIR_VIEW.consumeClick()) {
        }
        while (SynaxisKeyMappings.OPEN_CONTROL_CHAIR_BINDINGS.consumeClick()) {
        }
    }

    private static void publishSnapshot() {
        Minecraft minecraft = Minecraft.getInstance();
        // Requires a live player, level and connection, no open screen, a focused window and an
        // unpaused game; it is computed before the inactive check but only used when a chair is
        // active.
        boolean activeForSender = hasActiveChair
                && minecraft.player != null
                && minecraft.level != null
                && minecraft.getConnection() != null
                && minecraft.screen == null
                && minecraft.isWindowActive()
                && !minecraft.isPaused();
        // Reads the field set at the end of tick(), so captureViewFromMainCamera publishes with
        // the previous tick's seated state.
        if (!hasActiveChair) {
            snapshot = Snapshot.inactive();
            return;
        }

        snapshot = new Snapshot(
                activeForSender,
                activeChairPos,
                inputCaptured,
                viewLockActive,
                latestViewYaw,
                latestViewPitch,
                isServerThirdPersonView(),
                computeMouseRateScale(minecraft),
                minecraft.options.invertYMouse().get()
        );
    }

    private static void sampleViewState() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) {
            return;
        }

        latestViewYaw = player.getYRot();
        // Pitch is clamped to the vertical range of minus to plus 90 degrees.
        latestViewPitch = Mth.clamp(player.getXRot(), -90.0f, 90.0f);

        Vector3f lookVector = minecraft.gameRenderer.getMainCamera().getLookVector();
        // Yaw is atan2(-x, z) in degrees: a look vector of (0,0,1) gives 0, and (-1,0,0) gives 90.
        // Pitch is asin(-y), so looking straight down (y = -1) gives 90.
        latestWorldYaw = Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(-lookVector.x(), lookVector.z())));
        latestWorldPitch = Mth.clamp((float) Math.toDegrees(Math.asin(-lookVector.y())), -90.0f, 90.0f);
    }

    private static void captureCurrentViewAsLocked() {
        lockedYaw = latestViewYaw;
        lockedPitch = latestViewPitch;
    }

    private static @Nullable Angles chairFacingAngles() {
        ControlChairBlockEntity chair = getActiveChairBlockEntity();
        if (chair == null) {
            return null;
        }

        // The local front is used when the chair transforms rotation, otherwise the world front; a
        // near-zero vector yields null, since it has no direction to normalize.
        Vector3d forward = chair.transformRotation(isThirdPersonCamera()) ? chair.frontLocal() : chair.front();
        if (forward.lengthSquared() < 1.0e-6) {
            return null;
        }

        ViewAngles angles = PhysicsPoseTransforms.yawPitchFromForward(forward.normalize());
        return new Angles((float) angles.yaw(), (float) angles.pitch());
    }

    /**
     * Exactly the negation of supportsViewLock when a chair block entity exists; both are false
     * without one.
     */
    private static boolean useAbsoluteMountedView() {
        ControlChairBlockEntity activeChair = getActiveChairBlockEntity();
        return activeChair != null && !activeChair.transformRotation(isThirdPersonCamera());
    }

    private static boolean supportsViewLock() {
        ControlChairBlockEntity activeChair = getActiveChairBlockEntity();
        return activeChair != null && activeChair.transformRotation(isThirdPersonCamera());
    }

    private static boolean isThirdPersonCamera() {
        CameraType cameraType = Minecraft.getInstance().options.getCameraType();
        return !cameraType.isFirstPerson();
    }

    private static boolean isServerThirdPersonView() {
        // Only THIRD_PERSON_BACK counts here, so front third person is false, unlike
        // isThirdPersonCamera.
        return Minecraft.getInstance().options.getCameraType() == CameraType.THIRD_PERSON_BACK;
    }

    /**
     * Chooses in order: keep the locked angles; in absolute view, or with no available mounted
     * body, copy the world angles; otherwise convert the world view into the body's local frame.
     */
    private static void reconcilePlayerRotation(boolean absoluteView) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        if (viewLockActive) {
            setPlayerView(player, lockedPitch, lockedYaw);
            return;
        }

        if (absoluteView) {
            setPlayerView(player, latestWorldPitch, latestWorldYaw);
            latestViewYaw = latestWorldYaw;
            latestViewPitch = latestWorldPitch;
            return;
        }

        // Partial tick 1.0 takes the body pose at the end of the tick.
        MountedBodyView mountedBody = SynaxisClientPhysics.mountedBody(player, 1.0f)
                .filter(MountedBodyView::available)
                .orElse(null);
        if (mountedBody == null) {
            setPlayerView(player, latestWorldPitch, latestWorldYaw);
            latestViewYaw = latestWorldYaw;
            latestViewPitch = latestWorldPitch;
            return;
        }

        // Converting the world forward into body-local angles keeps the on-screen view direction
        // unchanged when switching into relative view.
        Vector3d worldForward = PhysicsPoseTransforms.forwardFromYawPitch(latestWorldYaw, latestWorldPitch);
        ViewAngles localAngles = PhysicsPoseTransforms.worldViewToLocal(mountedBody.body(), worldForward);
        setPlayerView(player, (float) localAngles.pitch(), (float) localAngles.yaw());
        latestViewYaw = (float) localAngles.yaw();
        latestViewPitch = (float) localAngles.pitch();
    }

    /**
     * Current and previous values for rotation, head, body and bob are all set, so render
     * interpolation doesn't blend from the old rotation for a frame.
     */
    private static void setPlayerView(LocalPlayer player, float pitch, float yaw) {
        player.setXRot(pitch);
        player.setYRot(yaw);
        player.xRotO = pitch;
        player.yRotO = yaw;
        player.yHeadRot = yaw;
        player.yHeadRotO = yaw;
        player.yBodyRot = yaw;
        player.yBodyRotO = yaw;
        player.xBob = pitch;
        player.yBob = yaw;
        player.xBobO = pitch;
        player.yBobO = yaw;
    }

    private static double computeMouseRateScale(Minecraft minecraft) {
        // With sensitivity 0.5: base = 0.5, cubed = 0.125, and the usual result is 0.125 × 8 =
        // 1.0; scoping in first person returns the cube without the factor of 8.
        double base = minecraft.options.sensitivity().get() * 0.6 + 0.2;
        double cubed = base * base * base;
        if (minecraft.player != null && minecraft.options.getCameraType().isFirstPerson() && minecraft.player.isScoping()) {
            return cubed;
        }
        return cubed * 8.0;
    }

    private static void resetAllInputStates() {
        // Captured chair input is cleared as well as vanilla key and toggle state.
        ControlChairClientInput.clearCapturedInputState();

        Minecraft minecraft = Minecraft.getInstance();
        KeyMapping.releaseAll();
        KeyMapping.resetToggleKeys();
        // Mouse button flags are only reset when the handler exposes the accessor.
        if (minecraft.mouseHandler instanceof MouseHandlerAccessor accessor) {
            accessor.synaxis$setLeftPressed(false);
            accessor.synaxis$setMiddlePressed(false);
            accessor.synaxis$setRightPressed(false);
        }
    }

    private static void showActionBar(Component message) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            // Passing true shows the message on the action bar instead of in chat.
            player.displayClientMessage(message, true);
        }
    }

    private static @Nullable WorldBlockPos currentChairPos(@Nullable LocalPlayer player) {
        if (player == null) {
            return null;
        }

        Entity vehicle = player.getVehicle();
        // Both the vehicle type and the block at the seat's position must match; a seat on any
        // other block yields null.
        if (!(vehicle instanceof SeatEntity)) {
            return null;
        }

        if (!(player.level().getBlockState(vehicle.blockPosition()).getBlock() instanceof ControlChairBlock)) {
            return null;
        }

        return WorldBlockPos.of(player.level(), vehicle.blockPosition());
    }

    private record Angles(float yaw, float pitch) {
    }

    public record Snapshot(
            boolean active,
            @Nullable WorldBlockPos chairPos,
            boolean acceptingInput,
            boolean viewLockActive,
            float viewYaw,
            float viewPitch,
            boolean thirdPersonView,
            double mouseSensitivityScale,
            boolean invertY
    ) {
        /**
         * All flags false, no position, zero angles and scale.
         */
        private static Snapshot inactive() {
            return new Snapshot(false, null, false, false, 0.0f, 0.0f, false, 0.0, false);
        }
    }
}
