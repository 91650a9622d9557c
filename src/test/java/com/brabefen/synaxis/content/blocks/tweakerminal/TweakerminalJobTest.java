package com.brabefen.synaxis.content.blocks.tweakerminal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.foundation.controllerwire.ControllerWire;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireNetworkManager;
import com.brabefen.synaxis.foundation.input.tweak.TweakControllerCompat;
import com.brabefen.synaxis.foundation.input.tweak.TweakControllerServerRecorder;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.LoadingModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TweakerminalJobTest {
    private static final BlockPos TERMINAL = new BlockPos(3, 64, 3);
    private static final BlockPos LAMP = new BlockPos(8, 64, 3);

    private ServerLevel level;
    private TweakerminalBlock block;
    private TweakerminalBlockEntity tweakerminal;

    @BeforeEach
    void placeTweakerminal() {
        LoadingModList.of(Set.of(TweakControllerCompat.MOD_ID));
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("h10test", "tweakerminal");
        block = (TweakerminalBlock) BuiltInRegistries.BLOCK.get(id);
        if (block == null) {
            block = new TweakerminalBlock(BlockBehaviour.Properties.of());
            Registry.register(BuiltInRegistries.BLOCK, id, block);
            BlockEntityType<?>[] type = new BlockEntityType<?>[1];
            type[0] = new BlockEntityType<>((pos, state) -> new TweakerminalBlockEntity(type[0], pos, state), List.of(block));
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, type[0]);
        }
        level = new ServerLevel(new MinecraftServer());
        level.setBlock(TERMINAL, block.defaultBlockState(), 3);
        tweakerminal = (TweakerminalBlockEntity) level.getBlockEntity(TERMINAL);
    }

    @AfterEach
    void unloadMods() {
        LoadingModList.of(Set.of());
    }

    @Test
    void linkedControllerForwardsOnlyForItsPlayerAndOnlyWholeInputs() {
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        ItemStack controller = linkedController(player, TERMINAL);
        assertTrue(tweakerminal.isLinkedTo(player.getUUID()));
        assertEquals(TERMINAL, TweakControllerCompat.linkedTweakerminal(controller));

        player.setItemInHand(InteractionHand.OFF_HAND, controller);
        TweakControllerServerRecorder.receiveAxis(player, new float[] {0.5f, -1f, 0f, 0f, 0f, 0.25f});
        boolean[] buttons = new boolean[TweakControllerServerRecorder.BUTTON_COUNT];
        buttons[2] = true;
        TweakControllerServerRecorder.receiveButtons(player, controller, buttons);
        assertEquals(1.0, tweakerminal.channelValue(2));
        assertEquals(-1.0, tweakerminal.channelValue(TweakControllerServerRecorder.BUTTON_COUNT + 1));

        TweakControllerServerRecorder.receiveButtons(player, controller, new boolean[3]);
        TweakControllerServerRecorder.receiveAxis(player, controller, new float[2]);
        assertEquals(1.0, tweakerminal.channelValue(2));
        assertArrayEquals(buttons, TweakControllerServerRecorder.recordedInput(player.getUUID()).buttonsCopy());

        ServerPlayer other = new ServerPlayer(level, UUID.randomUUID());
        TweakControllerServerRecorder.receiveButtons(other, controller.copy(), new boolean[TweakControllerServerRecorder.BUTTON_COUNT]);
        assertEquals(1.0, tweakerminal.channelValue(2));

        ItemStack stale = new ItemStack(controller.getItem());
        TweakControllerCompat.storeLinkedTweakerminal(stale, TERMINAL.relative(Direction.UP));
        TweakControllerServerRecorder.receiveButtons(player, stale, new boolean[TweakControllerServerRecorder.BUTTON_COUNT]);
        assertEquals(1.0, tweakerminal.channelValue(2));
        assertFalse(TweakControllerServerRecorder.recordedInput(player.getUUID()).button(2));
    }

    @Test
    void wiredButtonPowersTheLampFaceThroughServerLevelGetSignal() {
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        ItemStack controller = linkedController(player, TERMINAL);
        ControllerWireNetworkManager wires = ControllerWireNetworkManager.get(level);
        ControllerWire wire = new ControllerWire(TERMINAL, 4, LAMP, Direction.WEST);
        assertTrue(wires.toggle(wire));
        wires.add(new ControllerWire(TERMINAL, TweakControllerServerRecorder.BUTTON_COUNT, LAMP, Direction.UP));
        assertEquals(0, mixinSignal(LAMP.relative(Direction.WEST), Direction.WEST));

        boolean[] buttons = new boolean[TweakControllerServerRecorder.BUTTON_COUNT];
        buttons[4] = true;
        TweakControllerServerRecorder.receiveButtons(player, controller, buttons);
        TweakControllerServerRecorder.receiveAxis(player, controller, new float[] {-0.5f, 0f, 0f, 0f, 0f, 0f});
        assertEquals(15, mixinSignal(LAMP.relative(Direction.WEST), Direction.WEST));
        assertEquals(8, mixinSignal(LAMP.relative(Direction.UP), Direction.UP));
        assertEquals(0, mixinSignal(LAMP.relative(Direction.EAST), Direction.EAST));

        assertFalse(wires.toggle(wire));
        assertEquals(0, mixinSignal(LAMP.relative(Direction.WEST), Direction.WEST));
        assertEquals(1, wires.wires().size());
    }

    private ItemStack linkedController(ServerPlayer player, BlockPos pos) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(TweakControllerCompat.MOD_ID, "tweaked_linked_controller");
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null) {
            item = Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
        }
        ItemStack stack = new ItemStack(item);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX(), pos.getY(), pos.getZ()), Direction.UP, pos, false);
        assertEquals(ItemInteractionResult.CONSUME,
                block.useItemOn(stack, block.defaultBlockState(), level, pos, player, InteractionHand.MAIN_HAND, hit));
        return stack;
    }

    // What MixinServerLevel adds to ServerLevel.getSignal(pos, direction).
    private int mixinSignal(BlockPos pos, Direction direction) {
        return ControllerWireNetworkManager.get(level).getSignalAt(pos.relative(direction.getOpposite()), direction);
    }
}
