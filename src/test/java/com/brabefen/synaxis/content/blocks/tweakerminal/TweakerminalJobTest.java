/*
 * Tests the tweakerminal. One test sends a linked controller item's button and axis input to the
 * terminal's channels. The other uses the client-side wire tool to carry a channel from the
 * terminal to a lamp as a redstone signal. Before each test a terminal is placed: its block and
 * block entity type are registered once under a test id, and the controller compat mod is marked
 * as loaded, then cleared after the test. The wire test picks a channel by scrolling, sends the
 * wire payload, replays it on the server, and reads signals the way the level asks for them.
 */
package com.brabefen.synaxis.content.blocks.tweakerminal;

import static com.brabefen.synaxis.foundation.controllerwire.client.ControllerWireClientHandler.*;
import static com.brabefen.synaxis.foundation.input.tweak.TweakControllerServerRecorder.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.controllerwire.*;
import com.brabefen.synaxis.foundation.input.tweak.TweakControllerCompat;
import com.brabefen.synaxis.foundation.network.ControllerPayloads;

import java.util.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.*;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.*;

class TweakerminalJobTest {
    private static final BlockPos TERMINAL = new BlockPos(3, 64, 3);
    private static final BlockPos LAMP = new BlockPos(8, 64, 3);
    private final ServerLevel level = new ServerLevel(new MinecraftServer());
    private TweakerminalBlock block;

