/*
 * Pairs a state field's id with that field's value already encoded to bytes; it is one entry in a
 * block state delta or snapshot. The codec writes the id and then a length-prefixed byte array,
 * and reads them back in that order.
 */
package com.brabefen.synaxis.foundation.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record EncodedFieldDelta(ResourceLocation fieldId, byte[] data) {
    public static final StreamCodec<RegistryFriendlyByteBuf, EncodedFieldDelta> STREAM_CODEC =
            StreamCodec.ofMember(EncodedFieldDelta::write, EncodedFieldDelta::read);

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeResourceLocation(fieldId);
        buffer.writeByteArray(data);
    }

    private static EncodedFieldDelta read(RegistryFriendlyByteBuf buffer) {
        return new EncodedFieldDelta(buffer.readResourceLocation(), buffer.readByteArray());
    }
}
