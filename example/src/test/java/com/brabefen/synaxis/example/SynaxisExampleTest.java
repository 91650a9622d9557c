/*
 * Checks against the shared start what the mod puts into the game. It verifies that every block
 * comes with a block item and a network block entity whose type accepts it. It also checks the
 * registry counts, that the main tab is led by the wand, and that blueprint compat registers once.
 * Data generation must reproduce the shipped lang file, and the control chair seats a player only
 * once and faces north off a body.
 */
package com.brabefen.synaxis.example;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisSableBlueprintCompat;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.datagen.SynaxisDataGenerators;
import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.registry.*;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.tterrag.registrate.util.entry.RegistryEntry;

import dev.rew1nd.sableschematicapi.api.blueprint.*;

import java.util.List;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class SynaxisExampleTest {
    private final SynaxisExample.Start start = SynaxisExample.start();

    @Test
    void modLoadsEveryBlockWithItemAndBlockEntityTheWandTabAndBlueprintCompatOnce() {
        List<RegistryEntry<? extends Block>> blocks = Synaxis.getRegistrate().getAll(Registries.BLOCK);
        // The mod registers 31 blocks and 15 block entity types.
        assertEquals(31, blocks.size());
        assertEquals(15, Synaxis.getRegistrate().getAll(Registries.BLOCK_ENTITY_TYPE).size());
        for (int i = 0; i < blocks.size(); i++) {
            Block block = blocks.get(i).get();
            // Each block's item is found under the block's own id and points back at the same
            // block.
            assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(blocks.get(i).getId())).getBlock());
            // The properties callbacks replace the stone base's resistance.
            assertEquals(SynaxisBlocks.EXPLOSIVE_RESISTANCE, block.getExplosionResistance());
            // Block i goes to (2i, 70, 9), a row apart from main's row at y 64, so the two
            // placements do not overlap.
            start.serverLevel().setBlock(new BlockPos(2 * i, 70, 9), block.defaultBlockState(), 3);
            BlockEntity blockEntity = start.serverLevel().getBlockEntity(new BlockPos(2 * i, 70, 9));
            assertInstanceOf(NetworkBlockEntity.class, blockEntity);
            assertTrue(blockEntity.getType().isValid(block.defaultBlockState()));
        }
        SynaxisExample.tick(start);
        // Read after one tick: 32 entries, the wand first followed by the 31 block items.
        assertEquals(32, start.mainTab().getEntries().size());
        assertSame(SynaxisItems.AWE_IN_WAND.get(), start.mainTab().getEntries().getFirst().getItem());

        assertEquals(3, SableBlueprintEventRegistry.events().size());
        SynaxisSableBlueprintCompat.register();
        // Calling register again leaves the count at 3, so the compat does not register its events
        // twice.
        assertEquals(3, SableBlueprintEventRegistry.events().size());
        assertNotNull(SableBlueprintMapperRegistry.mapper(SynaxisBlockEntities.KINETIC_RESISTOR.get()));
    }

    @Test
    void dataGenerationWritesTheShippedLangFile() {
        GatherDataEvent event = start.modBus().post(new GatherDataEvent());
        // The lang file produced by the data event must equal the shipped text exactly.
        assertEquals(SynaxisDataGenerators.shippedLang(), event.file(SynaxisDataGenerators.LANG_FILE));
    }

    @Test
    void controlChairSeatsThePlayerOnceAndFacesNorthOffABody() {
        BlockPos pos = new BlockPos(0, 64, 40);
        start.serverLevel().setBlock(pos, SynaxisBlocks.CONTROL_CHAIR.get().defaultBlockState(), 3);
        BlockHitResult hit = new BlockHitResult(null, Direction.UP, pos, false);
        assertEquals(InteractionResult.SUCCESS, start.serverLevel().getBlockState(pos).useWithoutItem(start.serverLevel(), start.serverPlayer(), hit));
        assertEquals(pos, assertInstanceOf(SeatEntity.class, start.serverPlayer().getVehicle()).blockPosition());
        // A second use while already seated returns PASS instead of seating again.
        assertEquals(InteractionResult.PASS, start.serverLevel().getBlockState(pos).useWithoutItem(start.serverLevel(), start.serverPlayer(), hit));
        start.serverPlayer().stopRiding();
        ControlChairBlockEntity chair = (ControlChairBlockEntity) start.serverLevel().getBlockEntity(pos);
        assertTrue(chair.transformRotation(false) && chair.transformRotation(true));
        // (0, 0, -1) points toward negative z, which is north in Minecraft.
        assertEquals(new Vector3d(0, 0, -1), chair.front());
    }
}
