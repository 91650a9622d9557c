// Stand-in for Minecraft's InteractionResult: only the members Synaxis calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL
}
