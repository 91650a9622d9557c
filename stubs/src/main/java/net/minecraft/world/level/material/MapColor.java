// Stand-in for Minecraft's MapColor.
package net.minecraft.world.level.material;

public final class MapColor {
    /**
     * These constants hold no colour or index, unlike Minecraft's.
     */
    public static final MapColor STONE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor PODZOL = new MapColor();
    public static final MapColor COLOR_ORANGE = new MapColor();
    public static final MapColor COLOR_GRAY = new MapColor();
    public static final MapColor COLOR_RED = new MapColor();

    private MapColor() {
    }
}
