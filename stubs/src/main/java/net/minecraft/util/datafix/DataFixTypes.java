// Stand-in for Minecraft's data fixer types: Synaxis names the type only (its saved data passes none).
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
