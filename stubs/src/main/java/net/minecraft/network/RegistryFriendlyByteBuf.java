// Stand-in for Minecraft's RegistryFriendlyByteBuf: only the members Synaxis calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
    }

    public RegistryFriendlyByteBuf(byte[] bytes) {
        super(bytes);
    }
}
