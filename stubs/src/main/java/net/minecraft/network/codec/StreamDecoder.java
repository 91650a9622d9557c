// Stand-in for Minecraft's StreamDecoder: only the members Synaxis calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<B, V> {
    V decode(B buffer);
}
