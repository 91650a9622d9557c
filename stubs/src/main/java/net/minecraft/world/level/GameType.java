// Stand-in for Minecraft's GameType: only the constants Synaxis uses.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE
}
