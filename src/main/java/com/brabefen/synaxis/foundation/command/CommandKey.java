/*
 * Pairs a command id with the codec used to decode its payload; fromState reuses a state key's
 * codec so the command carries a value of that field's type.
 */
package com.brabefen.synaxis.foundation.command;

import com.brabefen.synaxis.foundation.state.StateKey;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

public record CommandKey<T>(ResourceLocation id, Codec<T> codec) {
    public static <T> CommandKey<T> of(ResourceLocation id, Codec<T> codec) {
        return new CommandKey<>(id, codec);
    }

    public static <T> CommandKey<T> fromState(ResourceLocation id, StateKey<T> key) {
        return new CommandKey<>(id, key.codec());
    }
}
