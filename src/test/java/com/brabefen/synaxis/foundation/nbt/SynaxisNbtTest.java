/*
 * Pins down which shapes SynaxisNbt.readBlockPos accepts and which give an empty Optional. It
 * accepts what writeBlockPos produces, compounds with upper- or lower-case X/Y/Z int keys, and a
 * packed long; it rejects missing, blank or null keys, a null compound, other tag types and
 * incomplete compounds.
 */
package com.brabefen.synaxis.foundation.nbt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;

import org.junit.jupiter.api.Test;

class SynaxisNbtTest {
    @Test
    void writtenPositionReadsBackAndNullBecomesOrigin() {
        CompoundTag tag = new CompoundTag();
        tag.put("pos", SynaxisNbt.writeBlockPos(new BlockPos(12, -64, -7)));
        // A null position is still written, and it reads back as the origin rather than as empty.
        tag.put("none", SynaxisNbt.writeBlockPos(null));
        assertEquals(Optional.of(new BlockPos(12, -64, -7)), SynaxisNbt.readBlockPos(tag, "pos"));
        assertEquals(Optional.of(BlockPos.ZERO), SynaxisNbt.readBlockPos(tag, "none"));
    }

    @Test
    void readsLegacyCompoundsAndPackedLongs() {
        // When both key cases are present, the upper-case keys win: (1, 2, 3) is read, not (9, 9,
        // 9).
        CompoundTag both = new CompoundTag();
        both.putInt("X", 1);
        both.putInt("Y", 2);
        both.putInt("Z", 3);
        both.putInt("x", 9);
        both.putInt("y", 9);
        both.putInt("z", 9);
        CompoundTag lower = new CompoundTag();
        lower.putInt("x", 4);
        lower.putInt("y", 5);
        lower.putInt("z", 6);
        CompoundTag tag = new CompoundTag();
        tag.put("both", both);
        tag.put("lower", lower);
        // A packed long from BlockPos.asLong must decode to the same coordinates, including the
        // negative x of -30.
        tag.put("packed", LongTag.valueOf(new BlockPos(-30, 70, 1000).asLong()));
        assertEquals(Optional.of(new BlockPos(1, 2, 3)), SynaxisNbt.readBlockPos(tag, "both"));
        assertEquals(Optional.of(new BlockPos(4, 5, 6)), SynaxisNbt.readBlockPos(tag, "lower"));
        assertEquals(Optional.of(new BlockPos(-30, 70, 1000)), SynaxisNbt.readBlockPos(tag, "packed"));
    }

    @Test
    void missingBlankOrOtherTagsGiveEmpty() {
        // Z stored as a long instead of an int makes the compound incomplete, so it reads as
        // empty.
        CompoundTag partial = new CompoundTag();
        partial.putInt("X", 1);
        partial.putInt("Y", 2);
        partial.putLong("Z", 3L);
        CompoundTag tag = new CompoundTag();
        tag.put("text", StringTag.valueOf("1,2,3"));
        tag.put("partial", partial);
        // A blank key gives empty even though a long tag is stored under it.
        tag.put(" ", LongTag.valueOf(0L));
        assertEquals(Optional.empty(), SynaxisNbt.readBlockPos(tag, "missing"));
        assertEquals(Optional.empty(), SynaxisNbt.readBlockPos(tag, " "));
        // A null key or a null compound gives empty rather than throwing, and a string tag such as
        // "1,2,3" is not parsed.
        assertEquals(Optional.empty(), SynaxisNbt.readBlockPos(tag, null));
        assertEquals(Optional.empty(), SynaxisNbt.readBlockPos(null, "text"));
        assertEquals(Optional.empty(), SynaxisNbt.readBlockPos(tag, "text"));
        assertEquals(Optional.empty(), SynaxisNbt.readBlockPos(tag, "partial"));
    }
}
