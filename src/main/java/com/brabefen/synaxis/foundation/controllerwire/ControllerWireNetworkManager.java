/*
 * Level-saved set of controller wires, indexed by target block, that turns controller channel
 * values into signal strengths of 0 to 15 at their targets. get fetches or creates the data for a
 * level and binds that level, which getSignalAt and the neighbour notifications rely on. toggle is
 * the only mutation: add, load and the server-side wire action all pass through it, and each call
 * marks the data dirty and notifies the target. save writes each wire as a compound of positions,
 * channel and face ordinal, and load replays them through toggle.
 */
package com.brabefen.synaxis.foundation.controllerwire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class ControllerWireNetworkManager extends SavedData {
    private static final SavedData.Factory<ControllerWireNetworkManager> FACTORY =
            new SavedData.Factory<>(ControllerWireNetworkManager::new, ControllerWireNetworkManager::load, null);

    /**
     * Grouped by target so getSignalAt only scans wires ending at the queried block; a target
     * whose list becomes empty is removed.
     */
    private final Map<BlockPos, List<ControllerWire>> byTarget = new HashMap<>();
    private ServerLevel level;

    public static ControllerWireNetworkManager get(ServerLevel level) {
        ControllerWireNetworkManager manager = level.getDataStorage().computeIfAbsent(FACTORY, "synaxis_controller_wires");
        // The level is not saved and is rebound on every get; during load it is still null, so
        // notifyTarget does nothing there.
        manager.level = level;
        return manager;
    }

    public List<ControllerWire> wires() {
        // Builds a new flattened list on each call, so add and controllerChanged scan every wire.
        return byTarget.values().stream().flatMap(List::stream).toList();
    }

    public void add(ControllerWire wire) {
        if (!wires().contains(wire)) {
            toggle(wire);
        }
    }

    public boolean toggle(ControllerWire wire) {
        List<ControllerWire> wires = byTarget.computeIfAbsent(wire.target(), pos -> new ArrayList<>());
        // If the wire was present, removal succeeds and added is false; otherwise it is appended
        // and added is true.
        boolean added = !wires.remove(wire) && wires.add(wire);
        if (wires.isEmpty()) {
            byTarget.remove(wire.target());
        }
        setDirty();
        notifyTarget(wire);
        return added;
    }

    public int getSignalAt(BlockPos pos, Direction direction) {
        int signal = 0;
        // The strongest matching wire wins. The channel value's magnitude is capped at 1 and
        // scaled to 15; for example, -0.5 gives round(7.5) = 8.
        for (ControllerWire wire : byTarget.getOrDefault(pos, List.of())) {
            // Only wires on the asked face count, and a controller that is no longer a
            // ControllerWireSource contributes nothing.
            if (wire.face() == direction && level.getBlockEntity(wire.controller()) instanceof ControllerWireSource source) {
                signal = Math.max(signal, (int) Math.round(Math.min(1.0, Math.abs(source.channelValue(wire.channel()))) * 15));
            }
        }
        return signal;
    }

    public void controllerChanged(BlockPos controller) {
        // Targets of every wire from this controller are notified so they read the new channel
        // values.
        wires().stream().filter(wire -> wire.controller().equals(controller)).forEach(this::notifyTarget);
    }

    private void notifyTarget(ControllerWire wire) {
        if (level != null) {
            // The controller's current block is given as the source of the change.
            level.neighborChanged(wire.target(), level.getBlockState(wire.controller()).getBlock(), wire.controller());
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (ControllerWire wire : wires()) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("From", wire.controller().asLong());
            entry.putLong("To", wire.target().asLong());
            entry.putInt("Channel", wire.channel());
            // The face is stored as its enum ordinal; load applies floorMod 6 so any stored
            // integer maps to a valid Direction.
            entry.putInt("Face", wire.face().ordinal());
            list.add(entry);
        }
        tag.put("Wires", list);
        return tag;
    }

    private static ControllerWireNetworkManager load(CompoundTag tag, HolderLookup.Provider registries) {
        ControllerWireNetworkManager manager = new ControllerWireNetworkManager();
        ListTag list = tag.getList("Wires", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            // Loading replays each entry through toggle, so two identical saved entries cancel
            // each other out.
            manager.toggle(new ControllerWire(BlockPos.of(e.getLong("From")), e.getInt("Channel"), BlockPos.of(e.getLong("To")),
                    Direction.values()[Math.floorMod(e.getInt("Face"), 6)]));
        }
        return manager;
    }
}
