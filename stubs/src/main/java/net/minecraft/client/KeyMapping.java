// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

import java.util.*;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
        ALL.add(this);
    }

    public boolean matches(int key, int scanCode) {
        return key == this.key;
    }

    public void setDown(boolean down) {
        // Counts a click on each press; Minecraft's setDown only sets the held state.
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
