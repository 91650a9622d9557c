/*
 * Writes block positions to NBT and reads them back, accepting several stored shapes. readBlockPos
 * first tries the current NbtUtils format. It then falls back to a compound with int X/Y/Z or
 * x/y/z keys, and then to a packed long. It returns empty when none of these match.
 */
package com.brabefen.synaxis.foundation.nbt;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

public final class SynaxisNbt {
    private SynaxisNbt() {
    }

    public static Tag writeBlockPos(BlockPos pos) {
        // A null position is written as the origin, so a later read yields BlockPos.ZERO rather
        // than empty.
        return NbtUtils.writeBlockPos(pos == null ? BlockPos.ZERO : pos);
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        // Null tags, blank keys and absent entries return empty before NbtUtils is consulted.
        if (tag == null || key == null || key.isBlank() || !tag.contains(key)) {
            return Optional.empty();
        }

        Optional<BlockPos> current = NbtUtils.readBlockPos(tag, key);
        if (current.isPresent()) {
            return current.map(BlockPos::immutable);
        }

        Tag value = tag.get(key);
        if (value instanceof CompoundTag compound) {
            return readLegacyCompoundBlockPos(compound);
        }

        if (value instanceof LongTag longTag) {
            // Unpacks a long in the BlockPos.asLong layout with BlockPos.of.
            return Optional.of(BlockPos.of(longTag.getAsLong()).immutable());
        }

        return Optional.empty();
    }

    private static Optional<BlockPos> readLegacyCompoundBlockPos(CompoundTag tag) {
        // Uppercase keys win when both sets are present. Each coordinate must be an int tag, so an
        // X stored as a double fails this check and falls through.
        if (hasIntCoordinates(tag, "X", "Y", "Z")) {
            return Optional.of(new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z")).immutable());
        }

        if (hasIntCoordinates(tag, "x", "y", "z")) {
            return Optional.of(new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")).immutable());
        }

        return Optional.empty();
    }

    private static boolean hasIntCoordinates(CompoundTag tag, String x, String y, String z) {
        return tag.contains(x, Tag.TAG_INT)
                && tag.contains(y, Tag.TAG_INT)
                && tag.contains(z, Tag.TAG_INT);
    }
}
