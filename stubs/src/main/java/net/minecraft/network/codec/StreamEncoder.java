// Stand-in for Minecraft's StreamEncoder: only the members Synaxis calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<B, V> {
    void encode(B buffer, V value);
}
