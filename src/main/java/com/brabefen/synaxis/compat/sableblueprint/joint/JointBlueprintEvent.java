/*
 * Saves and restores the pending joint links of companion physics block entities when Sable
 * blueprints are saved and placed. On save, every block inside each sub-level frame's storage
 * bounds is scanned. Each companion with a connection intent becomes a manifest entry of
 * blueprint-relative references, and the manifest is merged into the event data only if at least
 * one entry exists. On place, each entry's owner and target references are mapped to new world
 * positions, the expected sub-level is mapped to its placed UUID, and the intent is set again on
 * the placed block entity. Entries whose references cannot be resolved are skipped, both when
 * saving and when placing.
 */
package com.brabefen.synaxis.compat.sableblueprint.joint;

import com.brabefen.synaxis.compat.sableblueprint.SableBlueprintRefs;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisBlueprintBlockRef;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisBlueprintSubLevelRef;
import com.brabefen.synaxis.foundation.blockentity.CompanionPhysicsBlockEntity;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintSaveSession;
import dev.rew1nd.sableschematicapi.api.blueprint.SableBlueprintEvent;
import dev.rew1nd.sableschematicapi.api.blueprint.SubLevelSaveFrame;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class JointBlueprintEvent implements SableBlueprintEvent {
    @Override
    public ResourceLocation id() {
        return JointBlueprintManifest.EVENT_ID;
    }

    @Override
    public void onSaveAfterBlocks(BlueprintSaveSession session, CompoundTag data) {
        // With no surviving entries nothing is written, so blueprints without joints carry no
        // joint keys in their data.
        capture(session).ifPresent(manifest -> copyInto(data, manifest.toTag()));
    }

    @Override
    public void onPlaceAfterBlockEntities(BlueprintPlaceSession session, CompoundTag data) {
        // If fromTag yields empty, as it does for data saved without a manifest, placement does
        // nothing here.
        JointBlueprintManifest.fromTag(data).ifPresent(manifest -> restore(session, manifest));
    }

    private static Optional<JointBlueprintManifest> capture(BlueprintSaveSession session) {
        ServerLevel level = session.level();
        List<JointBlueprintManifest.Entry> entries = new ArrayList<>();

        for (SubLevelSaveFrame frame : session.frames()) {
            captureFrame(level, session, frame, entries);
        }

        JointBlueprintManifest manifest = new JointBlueprintManifest(entries);

        return manifest.isEmpty() ? Optional.empty() : Optional.of(manifest);
    }

    private static void captureFrame(
            ServerLevel level,
            BlueprintSaveSession session,
            SubLevelSaveFrame frame,
            List<JointBlueprintManifest.Entry> entries
    ) {
        BoundingBox3i bounds = frame.storageBounds();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // The bounds are inclusive at both ends, so minX 0 to maxX 1 visits x = 0 and x = 1. Every
        // position costs one block entity lookup, so the scan grows with the volume of the box.
        for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
            for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
                for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                    pos.set(x, y, z);
                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    if (blockEntity instanceof CompanionPhysicsBlockEntity companion) {
                        captureEntry(session, companion).ifPresent(entries::add);
                    }
                }
            }
        }
    }

    private static Optional<JointBlueprintManifest.Entry> captureEntry(
            BlueprintSaveSession session,
            CompanionPhysicsBlockEntity companion
    ) {
        // A companion with no pending intent has nothing to record.
        if (!companion.hasConnectionIntent()) {
            return Optional.empty();
        }

        Optional<SynaxisBlueprintBlockRef> ownerRef = blockRef(session, companion.getBlockPos());
        Optional<SynaxisBlueprintBlockRef> targetRef = blockRef(session, companion.connectionTarget());
        // Both ends must resolve to block refs in the save. A link whose target lies outside the
        // saved frames is dropped rather than saved pointing at nothing.
        if (ownerRef.isEmpty() || targetRef.isEmpty()) {
            return Optional.empty();
        }

        Optional<SynaxisBlueprintSubLevelRef> expectedRef = companion.expectedCompanionUuid()
                .flatMap(session::subLevelRef)
                .map(SableBlueprintRefs::fromApi);
        // If a UUID is expected but its sub-level was not part of this save, the whole entry is
        // dropped. A companion with no expected UUID is still saved, with an empty expectedRef.
        if (companion.expectedCompanionUuid().isPresent() && expectedRef.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(new JointBlueprintManifest.Entry(
                ownerRef.get(),
                targetRef.get(),
                companion.companionDirection(),
                companion.companionAlignmentDirection(),
                expectedRef
        ));
    }

    private static void restore(BlueprintPlaceSession session, JointBlueprintManifest manifest) {
        ServerLevel level = session.level();

        for (JointBlueprintManifest.Entry entry : manifest.entries()) {
            BlockPos ownerPos = session.mapBlock(SableBlueprintRefs.toApi(entry.ownerRef()));
            BlockPos targetPos = session.mapBlock(SableBlueprintRefs.toApi(entry.targetRef()));
            // A null position means that block could not be mapped in this placement. Only that
            // entry is skipped; the loop continues with the rest.
            if (ownerPos == null || targetPos == null) {
                continue;
            }

            BlockEntity blockEntity = level.getBlockEntity(ownerPos);
            if (blockEntity instanceof CompanionPhysicsBlockEntity companion) {
                UUID expectedUuid = mappedExpectedUuid(session, entry).orElse(null);
                // No UUID could be mapped, so the overload without an expected companion is used.
                if (expectedUuid == null) {
                    companion.setConnectionIntent(
                            targetPos,
                            entry.direction(),
                            entry.alignmentDirection()
                    );
                } else {
                    companion.setConnectionIntent(
                            targetPos,
                            entry.direction(),
                            entry.alignmentDirection(),
                            expectedUuid
                    );
                }
                // Marks the block entity changed so the restored intent is persisted with its
                // chunk.
                blockEntity.setChanged();
            }
        }
    }

    private static Optional<UUID> mappedExpectedUuid(
            BlueprintPlaceSession session,
            JointBlueprintManifest.Entry entry
    ) {
        // First choice: the saved expected sub-level ref, mapped to the UUID of its placed copy.
        UUID expectedUuid = entry.expectedSubLevelRef()
                .map(SableBlueprintRefs::toApi)
                .map(session::mapSubLevel)
                .orElse(null);
        if (expectedUuid != null) {
            return Optional.of(expectedUuid);
        }

        // Fallback: the sub-level placed for the target's own sub-level id. An entry saved without
        // an expected ref still gets the UUID of the sub-level now holding its target. The result
        // is empty only when neither resolves, which makes restore use the UUID-less overload.
        ServerSubLevel placedSubLevel = session.placedSubLevel(entry.targetRef().subLevelId());
        return placedSubLevel == null ? Optional.empty() : Optional.of(placedSubLevel.getUniqueId());
    }

    private static Optional<SynaxisBlueprintBlockRef> blockRef(BlueprintSaveSession session, BlockPos storagePos) {
        return session.blockRef(storagePos).map(SableBlueprintRefs::fromApi);
    }

    /**
     * Copies key by key so the manifest merges into the shared data tag without dropping keys
     * already in it. Any key with the same name is overwritten, and copying each value keeps the
     * two tags from sharing nested tags.
     */
    private static void copyInto(CompoundTag target, CompoundTag source) {
        for (String key : source.getAllKeys()) {
            Tag value = source.get(key);
            if (value != null) {
                target.put(key, value.copy());
            }
        }
    }
}
