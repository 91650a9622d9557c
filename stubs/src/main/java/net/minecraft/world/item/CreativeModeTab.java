// Stand-in for Minecraft's CreativeModeTab: title and icon are not drawn here.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class CreativeModeTab {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder title(Component title) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab();
        }
    }
}
