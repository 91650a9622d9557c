// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
