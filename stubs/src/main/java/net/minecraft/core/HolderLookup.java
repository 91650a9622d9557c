// Stand-in for Minecraft's HolderLookup: only the members Synaxis calls (a registry-access handle).
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
