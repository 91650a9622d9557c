/*
 * Pairs a session id with the codec that encodes and decodes its snapshots.
 */
package com.brabefen.synaxis.foundation.ui.session;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

public record UiSessionType<T>(ResourceLocation id, Codec<T> codec) {
    public static <T> UiSessionType<T> of(ResourceLocation id, Codec<T> codec) {
        return new UiSessionType<>(id, codec);
    }
}
