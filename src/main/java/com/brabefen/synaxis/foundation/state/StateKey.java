/*
 * Identifies a state field by id and carries the codec used to encode it, plus the fallback value
 * used when the getter returns null. Equality and hashing use only the id, so two keys with the
 * same id but different codecs or fallbacks count as the same key.
 */
package com.brabefen.synaxis.foundation.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public record StateKey<T>(ResourceLocation id, Codec<T> codec, T fallback) {
    /**
     * UUIDs are encoded as their string form; parseUuid turns text that UUID.fromString rejects
     * into a DataResult error instead of an exception.
     */
    private static final Codec<UUID> UUID_CODEC = Codec.STRING.comapFlatMap(StateKey::parseUuid, UUID::toString);

    public static <T> StateKey<T> codec(ResourceLocation id, Codec<T> codec, T fallback) {
        return new StateKey<>(id, codec, fallback);
    }

    public static StateKey<Double> doubleKey(ResourceLocation id, double fallback) {
        return new StateKey<>(id, Codec.DOUBLE, fallback);
    }

    public static StateKey<Boolean> bool(ResourceLocation id, boolean fallback) {
        return new StateKey<>(id, Codec.BOOL, fallback);
    }

    public static StateKey<UUID> uuid(ResourceLocation id, UUID fallback) {
        return new StateKey<>(id, UUID_CODEC, fallback);
    }

    public static StateKey<String> string(ResourceLocation id, String fallback) {
        return new StateKey<>(id, Codec.STRING, fallback);
    }

    private static DataResult<UUID> parseUuid(String text) {
        try {
            return DataResult.success(UUID.fromString(text));
        } catch (IllegalArgumentException invalid) {
            return DataResult.error(() -> "Not a UUID: " + text);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StateKey<?> key && key.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
