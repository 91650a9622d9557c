// Stand-in for Minecraft's ChatFormatting: only the members Synaxis calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, AQUA, RED, YELLOW, WHITE
}
