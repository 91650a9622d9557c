/*
 * A block reference inside a blueprint, made of a sub-level id and a position local to that
 * sub-level, written to and read back from NBT under SubLevel and Pos.
 */
package com.brabefen.synaxis.compat.sableblueprint;

import com.brabefen.synaxis.foundation.nbt.SynaxisNbt;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public record SynaxisBlueprintBlockRef(int subLevelId, BlockPos localPos) {
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("SubLevel", subLevelId);
        tag.put("Pos", SynaxisNbt.writeBlockPos(localPos));
        return tag;
    }

    public static Optional<SynaxisBlueprintBlockRef> fromTag(CompoundTag tag) {
        // A missing int SubLevel, or a Pos that readBlockPos cannot read, gives empty rather than
        // a ref with id 0.
        if (!tag.contains("SubLevel", Tag.TAG_INT)) {
            return Optional.empty();
        }
        return SynaxisNbt.readBlockPos(tag, "Pos").map(pos -> new SynaxisBlueprintBlockRef(tag.getInt("SubLevel"), pos));
    }
}
