// Stand-in for Minecraft's MapColor.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor STONE = new MapColor(11);
    public static final MapColor METAL = new MapColor(6);
    public static final MapColor PODZOL = new MapColor(34);
    public static final MapColor COLOR_ORANGE = new MapColor(15);
    public static final MapColor COLOR_GRAY = new MapColor(21);
    public static final MapColor COLOR_RED = new MapColor(28);

    public final int id;

    private MapColor(int id) {
        this.id = id;
    }
}
