package com.brabefen.synaxis.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointProvider;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot.EndpointSummary;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot.PortSummary;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;
import com.brabefen.synaxis.foundation.cimulink.view.client.AweInWandClientController;
import com.brabefen.synaxis.foundation.cimulink.view.client.ClientCimulinkViewStore;
import com.brabefen.synaxis.foundation.input.ClientControlChairManager;
import com.brabefen.synaxis.foundation.input.ControlChairAxis;
import com.brabefen.synaxis.foundation.input.ControlChairKey;
import com.brabefen.synaxis.foundation.network.CimulinkPayloads;
import com.brabefen.synaxis.foundation.network.ControlChairInputPayload;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.brabefen.synaxis.registry.SynaxisItems;
import com.brabefen.synaxis.registry.SynaxisKeyMappings;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

class ClientJobsTest {
    final SynaxisExample.Start start = SynaxisExample.start();
    final Minecraft client = start.client();
    final LocalPlayer player = client.player;
    final EndpointSummary source = new EndpointSummary(EndpointId.random(), "Source", new BlockPos(0, 70, 0), Optional.empty(),
            List.of(), List.of(new PortSummary("out", "1")), "");
    final EndpointSummary lamp = new EndpointSummary(EndpointId.random(), "Lamp", new BlockPos(3, 70, 0), Optional.empty(),
            List.of(new PortSummary("in", "0")), List.of(), "offline");

    @Test
    void controlChair() {
        assertTrue(start.keys().registered.contains(SynaxisKeyMappings.OPEN_CONTROL_CHAIR_BINDINGS));
        BlockPos pos = new BlockPos(4, 64, -2);
        client.level.setBlock(pos, SynaxisBlocks.CONTROL_CHAIR.get().defaultBlockState(), 3);
        start.serverLevel().setBlock(pos, SynaxisBlocks.CONTROL_CHAIR.get().defaultBlockState(), 3);
        ControlChairBlockEntity chair = (ControlChairBlockEntity) start.serverLevel().getBlockEntity(pos);
        start.serverLevel().getBlockState(pos).useWithoutItem(start.serverLevel(), start.serverPlayer(), new BlockHitResult(new Vec3(4, 65, -2), Direction.UP, pos, false));
        player.startRiding(new SeatEntity(client.level, pos));
        SynaxisExample.tick(start);
        assertEquals(pos, ClientControlChairManager.snapshot().chairPos().pos());
        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_INPUT);
        assertEquals("Control Chair Input: Captured", player.lastMessage.getString());
        GLFW.KEYS_DOWN.add(GLFW.GLFW_KEY_W);
        // Stick up reads positive; inside the dead zone reads zero.
        GLFW.gamepad = GLFWGamepadState.create().axes(0, 0.5f).axes(1, -0.75f).axes(2, 0.05f);
        SynaxisExample.tick(start);
        long sent = chairPayloads();
        SynaxisExample.tick(start);
        assertEquals(sent, chairPayloads());
        deliver(start.serverPlayer());
        assertTrue(chair.keyDown(ControlChairKey.FORWARD) && !chair.keyDown(ControlChairKey.BACK));
        assertEquals(List.of(0.5f, 0.75f, 0.0f), List.of(chair.axis(ControlChairAxis.YAW), chair.axis(ControlChairAxis.THRUST), chair.axis(ControlChairAxis.ROLL)));

        player.setYRot(30.0f);
        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        assertEquals("Control Chair View Lock: Locked", player.lastMessage.getString());
        player.setYRot(75.0f);
        SynaxisExample.tick(start);
        assertEquals(30.0f, player.getYRot());
        press(SynaxisKeyMappings.RESET_CONTROL_CHAIR_VIEW);
        assertEquals(180.0f, Math.abs(player.getYRot()), 1.0e-3f);
        ((ControlChairBlockEntity) client.level.getBlockEntity(pos)).state().set(ControlChairBlockEntity.RELATIVE_FIRST_PERSON, false);
        press(SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        assertEquals("Control Chair View Lock: Unavailable In Absolute View", player.lastMessage.getString());

        // Inputs stop while the bindings screen is open.
        press(SynaxisKeyMappings.OPEN_CONTROL_CHAIR_BINDINGS);
        GuiGraphics graphics = new GuiGraphics(320, 240);
        client.screen.render(graphics, 0, 0, 0.0f);
        assertTrue(graphics.drawnText.containsAll(List.of("forward: W", "yaw: stick lx = 0.50")));
        deliver(start.serverPlayer());
        assertFalse(chair.keyDown(ControlChairKey.FORWARD));
        client.setScreen(null);
        SynaxisExample.tick(start);
        deliver(start.serverPlayer());
        assertTrue(chair.keyDown(ControlChairKey.FORWARD));

        player.stopRiding();
        start.serverPlayer().stopRiding();
        SynaxisExample.tick(start);
        assertFalse(ClientControlChairManager.hasActiveChair());
        ControlChairInputPayload release = deliver(start.serverPlayer());
        assertFalse(chair.keyDown(ControlChairKey.FORWARD));
        // A player no longer seated can release the chair but not press its keys.
        ControlChairInputPayload.handle(new ControlChairInputPayload(pos, 1, 0, release.axes()), context(start.serverPlayer()));
        assertFalse(chair.keyDown(ControlChairKey.FORWARD));
        GLFW.KEYS_DOWN.clear();
        GLFW.gamepad = null;
    }

