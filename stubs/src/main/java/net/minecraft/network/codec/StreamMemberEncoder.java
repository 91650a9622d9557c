// Stand-in for Minecraft's StreamMemberEncoder: only the members Synaxis calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<B, V> {
    void encode(V value, B buffer);
}
