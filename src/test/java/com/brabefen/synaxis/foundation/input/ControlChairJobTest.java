package com.brabefen.synaxis.foundation.input;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.content.blocks.controlchair.*;
import com.brabefen.synaxis.foundation.network.ControlChairInputPayload;
import com.brabefen.synaxis.registry.SynaxisKeyMappings;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.util.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.*;

class ControlChairJobTest {
    @Test
    void seatedPlayerCapturesInputLocksAndResetsTheViewOpensBindingsAndReleasesOnLeaving() {
        ControlChairBlock block = new ControlChairBlock(BlockBehaviour.Properties.of());
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("h9test", "control_chair");
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        List<BlockEntityType<ControlChairBlockEntity>> type = new ArrayList<>();
        type.add(new BlockEntityType<>((pos, state) -> new ControlChairBlockEntity(type.getFirst(), pos, state)));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, type.getFirst());
        Minecraft minecraft = new Minecraft();
        Minecraft.setInstance(minecraft);
        minecraft.level = new ClientLevel();
        BlockPos pos = new BlockPos(4, 64, -2);
        minecraft.level.setBlock(pos, block.defaultBlockState(), 3);
        ControlChairBlockEntity chair = (ControlChairBlockEntity) minecraft.level.getBlockEntity(pos);
        LocalPlayer player = new LocalPlayer(minecraft.level, UUID.randomUUID());
        minecraft.player = player;

        player.startRiding(new SeatEntity(minecraft.level, pos));
        tick();
        assertEquals(pos, ClientControlChairManager.snapshot().chairPos().pos());
        assertFalse(ClientControlChairManager.snapshot().acceptingInput());
        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_INPUT);
        assertEquals("Control Chair Input: Captured", player.lastMessage.getString());
        GLFW.KEYS_DOWN.add(GLFW.GLFW_KEY_W);
        // Stick up reads positive; inside the dead zone reads zero.
        GLFW.gamepad = GLFWGamepadState.create().axes(0, 0.5f).axes(1, -0.75f).axes(2, 0.05f);
        int sent = PacketDistributor.SENT.size();
        tick();
        tick();
        assertEquals(sent + 1, PacketDistributor.SENT.size());
        deliver(player);
        assertTrue(chair.keyDown(ControlChairKey.FORWARD));
        assertFalse(chair.keyDown(ControlChairKey.BACK));
        assertEquals(List.of(0.5f, 0.75f, 0.0f), List.of(chair.axis(ControlChairAxis.YAW), chair.axis(ControlChairAxis.THRUST), chair.axis(ControlChairAxis.ROLL)));

        player.setYRot(30.0f);
        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        assertEquals("Control Chair View Lock: Locked", player.lastMessage.getString());
        player.setYRot(75.0f);
        tick();
        assertEquals(30.0f, player.getYRot());
        press(SynaxisKeyMappings.RESET_CONTROL_CHAIR_VIEW);
        tick();
        assertEquals(180.0f, Math.abs(player.getYRot()), 1.0e-3f);
        chair.state().set(ControlChairBlockEntity.RELATIVE_FIRST_PERSON, false);
        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        assertEquals("Control Chair View Lock: Unavailable In Absolute View", player.lastMessage.getString());

        // Inputs stop while the bindings screen is open.
        press(SynaxisKeyMappings.OPEN_CONTROL_CHAIR_BINDINGS);
        GuiGraphics graphics = new GuiGraphics(320, 240);
        minecraft.screen.render(graphics, 0, 0, 0.0f);
        assertTrue(graphics.drawnText.containsAll(List.of("forward: W", "yaw: stick lx = 0.50")));
        deliver(player);
        assertFalse(chair.keyDown(ControlChairKey.FORWARD));
        minecraft.setScreen(null);
        tick();
        deliver(player);
        assertTrue(chair.keyDown(ControlChairKey.FORWARD));

        player.stopRiding();
        tick();
        assertFalse(ClientControlChairManager.hasActiveChair());
        ControlChairInputPayload release = deliver(player);
        assertFalse(chair.keyDown(ControlChairKey.FORWARD));
        // A player no longer seated can release the chair but not press its keys.
        ControlChairInputPayload.handle(new ControlChairInputPayload(pos, 1, 0, release.axes()), context(player));
        assertFalse(chair.keyDown(ControlChairKey.FORWARD));
        GLFW.KEYS_DOWN.clear();
        GLFW.gamepad = null;
    }

    private static void press(KeyMapping key) {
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
    private static ControlChairInputPayload deliver(Player player) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ControlChairInputPayload.STREAM_CODEC.encode(buffer, (ControlChairInputPayload) PacketDistributor.SENT.getLast().payload());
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
                return null;
            }
        };
    }
}
