/*
 * Saves controller wires into a Sable blueprint and rebuilds them on placement. Save walks every
 * wire in the level's wire manager. For each wire whose controller and target both have a
 * blueprint ref, it writes the two refs, the channel and the face ordinal under Wires. Placement
 * maps both refs to their new positions and adds a fresh wire with the same channel and face to
 * the level's manager.
 */
package com.brabefen.synaxis.compat.sableblueprint.controllerwire;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.compat.sableblueprint.SableBlueprintRefs;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisBlueprintBlockRef;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWire;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireNetworkManager;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintSaveSession;
import dev.rew1nd.sableschematicapi.api.blueprint.SableBlueprintEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class ControllerWireBlueprintEvent implements SableBlueprintEvent {
    @Override
    public ResourceLocation id() {
        return Synaxis.id("controller_wires");
    }

    @Override
    public void onSaveAfterBlocks(BlueprintSaveSession session, CompoundTag data) {
        ListTag wires = new ListTag();
        for (ControllerWire wire : ControllerWireNetworkManager.get(session.level()).wires()) {
            // The nested ifPresent calls save a wire only when both of its ends lie inside the
            // blueprint; others are dropped.
            session.blockRef(wire.controller()).ifPresent(controller -> session.blockRef(wire.target()).ifPresent(target -> {
                CompoundTag tag = new CompoundTag();
                tag.put("From", SableBlueprintRefs.fromApi(controller).toTag());
                tag.put("To", SableBlueprintRefs.fromApi(target).toTag());
                tag.putInt("Channel", wire.channel());
                // The face is stored as its Direction ordinal, 0 to 5.
                tag.putInt("Face", wire.face().ordinal());
                wires.add(tag);
            }));
        }
        data.put("Wires", wires);
    }

    @Override
    public void onPlaceAfterBlockEntities(BlueprintPlaceSession session, CompoundTag data) {
        ListTag wires = data.getList("Wires", Tag.TAG_COMPOUND);
        for (int i = 0; i < wires.size(); i++) {
            CompoundTag tag = wires.getCompound(i);
            BlockPos from = placed(session, tag.getCompound("From"));
            BlockPos to = placed(session, tag.getCompound("To"));
            if (from != null && to != null) {
                ControllerWireNetworkManager.get(session.level())
                        .add(new ControllerWire(from, tag.getInt("Channel"), to, Direction.values()[Math.floorMod(tag.getInt("Face"), 6)]));
            }
        }
    }

    /**
     * Gives null when the ref tag cannot be parsed; the caller then skips that wire.
     */
    private static BlockPos placed(BlueprintPlaceSession session, CompoundTag ref) {
        return SynaxisBlueprintBlockRef.fromTag(ref).map(r -> session.mapBlock(SableBlueprintRefs.toApi(r))).orElse(null);
    }
}