    @Test
    void aweInWand() {
        showViews();
        setMode("Connect");
        click(lamp, "in", true);
        assertEquals("Pick an output port first.", player.lastMessage.getString());
        click(source, "out", false);
        click(source, "out", false);
        assertEquals("Source selection cleared.", player.lastMessage.getString());
        click(source, "out", false);
        assertEquals("Selected Source.out as source.", player.lastMessage.getString());
        click(lamp, "in", true);
        assertEquals(new CimulinkPayloads.Connect(source.endpointId(), "out", lamp.endpointId(), "in"), lastSent());
        assertEquals("Connecting Source.out -> Lamp.in", player.lastMessage.getString());
        setMode("Disconnect");
        click(lamp, "in", true);
        assertEquals(new CimulinkPayloads.Disconnect(lamp.endpointId(), "in", true), lastSent());
        setMode("Connect");

        // An endpoint the views do not hold yet: both views are asked for.
        BlockPos unseen = new BlockPos(9, 64, 9);
        client.level.setBlock(unseen, SynaxisBlocks.CIMULINK_FLIP_FLOP.get().defaultBlockState(), 3);
        EndpointId unseenId = ((CimulinkEndpointProvider) client.level.getBlockEntity(unseen)).endpoint().id();
        client.hitResult = new BlockHitResult(new Vec3(9.5, 65.0, 9.5), Direction.UP, unseen, false);
        SynaxisItems.AWE_IN_WAND.get().useOn(new UseOnContext(client.level, player, (BlockHitResult) client.hitResult));
        assertEquals("Cimulink port view is syncing, try right-clicking again.", player.lastMessage.getString());
        assertEquals(new CimulinkPayloads.ViewRequest(ViewScope.LOOKING_AT, Optional.of(unseenId), unseen),
                PacketDistributor.SENT.get(PacketDistributor.SENT.size() - 2).payload());
        assertEquals(ViewScope.NEARBY, ((CimulinkPayloads.ViewRequest) lastSent()).scope());
    }

    @Test
    void hud() {
        showViews();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        GuiGraphics graphics = new GuiGraphics(320, 240);
        client.hitResult = hitAt(lamp, "in", true);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        assertEquals(List.of("Lamp", "in  in = 0", "offline"), graphics.drawnText);
        graphics.drawnText.clear();
        setMode("Connect");
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        assertTrue(graphics.drawnText.containsAll(List.of("Awe-In-Wand: Connect", "source none", "hover in  in")));
    }

    @Test
    void wiresAndPorts() {
        showViews();
        client.hitResult = null;
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        SynaxisExample.tick(start);
        assertEquals(2, drawnVertices());
        // A changed output value sends a pulse along its wire.
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.NEARBY, Optional.empty(), List.of(new EndpointSummary(source.endpointId(),
                "Source", source.pos(), Optional.empty(), List.of(), List.of(new PortSummary("out", "2")), ""), lamp), links()));
        SynaxisExample.tick(start);
        assertEquals(4, drawnVertices());
        // With the wand, the ports of the endpoint in view get a cross each.
        setMode("Connect");
        client.hitResult = hitAt(source, "out", false);
        assertEquals(8, drawnVertices());
    }

    void showViews() {
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.LOOKING_AT, Optional.of(source.endpointId()), List.of(source), List.of()));
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.NEARBY, Optional.empty(), List.of(source, lamp), links()));
    }

    List<LinkRecord> links() {
        return List.of(LinkRecord.of(source.endpointId(), "out", lamp.endpointId(), "in"));
    }

    int drawnVertices() {
        var buffers = client.renderBuffers().bufferSource();
        int before = buffers.vertexCount;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), client.gameRenderer.getMainCamera()));
        return buffers.vertexCount - before;
    }

    /** Holds the wand and shift-uses it until it is in the given mode. */
    void setMode(String mode) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(SynaxisItems.AWE_IN_WAND.get()));
        player.setShiftKeyDown(true);
        while (!mode.equals(AweInWandClientController.mode().label())) {
            SynaxisItems.AWE_IN_WAND.get().use(client.level, player, InteractionHand.MAIN_HAND);
        }
        player.setShiftKeyDown(false);
    }

    BlockHitResult hitAt(EndpointSummary endpoint, String port, boolean input) {
        return new BlockHitResult(ClientCimulinkViewStore.portAnchor(endpoint, new ClientCimulinkViewStore.Port(port, input)), Direction.UP, endpoint.pos(), false);
    }

    void click(EndpointSummary endpoint, String port, boolean input) {
        SynaxisItems.AWE_IN_WAND.get().useOn(new UseOnContext(client.level, player, hitAt(endpoint, port, input)));
    }

    void press(KeyMapping key) {
        key.setDown(true);
        SynaxisExample.tick(start);
        key.setDown(false);
    }

    static Object lastSent() {
        return PacketDistributor.SENT.getLast().payload();
    }

    static long chairPayloads() {
        return PacketDistributor.SENT.stream().filter(sent -> sent.payload() instanceof ControlChairInputPayload).count();
    }

    /** Hands the last chair payload to the server's handler. */
    static ControlChairInputPayload deliver(Player player) {
        var sent = (ControlChairInputPayload) PacketDistributor.SENT.reversed().stream().map(PacketDistributor.Sent::payload)
                .filter(ControlChairInputPayload.class::isInstance).findFirst().orElseThrow();
        ControlChairInputPayload.handle(sent, context(player));
        return sent;
    }

    static IPayloadContext context(Player player) {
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
