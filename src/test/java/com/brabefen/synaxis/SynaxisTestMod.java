/*
 * Test support that starts the mod on a fresh event bus and places its blocks into a level. load
 * is synchronized and guarded by a flag, so every test class can call it from a static initializer
 * and only the first call does the work. place sets a block and returns the block entity at that
 * spot, cast to whatever type the caller expects.
 */
package com.brabefen.synaxis;

import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.*;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Loads the mod once per test run as the host does: constructed, then each registry's RegisterEvent. */
public final class SynaxisTestMod {
    private static boolean loaded;

    private SynaxisTestMod() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // The flag is set before the work, so any later call returns at once.
        loaded = true;
        IEventBus bus = BusBuilder.builder().build();
        new Synaxis(bus, new ModContainer(Synaxis.MOD_ID));
        // Blocks are posted before items and block entity types.
        bus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        bus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        bus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
    }

    @SuppressWarnings("unchecked")
    public static <T> T place(Level level, BlockEntry<?> block, BlockPos pos) {
        // Flag 3 makes the block update its neighbours and sends the change to clients. The cast
        // to T is unchecked, so a wrong expected type fails only where the caller uses the result.
        level.setBlock(pos, block.get().defaultBlockState(), 3);
        return (T) level.getBlockEntity(pos);
    }
}