    @BeforeEach
    void placeTweakerminal() {
        // Marks the controller compat mod as loaded for this test.
        LoadingModList.of(Set.of(TweakControllerCompat.MOD_ID));
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("h10test", "tweakerminal");
        // Registration runs only while the id is absent, so later tests reuse the first block.
        block = (TweakerminalBlock) BuiltInRegistries.BLOCK.get(id);
        if (block == null) {
            block = Registry.register(BuiltInRegistries.BLOCK, id, new TweakerminalBlock(BlockBehaviour.Properties.of()));
            BlockEntityType<?>[] type = new BlockEntityType<?>[1];
            // The one-element array lets the factory refer to the type while it is being built.
            type[0] = new BlockEntityType<>((pos, state) -> new TweakerminalBlockEntity(type[0], pos, state), List.of(block));
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, type[0]);
        }
        level.setBlock(TERMINAL, block.defaultBlockState(), 3);
    }

    @AfterEach
    void unloadMods() {
        // Clears the loaded mod list so later tests see no mods loaded.
        LoadingModList.of(Set.of());
    }

    @Test
    void linkedControllerForwardsOnlyWholeInputsOfItsPlayer() {
        TweakerminalBlockEntity tweakerminal = (TweakerminalBlockEntity) level.getBlockEntity(TERMINAL);
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        ItemStack controller = linkedController(player);
        // Using the controller on the terminal links it to that player.
        assertTrue(tweakerminal.isLinkedTo(player.getUUID()));
        player.setItemInHand(InteractionHand.OFF_HAND, controller);
        // Axis i maps to channel BUTTON_COUNT + i, so the second axis, at −1, lands on
        // BUTTON_COUNT + 1.
        receiveAxis(player, new float[] {0.5f, -1f, 0f, 0f, 0f, 0.25f});
        receiveButtons(player, controller, buttons(2));
        assertEquals(1.0, tweakerminal.channelValue(2));
        assertEquals(-1.0, tweakerminal.channelValue(BUTTON_COUNT + 1));

        // Arrays shorter than the full input are ignored, so button 2 stays recorded as pressed.
        receiveButtons(player, controller, new boolean[3]);
        receiveAxis(player, controller, new float[2]);
        assertTrue(recordedInput(player.getUUID()).button(2));
        // Input from another player is ignored, even when it comes with a copy of the controller.
        receiveButtons(new ServerPlayer(level, UUID.randomUUID()), controller.copy(), buttons());
        ItemStack stale = new ItemStack(controller.getItem());
        TweakControllerCompat.storeLinkedTweakerminal(stale, LAMP);
        receiveButtons(player, stale, buttons());
        // The recorder takes the release from the stack linked to LAMP, but the terminal keeps
        // channel 2 at 1.0.
        assertFalse(recordedInput(player.getUUID()).button(2));
        assertEquals(1.0, tweakerminal.channelValue(2));
    }

    @Test
    void wireLaidFromTheClientCarriesTheControllerToTheLampFace() {
        Minecraft minecraft = new Minecraft();
        Minecraft.setInstance(minecraft);
        minecraft.level = new ClientLevel();
        minecraft.level.setBlock(TERMINAL, block.defaultBlockState(), 3);
        minecraft.player = new LocalPlayer(minecraft.level, UUID.randomUUID());
        // Sneak-right-clicking the terminal starts a pending wire.
        minecraft.player.setShiftKeyDown(true);
        rightClick(minecraft.player, TERMINAL);
        // Scrolling changes the pending channel, and one step down gives 20.
        onMouseScrolled(new InputEvent.MouseScrollingEvent(-1.0));
        assertEquals(20, pending().orElseThrow().channel());
        onMouseScrolled(new InputEvent.MouseScrollingEvent(1.0));
        onMouseScrolled(new InputEvent.MouseScrollingEvent(1.0));
        // Right-clicking the lamp finishes the wire, clears the pending state and sends a Wire
        // payload.
        rightClick(minecraft.player, LAMP);
        assertTrue(pending().isEmpty());
        ControllerPayloads.Wire payload = (ControllerPayloads.Wire) PacketDistributor.SENT.getLast().payload();

        ServerPlayer player = new ServerPlayer(level, minecraft.player.getUUID());
        // Handled while the player stands at the starting position, the payload adds no wire.
        ControllerPayloads.handle(payload, context(player));
        assertTrue(ControllerWireNetworkManager.get(level).wires().isEmpty());
        // Once the player is next to the lamp, the same payload is accepted.
        player.setPos(LAMP.getX(), LAMP.getY(), LAMP.getZ());
        ControllerPayloads.handle(payload, context(player));
        // A second wire carries channel BUTTON_COUNT, the first axis, to the lamp's top face.
        ControllerWireNetworkManager.get(level).add(new ControllerWire(TERMINAL, BUTTON_COUNT, LAMP, Direction.UP));
        ItemStack controller = linkedController(player);
        receiveButtons(player, controller, buttons(1));
        receiveAxis(player, controller, new float[] {-0.5f, 0f, 0f, 0f, 0f, 0f});
        // West reads 15 while button 1 is held. Up reads 8, about half of 15, from the axis at
        // −0.5. East carries nothing.
        assertEquals(15, mixinSignal(Direction.WEST));
        assertEquals(8, mixinSignal(Direction.UP));
        assertEquals(0, mixinSignal(Direction.EAST));
        // Handling the payload again takes the west signal back to 0.
        ControllerPayloads.handle(payload, context(player));
        assertEquals(0, mixinSignal(Direction.WEST));

        // Starting another wire and then unloading the client level drops the pending wire.
        rightClick(minecraft.player, TERMINAL);
        onWorldUnload(new LevelEvent.Unload(minecraft.level));
        assertTrue(pending().isEmpty());
    }

    // What MixinServerLevel adds when the lamp asks its neighbour on that side, getSignal(pos, direction).
    private int mixinSignal(Direction direction) {
        // Stepping out and then back lands on LAMP, so the manager is asked for the lamp's signal
        // toward direction.
        BlockPos pos = LAMP.relative(direction);
        return ControllerWireNetworkManager.get(level).getSignalAt(pos.relative(direction.getOpposite()), direction);
    }

    private static boolean[] buttons(int... pressed) {
        boolean[] buttons = new boolean[BUTTON_COUNT];
        for (int button : pressed) {
            // An index of BUTTON_COUNT or more would throw ArrayIndexOutOfBoundsException.
            buttons[button] = true;
        }
        return buttons;
    }

    private static void rightClick(Player player, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.WEST);
        onRightClickBlock(event);
        // Every click in these tests must be taken over by the handler, which cancels the event.
        assertTrue(event.isCanceled());
    }

    private static IPayloadContext context(Player player) {
        return new IPayloadContext() {
            public Player player() {
                return player;
            }

            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs queued work at once, so handle is finished before the next assertion.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
    }

    private ItemStack linkedController(ServerPlayer player) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(TweakControllerCompat.MOD_ID, "tweaked_linked_controller");
        // Registers the controller item under the compat mod's id the first time, and reuses it
        // after that.
        Item item = BuiltInRegistries.ITEM.get(id) != null ? BuiltInRegistries.ITEM.get(id)
                : Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
        ItemStack stack = new ItemStack(item);
        // Using the stack on the terminal links it to this player and must return CONSUME.
        assertEquals(ItemInteractionResult.CONSUME, block.useItemOn(stack, block.defaultBlockState(), level, TERMINAL, player,
                InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(3, 64, 3), Direction.UP, TERMINAL, false)));
        return stack;
    }
}
