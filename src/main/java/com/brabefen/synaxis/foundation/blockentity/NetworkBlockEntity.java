/*
 * Base block entity that builds its state store, command registry, UI schema, UI sessions and sync
 * helper lazily from subclass hooks, then routes saving, client update tags, blueprints, commands
 * and UI through them. The accessors and entry points call ensureNetworkInfrastructure first, so
 * the hooks run once per instance no matter which one is reached first. A server tick drains
 * queued dirty keys, runs the sync tick and then the subclass serverTick. Saved NBT and blueprint
 * tags both come from the store's persistent fields, while the client update tag comes from the
 * sync helper.
 */
package com.brabefen.synaxis.foundation.blockentity;

import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.network.BlockEntitySync;
import com.brabefen.synaxis.foundation.network.EncodedFieldDelta;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.StateStore;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibSchemaScreen;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;
import com.brabefen.synaxis.foundation.ui.session.UiSessionSchema;
import com.brabefen.synaxis.foundation.ui.session.UiSessions;
import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class NetworkBlockEntity extends BlockEntity implements NetworkBlockEntityAccess {
    /**
     * Doubles as the "already built" flag checked by ensureNetworkInfrastructure. While it is
     * null, nothing counts as built.
     */
    private StateStore state;
    private CommandRegistry commands;
    private UiSchema ui;
    private UiSessions uiSessions;
    private BlockEntitySync sync;

    protected NetworkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Hook for subclasses to add state fields. It runs once per instance, before commands, UI and
     * sessions are defined.
     */
    protected void defineState(StateSchema.Builder builder) {
    }

    protected void defineCommands(CommandRegistry commands) {
    }

    protected void defineUi(UiSchema.Builder ui) {
    }

    protected void defineUiSessions(UiSessionSchema.Builder uiSessions) {
    }

    protected void serverTick() {
    }

    /**
     * Builds everything at most once. The hooks run in a fixed order: state, commands, UI, then
     * sessions.
     */
    protected final void ensureNetworkInfrastructure() {
        if (state != null) {
            return;
        }
        StateSchema.Builder stateBuilder = new StateSchema.Builder();
        defineState(stateBuilder);
        defineCommands(commands = new CommandRegistry());
        UiSchema.Builder uiBuilder = new UiSchema.Builder();
        defineUi(uiBuilder);
        UiSessionSchema.Builder sessionBuilder = new UiSessionSchema.Builder();
        defineUiSessions(sessionBuilder);
        ui = uiBuilder.build();
        uiSessions = new UiSessions(sessionBuilder.build());
        // Field changes in the store call back here. Only persistent fields mark the block entity
        // changed for saving, so changes to other fields never trigger a save.
        StateStore store = new StateStore(stateBuilder.build(), field -> {
            if (field.persistent()) {
                setChanged();
            }
        });
        sync = new BlockEntitySync(this, store);
        // Assigned last, so if a hook or builder throws, state stays null and the next call runs
        // the whole build again.
        state = store;
    }

    public StateStore state() {
        ensureNetworkInfrastructure();
        return state;
    }

    public <T> T getState(StateKey<T> key) {
        return state().get(key);
    }

    /**
     * Queues the key with the sync helper to be drained on the next server tick. markStateDirty
     * goes through the store instead.
     */
    public void queueDirty(StateKey<?> key) {
        ensureNetworkInfrastructure();
        sync.queueDirty(key);
    }

    @Override
    public void markStateDirty(StateKey<?> key) {
        state().markDirty(key);
    }

    public UiSchema uiSchema() {
        ensureNetworkInfrastructure();
        return ui;
    }

    public UiSessions uiSessions() {
        ensureNetworkInfrastructure();
        return uiSessions;
    }

    public void tick() {
        // Client-side ticks do nothing. NetworkEntityBlock also gives no ticker on the client.
        if (level instanceof ServerLevel) {
            ensureNetworkInfrastructure();
            // Queued keys are drained before the sync tick and the subclass tick runs last, so any
            // key queued during serverTick is drained on the following tick.
            sync.drainQueuedDirty();
            sync.tick();
            serverTick();
        }
    }

    public ModularUI createModularUI(Player player) {
        ensureNetworkInfrastructure();
        return LdLibSchemaScreen.render(this, player);
    }

    public void openScreen(ServerPlayer player) {
        ensureNetworkInfrastructure();
        // Opens the LDLib block menu at this position, then registers the player with the sync
        // helper as a UI observer.
        BlockUIMenuType.openUI(player, worldPosition);
        sync.addUiObserver(player);
    }

    public UiCommandResult runCommand(ServerPlayer player, ResourceLocation commandId, byte[] data) {
        ensureNetworkInfrastructure();
        // A player who fails canBeUsedBy gets a rejected result and the command never runs. Either
        // way, the result is handed to the UI sessions before it is returned.
        UiCommandResult result = canBeUsedBy(player)
                ? commands.execute(new CommandRegistry.Context(this, player), commandId, data)
                : UiCommandResult.rejected("Too far from the block");
        uiSessions.deliverCommandResult(commandId, result);
        return result;
    }

    public void sendSnapshot(ServerPlayer player, SyncTarget target) {
        ensureNetworkInfrastructure();
        // Snapshots go only to players in this block entity's own level.
        if (player.level() == level) {
            sync.sendSnapshot(player, target);
        }
    }

    public Optional<byte[]> uiSessionSnapshot(ServerPlayer player, ResourceLocation typeId) {
        // Players who fail the use check get empty instead of a snapshot.
        return canBeUsedBy(player) ? uiSessions().snapshot(typeId, player) : Optional.empty();
    }

    public void applySyncedFields(List<EncodedFieldDelta> fields) {
        // Before the block entity has a level, synced fields are applied with no registry access.
        state().applySynced(fields, level == null ? null : level.registryAccess());
    }

    protected boolean canBeUsedBy(Player player) {
        // Usable only while neither the block entity nor the player is removed, both share a
        // level, and the player's squared distance to the block centre is at most 64 (8 blocks).
        // For example, an offset of (6, 0, 5) gives 61 and passes, while (6, 0, 6) gives 72 and
        // fails.
        return !isRemoved() && level != null && player.level() == level && !player.isRemoved()
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    /**
     * clientPacket selects the sync helper's initial client format. Otherwise every persistent
     * field is written, with no filter.
     */
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        ensureNetworkInfrastructure();
        if (clientPacket) {
            sync.writeInitialClientTag(tag, registries);
        } else {
            state.writePersistent(tag, registries, key -> true);
        }
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        ensureNetworkInfrastructure();
        if (clientPacket) {
            sync.readInitialClientTag(tag, registries);
        } else {
            state.readPersistent(tag, registries);
        }
    }

    public CompoundTag writeBlueprintState(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Uses the same persistent writer as saving, but filtered by shouldWriteBlueprintState so
        // subclasses can leave keys out of blueprints.
        state().writePersistent(tag, registries, this::shouldWriteBlueprintState);
        return tag;
    }

    public void readBlueprintState(CompoundTag tag, HolderLookup.Provider registries) {
        // No filter applies on read. Whatever persistent keys the tag holds are passed to the
        // store.
        state().readPersistent(tag, registries);
    }

    protected boolean shouldWriteBlueprintState(StateKey<?> key) {
        return true;
    }

    @Override
    protected final void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, false);
    }

    @Override
    protected final void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, false);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        write(tag, registries, true);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, true);
    }

    @Override
    public void onChunkUnloaded() {
        // A chunk unload goes to invalidate, while removal runs the base setRemoved and then
        // remove. Both hooks are empty here.
        invalidate();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        remove();
    }

    /**
     * Empty hooks for subclasses. destroy is never called from this class.
     */
    public void invalidate() {
    }

    public void remove() {
    }

    public void destroy() {
    }
}
