/*
 * Boots the mod in-process the way the host would, then builds a matching server and client so
 * tests can drive both sides. start builds a fresh event bus and constructs the mod on it. It then
 * posts the registry, payload and common-setup events, constructs the client side on the same bus
 * and collects key mappings and the main tab's contents. After that it creates a server level
 * whose player list holds a player, and installs a client whose local player has that player's id.
 * The result is cached, so every caller in the JVM shares one level, one player and one client.
 * tick advances that shared state by one server tick and one client tick, and main uses both to
 * place every registered block and run it for twenty ticks.
 */
package com.brabefen.synaxis.example;

import com.brabefen.synaxis.*;
import com.brabefen.synaxis.registry.SynaxisCreativeTabs;
import com.tterrag.registrate.util.entry.RegistryEntry;

import java.nio.file.Path;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Plays the host's part and no more: the mod bus, registration, common setup and the client
 * start, then a server level with a player and a client whose local player is that player.
 */
public final class SynaxisExample {
    /**
     * The server player and the local player are both built with this id, so a payload sent by the
     * client resolves to the same player on the server.
     */
    public static final UUID PLAYER_ID = new UUID(0L, 1L);

    /**
     * Bundles the handles that tests need: the mod bus for posting more events, the collected tab
     * and key events for inspection, and the two sides of the game.
     */
    public record Start(IEventBus modBus, BuildCreativeModeTabContentsEvent mainTab, RegisterKeyMappingsEvent keys,
                        ServerLevel serverLevel, ServerPlayer serverPlayer, Minecraft client) {
    }

    /**
     * Null until the first call to start; guarded by the synchronized start method.
     */
    private static Start start;

    private SynaxisExample() {
    }

    /** Starts the mod once per JVM, as the host does once per launch; later calls return that start. */
    public static synchronized Start start() {
        if (start != null) {
            return start;
        }
        // Roots the game paths in a synaxis-example folder under the system temp directory before
        // the mod is constructed, so anything the mod writes lands there.
        FMLPaths.loadAbsolutePaths(Path.of(System.getProperty("java.io.tmpdir"), "synaxis-example"));
        IEventBus modBus = BusBuilder.builder().build();
        new Synaxis(modBus, new ModContainer(Synaxis.MOD_ID));
        // Blocks are registered before items and block entity types, because block items and block
        // entity types refer to already registered blocks. Creative tabs get a new MappedRegistry
        // rather than a built-in one.
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, new MappedRegistry<>()));
        modBus.post(new RegisterPayloadHandlersEvent());
        // Common setup can queue work; runEnqueuedWork executes it here, otherwise that deferred
        // setup would never happen.
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();

        // The client side subscribes to the same bus after common setup, so the key-mapping and
        // tab events posted next reach its handlers.
        new SynaxisClient(modBus);
        RegisterKeyMappingsEvent keys = modBus.post(new RegisterKeyMappingsEvent());
        BuildCreativeModeTabContentsEvent mainTab = modBus.post(new BuildCreativeModeTabContentsEvent(SynaxisCreativeTabs.MAIN.getKey()));

        ServerLevel serverLevel = new ServerLevel(new MinecraftServer());
        ServerPlayer serverPlayer = new ServerPlayer(serverLevel, PLAYER_ID);
        // The player is added to the server's player list so that server code looking players up,
        // or sending to all players, finds it.
        serverLevel.getServer().getPlayerList().getPlayers().add(serverPlayer);
        Minecraft client = new Minecraft();
        client.level = new ClientLevel();
        client.player = new LocalPlayer(client.level, PLAYER_ID);
        // Code that calls Minecraft.getInstance() now gets this client, whose level and player are
        // already set.
        Minecraft.setInstance(client);
        start = new Start(modBus, mainTab, keys, serverLevel, serverPlayer, client);
        return start;
    }

    /** One server tick of the level, then one client tick. */
    public static void tick(Start start) {
        ServerLevel level = start.serverLevel();
        // Game time is advanced before any tick event, so handlers already see the new tick's
        // time.
        level.setGameTime(level.getGameTime() + 1);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
        // Block entities tick between the level's Pre and Post events, in the same order as a
        // running server.
        level.tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static void main(String[] args) {
        Start start = start();
        List<RegistryEntry<? extends Block>> blocks = Synaxis.getRegistrate().getAll(Registries.BLOCK);
        for (int i = 0; i < blocks.size(); i++) {
            // Block i goes to x = 2i at y 64, so blocks 0, 1, 2 sit at x 0, 2, 4 with an empty
            // column between them; flag 3 is the usual update-and-notify placement.
            start.serverLevel().setBlock(new BlockPos(2 * i, 64, 0), blocks.get(i).get().defaultBlockState(), 3);
        }
        for (int tick = 0; tick < 20; tick++) {
            tick(start);
        }
        // Prints the count and registry paths of the blocks that were placed and then ticked by
        // the twenty ticks above.
        System.out.println(blocks.size() + " blocks, each placed and ticked 20 times: " + blocks.stream().map(b -> b.getId().getPath()).toList());
        System.out.println("Block entity types: " + Synaxis.getRegistrate().getAll(Registries.BLOCK_ENTITY_TYPE).stream().map(e -> e.getId().getPath()).toList());
        System.out.println("Creative tab items: " + start.mainTab().getEntries().size() + ", key mappings: " + start.keys().registered.size());
    }
}
