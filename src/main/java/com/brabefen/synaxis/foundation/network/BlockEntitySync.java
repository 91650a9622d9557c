/*
 * Server-side helper owned by one block entity that turns changed state fields into network
 * packets. Dirty fields marked for UI go as delta packets to registered UI observers, and those
 * marked for render or tracking go to every player tracking the chunk. addUiObserver and
 * sendSnapshot push a full snapshot for one target. Keys queued through queueDirty collect in a
 * concurrent set until drainQueuedDirty hands them to owner.markStateDirty. tick then drains dirty
 * fields from the StateStore and sends them.
 */
package com.brabefen.synaxis.foundation.network;

import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.holder.ModularUIContainerMenu;
import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.brabefen.synaxis.foundation.state.StateField;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateStore;
import com.brabefen.synaxis.foundation.state.SyncTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;

public final class BlockEntitySync {
    private final NetworkBlockEntityAccess owner;
    private final StateStore state;
    /**
     * Stored as UUIDs, not player objects. sendToUiObservers prunes entries whose player is gone
     * or no longer has this block's UI open.
     */
    private final Set<UUID> uiObservers = new HashSet<>();
    private final Set<StateKey<?>> queuedDirty = ConcurrentHashMap.newKeySet();

    public BlockEntitySync(NetworkBlockEntityAccess owner, StateStore state) {
        this.owner = owner;
        this.state = state;
    }

    public void writeInitialClientTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Only render and tracking fields go into the initial tag. UI-only fields arrive by
        // snapshot when a UI observer is added.
        state.writeClientFields(tag, registries, field -> field.syncsTo(SyncTarget.RENDER) || field.syncsTo(SyncTarget.TRACKING));
    }

    public void readInitialClientTag(CompoundTag tag, HolderLookup.Provider registries) {
        state.readClientFields(tag, registries);
    }

    public void addUiObserver(ServerPlayer player) {
        uiObservers.add(player.getUUID());
        // The snapshot goes out right after registration, so the observer holds full UI state
        // before any delta arrives.
        sendSnapshot(player, SyncTarget.UI);
    }

    public void removeUiObserver(ServerPlayer player) {
        uiObservers.remove(player.getUUID());
    }

    public void queueDirty(StateKey<?> key) {
        queuedDirty.add(key);
    }

    public void drainQueuedDirty() {
        for (StateKey<?> key : queuedDirty) {
            // Marking only when remove returns true means each queued key is marked once, even if
            // another drain runs at the same time. A key added during iteration is handled either
            // now or on the next drain.
            if (queuedDirty.remove(key)) {
                owner.markStateDirty(key);
            }
        }
    }

    public void sendSnapshot(ServerPlayer player, SyncTarget target) {
        // Client-side copies of the block entity do nothing here.
        if (!(owner.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        List<StateField<?>> fields = state.schema().fields().stream()
                .filter(field -> field.syncsTo(target))
                .toList();
        // No packet is sent when the schema has no field for this target.
        if (fields.isEmpty()) {
            return;
        }

        PacketDistributor.sendToPlayer(
                player,
                new BlockStateSnapshotPayload(owner.getBlockPos(), target, state.encodeFields(fields, serverLevel.registryAccess()))
        );
    }

    public void tick() {
        if (!(owner.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        List<StateField<?>> dirty = state.drainDirtyFields(serverLevel.getGameTime());
        if (dirty.isEmpty()) {
            return;
        }

        List<StateField<?>> uiFields = new ArrayList<>();
        List<StateField<?>> trackingFields = new ArrayList<>();
        // A field that syncs to UI and also to render or tracking lands in both lists, so it is
        // encoded twice, once for each packet.
        for (StateField<?> field : dirty) {
            if (field.syncsTo(SyncTarget.UI)) {
                uiFields.add(field);
            }
            if (field.syncsTo(SyncTarget.RENDER) || field.syncsTo(SyncTarget.TRACKING)) {
                trackingFields.add(field);
            }
        }

        if (!uiFields.isEmpty()) {
            sendToUiObservers(new BlockStateDeltaPayload(owner.getBlockPos(), state.encodeFields(uiFields, serverLevel.registryAccess())));
        }

        if (!trackingFields.isEmpty()) {
            // Goes to every player tracking the chunk, UI observers included. A field marked for
            // both UI and tracking therefore reaches an observer in both deltas.
            PacketDistributor.sendToPlayersTrackingChunk(
                    serverLevel,
                    new ChunkPos(owner.getBlockPos()),
                    new BlockStateDeltaPayload(owner.getBlockPos(), state.encodeFields(trackingFields, serverLevel.registryAccess()))
            );
        }
    }

    private void sendToUiObservers(BlockStateDeltaPayload payload) {
        if (!(owner.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Sends and prunes in one pass. An observer who logged out, was removed or switched to
        // another menu is dropped, and gets nothing until added again.
        uiObservers.removeIf(uuid -> {
            ServerPlayer player = serverLevel.getServer().getPlayerList().getPlayer(uuid);
            if (player == null || player.isRemoved() || !isWatchingOwnerUi(player)) {
                return true;
            }
            PacketDistributor.sendToPlayer(player, payload);
            return false;
        });
    }

    private boolean isWatchingOwnerUi(ServerPlayer player) {
        if (!(player.containerMenu instanceof ModularUIContainerMenu menu)) {
            return false;
        }
        if (!(menu.uiHolder instanceof BlockUIMenuType.BlockUIHolder blockHolder)) {
            return false;
        }
        // Matched by position only, so any block UI holder opened at this position counts as
        // watching.
        return blockHolder.pos.equals(owner.getBlockPos());
    }
}
