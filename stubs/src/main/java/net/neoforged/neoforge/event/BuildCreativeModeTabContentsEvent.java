// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent.
package net.neoforged.neoforge.event;

import java.util.*;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.*;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /**
     * Takes only an Item; NeoForge's accepts any ItemLike and a tab visibility.
     */
    public void accept(Item item) {
        entries.add(new ItemStack(item));
    }

    public List<ItemStack> getEntries() {
        return entries;
    }
}
