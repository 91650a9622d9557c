package com.brabefen.synaxis.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.SynaxisClient;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisSableBlueprintCompat;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.datagen.SynaxisDataGenerators;
import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.view.client.AweInWandClientController;
import com.brabefen.synaxis.registry.SynaxisBlockEntities;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.brabefen.synaxis.registry.SynaxisItems;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.tterrag.registrate.util.entry.RegistryEntry;

import dev.rew1nd.sableschematicapi.api.blueprint.SableBlueprintEventRegistry;
import dev.rew1nd.sableschematicapi.api.blueprint.SableBlueprintMapperRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class SynaxisExampleTest {
    private final SynaxisExample.Start start = SynaxisExample.start();

    @Test
    void modLoadsEveryBlockWithItemBlockEntityWandAndTab() {
        List<RegistryEntry<? extends Block>> blocks = Synaxis.getRegistrate().getAll(Registries.BLOCK);
        assertEquals(31, blocks.size());
        assertEquals(15, Synaxis.getRegistrate().getAll(Registries.BLOCK_ENTITY_TYPE).size());
        for (int i = 0; i < blocks.size(); i++) {
            Block block = blocks.get(i).get();
            assertSame(block, BuiltInRegistries.BLOCK.get(blocks.get(i).getId()));
            assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(blocks.get(i).getId())).getBlock());
            // The properties callbacks replace the stone base's resistance.
            assertEquals(SynaxisBlocks.EXPLOSIVE_RESISTANCE, block.getExplosionResistance());
            BlockPos pos = new BlockPos(2 * i, 70, 9);
            start.serverLevel().setBlock(pos, block.defaultBlockState(), 3);
            BlockEntity blockEntity = start.serverLevel().getBlockEntity(pos);
            assertInstanceOf(NetworkBlockEntity.class, blockEntity);
            assertTrue(blockEntity.getType().isValid(block.defaultBlockState()));
        }
        SynaxisExample.tick(start);

        List<ItemStack> tab = start.mainTab().getEntries();
        assertEquals(32, tab.size());
        assertSame(SynaxisItems.AWE_IN_WAND.get(), tab.getFirst().getItem());
        assertSame(SynaxisBlocks.CIRCUIT_DIAGRAM.get(), ((BlockItem) tab.getLast().getItem()).getBlock());

        // Common setup registered the blueprint compat; a second call does nothing.
        assertEquals(3, SableBlueprintEventRegistry.events().size());
        SynaxisSableBlueprintCompat.register();
        assertEquals(3, SableBlueprintEventRegistry.events().size());
        assertNotNull(SableBlueprintMapperRegistry.mapper(SynaxisBlockEntities.KINETIC_RESISTOR.get()));

        // The host may construct the client entry again: nothing is registered twice.
        new SynaxisClient(start.modBus());
        assertEquals(4, start.modBus().post(new RegisterKeyMappingsEvent()).registered.size());
    }

    @Test
    void dataGenerationWritesTheShippedLangFileAndEveryBlockstate() {
        GatherDataEvent event = start.modBus().post(new GatherDataEvent());
        assertEquals(SynaxisDataGenerators.shippedLang(), event.file(SynaxisDataGenerators.LANG_FILE));
        for (RegistryEntry<? extends Block> block : Synaxis.getRegistrate().getAll(Registries.BLOCK)) {
            assertEquals(1, event.file("assets/synaxis/blockstates/" + block.getId().getPath() + ".json").size());
        }
        assertEquals(31, event.file("data/minecraft/tags/block/mineable/pickaxe.json").size());
    }

    @Test
    void controlChairSeatsThePlayerAndFacesNorthOffABody() {
        BlockPos pos = new BlockPos(0, 64, 40);
        start.serverLevel().setBlock(pos, SynaxisBlocks.CONTROL_CHAIR.get().defaultBlockState(), 3);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        assertEquals(InteractionResult.SUCCESS, start.serverLevel().getBlockState(pos).useWithoutItem(start.serverLevel(), start.serverPlayer(), hit));
        SeatEntity seat = assertInstanceOf(SeatEntity.class, start.serverPlayer().getVehicle());
        assertEquals(pos, seat.blockPosition());
        assertEquals(InteractionResult.PASS, start.serverLevel().getBlockState(pos).useWithoutItem(start.serverLevel(), start.serverPlayer(), hit));
        start.serverPlayer().stopRiding();

        ControlChairBlockEntity chair = (ControlChairBlockEntity) start.serverLevel().getBlockEntity(pos);
        assertTrue(chair.transformRotation(false) && chair.transformRotation(true));
        assertEquals(new Vector3d(0, 0, -1), chair.front());
        assertEquals(chair.front(), chair.frontLocal());
    }

    @Test
    void wandTogglesItsModeOnlyOnTheClient() {
        ItemStack wand = new ItemStack(SynaxisItems.AWE_IN_WAND.get());
        start.client().player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        start.client().player.setShiftKeyDown(true);
        start.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, wand);
        start.serverPlayer().setShiftKeyDown(true);
        AweInWandClientController.Mode before = AweInWandClientController.mode();

        assertEquals(InteractionResult.PASS, SynaxisItems.AWE_IN_WAND.get().use(start.serverLevel(), start.serverPlayer(), InteractionHand.MAIN_HAND).getResult());
        assertEquals(before, AweInWandClientController.mode());
        assertEquals(InteractionResult.SUCCESS, SynaxisItems.AWE_IN_WAND.get().use(start.client().level, start.client().player, InteractionHand.MAIN_HAND).getResult());
        assertTrue(before != AweInWandClientController.mode());
    }
}
