/*
 * Holds a blueprint's joint intents and converts them to and from NBT under Entries. Each entry
 * carries an owner block ref, a target block ref, a direction, an alignment direction and an
 * optional expected sub-level.
 */
package com.brabefen.synaxis.compat.sableblueprint.joint;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisBlueprintBlockRef;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisBlueprintSubLevelRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public record JointBlueprintManifest(List<Entry> entries) {
    public static final ResourceLocation EVENT_ID = Synaxis.id("joint_intents");

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public CompoundTag toTag() {
        ListTag list = new ListTag();
        for (Entry entry : entries) {
            CompoundTag tag = new CompoundTag();
            tag.put("Owner", entry.ownerRef().toTag());
            tag.put("Target", entry.targetRef().toTag());
            tag.putInt("Direction", entry.direction().ordinal());
            tag.putInt("Alignment", entry.alignmentDirection().ordinal());
            // Expected is written only when present; fromTag reads its absence back as an empty
            // optional.
            entry.expectedSubLevelRef().ifPresent(ref -> tag.putInt("Expected", ref.subLevelId()));
            list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.put("Entries", list);
        return root;
    }

    public static Optional<JointBlueprintManifest> fromTag(CompoundTag root) {
        // A root with no Entries list gives empty, which differs from a present manifest whose
        // list is empty.
        if (!root.contains("Entries", Tag.TAG_LIST)) {
            return Optional.empty();
        }
        List<Entry> entries = new ArrayList<>();
        ListTag list = root.getList("Entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            Optional<SynaxisBlueprintBlockRef> target = SynaxisBlueprintBlockRef.fromTag(tag.getCompound("Target"));
            // An entry is kept only when both Owner and Target parse; a bad entry is dropped and
            // the rest still load.
            SynaxisBlueprintBlockRef.fromTag(tag.getCompound("Owner")).filter(owner -> target.isPresent()).ifPresent(owner -> entries.add(new Entry(
                    owner, target.get(), direction(tag.getInt("Direction")), direction(tag.getInt("Alignment")),
                    tag.contains("Expected", Tag.TAG_INT) ? Optional.of(new SynaxisBlueprintSubLevelRef(tag.getInt("Expected"))) : Optional.empty())));
        }
        return Optional.of(new JointBlueprintManifest(entries));
    }

    private static Direction direction(int ordinal) {
        // floorMod maps any stored int onto the six directions: 6 reads as ordinal 0 and -2 as
        // ordinal 4.
        return Direction.values()[Math.floorMod(ordinal, 6)];
    }

    public record Entry(
            SynaxisBlueprintBlockRef ownerRef,
            SynaxisBlueprintBlockRef targetRef,
            Direction direction,
            Direction alignmentDirection,
            Optional<SynaxisBlueprintSubLevelRef> expectedSubLevelRef
    ) {
    }
}
