package com.brabefen.synaxis.foundation.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlock;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.content.gui.screens.ControlChairBindingsScreen;
import com.brabefen.synaxis.foundation.network.ControlChairInputPayload;
import com.brabefen.synaxis.foundation.physics.WorldBlockPos;
import com.brabefen.synaxis.registry.SynaxisKeyMappings;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

class ControlChairJobTest {
    private static final BlockPos POS = new BlockPos(4, 64, -2);

    @Test
    void seatedPlayerCapturesInputLocksAndResetsTheViewOpensBindingsAndReleasesOnLeaving() {
        ControlChairBlock block = new ControlChairBlock(BlockBehaviour.Properties.of());
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("h9test", "control_chair");
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        List<BlockEntityType<ControlChairBlockEntity>> type = new java.util.ArrayList<>();
        type.add(new BlockEntityType<>((pos, state) -> new ControlChairBlockEntity(type.getFirst(), pos, state), List.of(block)));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, type.getFirst());
        Minecraft minecraft = new Minecraft();
        Minecraft.setInstance(minecraft);
        ClientLevel level = new ClientLevel();
        level.setBlock(POS, block.defaultBlockState(), 3);
        ControlChairBlockEntity clientChair = (ControlChairBlockEntity) level.getBlockEntity(POS);
        LocalPlayer player = new LocalPlayer(level, UUID.randomUUID());
        minecraft.level = level;
        minecraft.player = player;
        ServerLevel serverLevel = new ServerLevel(new MinecraftServer());
        serverLevel.setBlock(POS, block.defaultBlockState(), 3);
        ControlChairBlockEntity serverChair = (ControlChairBlockEntity) serverLevel.getBlockEntity(POS);
        ServerPlayer serverPlayer = new ServerPlayer(serverLevel, player.getUUID());

        player.startRiding(new SeatEntity(level, POS));
        serverPlayer.startRiding(new SeatEntity(serverLevel, POS));
        tick();
        assertEquals(WorldBlockPos.of(level, POS), ClientControlChairManager.snapshot().chairPos());
        assertFalse(ClientControlChairManager.snapshot().acceptingInput());

        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_INPUT);
        assertEquals("Control Chair Input: Captured", player.lastMessage.getString());
        GLFW.KEYS_DOWN.add(GLFW.GLFW_KEY_W);
        GLFW.gamepad = GLFWGamepadState.create().axes(0, 0.5f);
        int sent = PacketDistributor.SENT.size();
        tick();
        tick();
        assertEquals(sent + 1, PacketDistributor.SENT.size());
        deliver(serverPlayer);
        assertTrue(serverChair.keyDown(ControlChairKey.FORWARD));
        assertFalse(serverChair.keyDown(ControlChairKey.BACK));
        assertEquals(0.5f, serverChair.axis(ControlChairAxis.YAW));

        player.setYRot(30.0f);
        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        assertEquals("Control Chair View Lock: Locked", player.lastMessage.getString());
        player.setYRot(75.0f);
        tick();
        assertEquals(30.0f, player.getYRot());
        press(SynaxisKeyMappings.RESET_CONTROL_CHAIR_VIEW);
        assertEquals(180.0f, Math.abs(player.getYRot()), 1.0e-3f);
        tick();
        assertEquals(180.0f, Math.abs(player.getYRot()), 1.0e-3f);

        clientChair.state().set(ControlChairBlockEntity.RELATIVE_FIRST_PERSON, false);
        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        assertEquals("Control Chair View Lock: Unavailable In Absolute View", player.lastMessage.getString());
        assertFalse(ClientControlChairManager.isViewLockActive());

        press(SynaxisKeyMappings.OPEN_CONTROL_CHAIR_BINDINGS);
        ControlChairBindingsScreen screen = assertInstanceOf(ControlChairBindingsScreen.class, minecraft.screen);
        GuiGraphics graphics = new GuiGraphics(320, 240);
        screen.render(graphics, 0, 0, 0.0f);
        assertTrue(graphics.drawnText.containsAll(List.of("forward: W", "yaw: stick lx = 0.50")));
        // Inputs stop while the screen is open.
        deliver(serverPlayer);
        assertFalse(serverChair.keyDown(ControlChairKey.FORWARD));
        minecraft.setScreen(null);
        tick();
        deliver(serverPlayer);
        assertTrue(serverChair.keyDown(ControlChairKey.FORWARD));

        player.stopRiding();
        serverPlayer.stopRiding();
        tick();
        assertFalse(ClientControlChairManager.hasActiveChair());
        ControlChairInputPayload release = deliver(serverPlayer);
        assertFalse(serverChair.keyDown(ControlChairKey.FORWARD));
        // A player no longer seated can release the chair but not press its keys.
        ControlChairInputPayload.handle(new ControlChairInputPayload(POS, 1, 0, release.axes()), context(serverPlayer));
        assertFalse(serverChair.keyDown(ControlChairKey.FORWARD));
        GLFW.KEYS_DOWN.clear();
        GLFW.gamepad = null;
    }

    private static void press(net.minecraft.client.KeyMapping key) {
        key.setDown(true);
        tick();
        key.setDown(false);
    }

    private static void tick() {
        ControlChairGamepadManager.poll();
        ClientControlChairManager.captureViewFromMainCamera();
        ClientControlChairManager.tick();
        ControlChairClientInput.tick();
    }

    /** Sends the last chair payload through its codec to the server's handler. */
    private static ControlChairInputPayload deliver(ServerPlayer player) {
        ControlChairInputPayload sent = (ControlChairInputPayload) PacketDistributor.SENT.getLast().payload();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ControlChairInputPayload.STREAM_CODEC.encode(buffer, sent);
        ControlChairInputPayload received = ControlChairInputPayload.STREAM_CODEC.decode(buffer);
        ControlChairInputPayload.handle(received, context(player));
        return received;
    }

    private static IPayloadContext context(Player player) {
        return new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
    }
}
