/*
 * Bootstraps the mod. The constructor receives the mod event bus from the loader and wires up
 * several things: language data generation, data gathering, common setup and the creative-tab
 * listeners. It then runs each registry class's register step against one shared CreateRegistrate,
 * which is created lazily. The creative tab is set on that registrate before the item and block
 * register calls run. The Sable blueprint compatibility is registered later, during common setup.
 * Other code builds namespaced ids through id and reaches the shared registrate through
 * getRegistrate.
 */
package com.brabefen.synaxis;

import com.mojang.logging.LogUtils;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.providers.ProviderType;
import com.tterrag.registrate.providers.RegistrateLangProvider;
import com.tterrag.registrate.util.nullness.NonNullSupplier;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisSableBlueprintCompat;
import com.brabefen.synaxis.datagen.SynaxisDataGenerators;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.network.SynaxisPackets;
import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;
import com.brabefen.synaxis.registry.SynaxisBlockEntities;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.brabefen.synaxis.registry.SynaxisCreativeTabs;
import com.brabefen.synaxis.registry.SynaxisEntities;
import com.brabefen.synaxis.registry.SynaxisItems;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(Synaxis.MOD_ID)
public final class Synaxis {
    public static final String MOD_ID = "synaxis";
    public static final String MOD_NAME = "Synaxis";

    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Lazy, so the registrate is built on the first getRegistrate call; every later call, here and
     * elsewhere, returns that same instance.
     */
    private static final NonNullSupplier<CreateRegistrate> REGISTRATE = NonNullSupplier.lazy(
            () -> CreateRegistrate.create(MOD_ID)
    );

    public Synaxis(IEventBus modEventBus, ModContainer modContainer) {
        // The lang provider only runs during data generation. These keys give English names to the
        // creative tab, the key-binding category and the four control chair key bindings.
        getRegistrate().addDataGenerator(ProviderType.LANG, (RegistrateLangProvider provider) -> {
            provider.add("itemGroup." + MOD_ID + ".main", MOD_NAME);
            provider.add("key.categories." + MOD_ID, MOD_NAME);
            provider.add("key.synaxis.control_chair.toggle_input", "Toggle Control Chair Input");
            provider.add("key.synaxis.control_chair.toggle_view_lock", "Toggle Control Chair View Lock");
            provider.add("key.synaxis.control_chair.reset_view", "Reset Control Chair View");
            provider.add("key.synaxis.control_chair.open_bindings", "Open Control Chair Bindings");
        });
        getRegistrate().registerEventListeners(modEventBus);
        modEventBus.addListener(SynaxisDataGenerators::gatherData);
        modEventBus.addListener(Synaxis::commonSetup);

        SynaxisCreativeTabs.register(modEventBus);
        modEventBus.addListener(SynaxisCreativeTabs::addItems);
        // Placed after the tab is registered and before the item and block registration calls, so
        // the default tab is in place while their entries are declared.
        getRegistrate().setCreativeTab(SynaxisCreativeTabs.MAIN);
        SynaxisItems.register();
        SynaxisBlocks.register();
        SynaxisBlockEntities.register();
        SynaxisEntities.register();
        SynaxisPackets.register(modEventBus);
        SynaxisPhysics.register();
        CimulinkWorldRuntimes.register();

        LOGGER.info("{} initialized", MOD_NAME);
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the compat registration on the main thread after the parallel setup
        // phase, when the deferred block entity types it reads are already bound.
        event.enqueueWork(SynaxisSableBlueprintCompat::register);
    }

    /**
     * For example, id("circuit") yields the location synaxis:circuit.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    public static CreateRegistrate getRegistrate() {
        return REGISTRATE.get();
    }
}
