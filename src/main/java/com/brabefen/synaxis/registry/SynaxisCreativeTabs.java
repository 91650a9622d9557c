/*
 * Registers this mod's main creative tab through a deferred register, which register must attach
 * to the mod bus, and fills the tab while tab contents are built.
 */
package com.brabefen.synaxis.registry;

import com.brabefen.synaxis.Synaxis;
import com.tterrag.registrate.util.entry.RegistryEntry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SynaxisCreativeTabs {
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Synaxis.MOD_ID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup." + Synaxis.MOD_ID + ".main"))
            .icon(() -> new ItemStack(SynaxisItems.AWE_IN_WAND.get()))
            .build());

    private SynaxisCreativeTabs() {
    }

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }

    /** Lists, in registration order, every item the registrate assigned to MAIN. */
    public static void addItems(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every tab, so other tabs are left alone.
        if (!event.getTabKey().equals(MAIN.getKey())) {
            return;
        }
        for (RegistryEntry<? extends Item> entry : Synaxis.getRegistrate().getAll(Registries.ITEM)) {
            // Only entries flagged for MAIN are accepted; other items registered by the registrate
            // are skipped.
            if (Synaxis.getRegistrate().isInCreativeTab(entry, MAIN.getKey())) {
                event.accept(entry.get());
            }
        }
    }
}
