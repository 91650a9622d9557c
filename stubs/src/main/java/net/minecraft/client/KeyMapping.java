// Stand-in for Minecraft's KeyMapping: only the members Synaxis calls; setDown(true) also queues a click.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean matches(int key, int scanCode) {
        return key == this.key;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.down = false;
            mapping.clickCount = 0;
        }
    }

    public static void resetToggleKeys() {
    }
}
