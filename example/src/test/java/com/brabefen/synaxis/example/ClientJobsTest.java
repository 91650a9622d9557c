/*
 * Drives client-side features against the shared start: the control chair's input capture, view
 * lock and bindings screen; the Awe-In-Wand's modes, messages and sent payloads; its HUD text; and
 * the vertices it adds to world rendering. Helpers stand in for the running game. tick runs one
 * server and one client tick, and press holds a key mapping down for one tick. deliver hands the
 * newest chair payload to the server handler, message reads the local player's last message, and
 * lastSent reads the newest recorded payload. showViews seeds the client view store with a
 * LOOKING_AT snapshot holding only source, and a NEARBY snapshot holding both endpoints and the
 * source.out→lamp.in link.
 */
package com.brabefen.synaxis.example;

import static com.brabefen.synaxis.registry.SynaxisKeyMappings.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.*;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.view.*;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot.*;
import com.brabefen.synaxis.foundation.cimulink.view.client.*;
import com.brabefen.synaxis.foundation.input.*;
import com.brabefen.synaxis.foundation.network.*;
import com.brabefen.synaxis.registry.*;
import com.lowdragmc.lowdraglib2.gui.holder.ModularUIContainerScreen;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.util.*;

import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.*;

class ClientJobsTest {
    final SynaxisExample.Start start = SynaxisExample.start();
    final Minecraft client = start.client();
    /**
     * The client's local player, which shares its id with the shared server player.
     */
    final net.minecraft.client.player.LocalPlayer player = client.player;
    final net.minecraft.world.item.Item wand = SynaxisItems.AWE_IN_WAND.get();
    /**
     * Source has one output out showing "1" and an empty status; lamp, three blocks east, has one
     * input in showing "0" and the status "offline".
     */
    final EndpointSummary source = new EndpointSummary(EndpointId.random(), "Source", new BlockPos(0, 70, 0), Optional.empty(),
            List.of(), List.of(new PortSummary("out", "1")), "");
    final EndpointSummary lamp = new EndpointSummary(EndpointId.random(), "Lamp", new BlockPos(3, 70, 0), Optional.empty(),
            List.of(new PortSummary("in", "0")), List.of(), "offline");

    @Test
    void controlChair() {
        assertTrue(start.keys().registered.contains(OPEN_CONTROL_CHAIR_BINDINGS));
        BlockPos pos = new BlockPos(4, 64, -2);
        client.level.setBlock(pos, SynaxisBlocks.CONTROL_CHAIR.get().defaultBlockState(), 3);
        // The chair is placed on both sides at the same position: the client instance drives input
        // capture, and the server instance receives the payloads.
        start.serverLevel().setBlock(pos, SynaxisBlocks.CONTROL_CHAIR.get().defaultBlockState(), 3);
        var chair = (ControlChairBlockEntity) start.serverLevel().getBlockEntity(pos);
        // Using the block seats the server player; the local player then rides its own seat entity
        // in the client level.
        start.serverLevel().getBlockState(pos).useWithoutItem(start.serverLevel(), start.serverPlayer(), new BlockHitResult(null, Direction.UP, pos, false));
        player.startRiding(new SeatEntity(client.level, pos));
        tick();
        press(TOGGLE_CONTROL_CHAIR_INPUT);
        assertEquals("Control Chair Input: Captured", message());
        GLFW.KEYS_DOWN.add(GLFW.GLFW_KEY_W);
        // Stick up reads positive.
        GLFW.gamepad = GLFWGamepadState.create().axes(1, -0.75f);
        tick();
        // Hands the payload produced by that tick to the server chair, whose key and axis state
        // are then checked.
        deliver();
        assertTrue(chair.keyDown(ControlChairKey.FORWARD) && !chair.keyDown(ControlChairKey.BACK));
        assertEquals(0.75f, chair.axis(ControlChairAxis.THRUST));

        // The view is locked at yaw 30; turning to 75 and ticking snaps it back to 30.
        player.setYRot(30.0f);
        press(TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        player.setYRot(75.0f);
        tick();
        assertEquals(30.0f, player.getYRot());
        press(RESET_CONTROL_CHAIR_VIEW);
        // Reset faces yaw 180; the absolute value accepts either 180 or -180.
        assertEquals(180.0f, Math.abs(player.getYRot()), 1.0e-3f);
        ((ControlChairBlockEntity) client.level.getBlockEntity(pos)).state().set(ControlChairBlockEntity.RELATIVE_FIRST_PERSON, false);
        press(TOGGLE_CONTROL_CHAIR_VIEW_LOCK);
        assertEquals("Control Chair View Lock: Unavailable In Absolute View", message());

        press(OPEN_CONTROL_CHAIR_BINDINGS);
        // This GuiGraphics records drawn strings in drawnText, which the assertion reads.
        GuiGraphics graphics = new GuiGraphics(320, 240);
        client.screen.render(graphics, 0, 0, 0.0f);
        assertTrue(graphics.drawnText.containsAll(List.of("forward: W", "thrust: stick ly = 0.75")));
        client.setScreen(null);

        // Standing up releases everything.
        player.stopRiding();
        start.serverPlayer().stopRiding();
        tick();
        // The tick after both sides dismount sends a payload, and delivering it clears the held
        // forward key on the server chair.
        deliver();
        assertFalse(chair.keyDown(ControlChairKey.FORWARD));
        // The GLFW key set and gamepad are static, so they are reset here to keep later tests from
        // seeing W held.
        GLFW.KEYS_DOWN.clear();
        GLFW.gamepad = null;
    }

    @Test
    void aweInWand() {
        showViews();
        setMode("Connect");
        // In Connect mode, clicking an input before any output is refused, and clicking the same
        // output twice clears the selection.
        click(lamp, "in", true);
        assertEquals("Pick an output port first.", message());
        click(source, "out", false);
        click(source, "out", false);
        assertEquals("Source selection cleared.", message());
        click(source, "out", false);
        click(lamp, "in", true);
        // Output then input sends one Connect payload from source.out to lamp.in.
        assertEquals(new CimulinkPayloads.Connect(source.endpointId(), "out", lamp.endpointId(), "in"), lastSent());
        assertEquals("Connecting Source.out -> Lamp.in", message());
        setMode("Disconnect");
        click(lamp, "in", true);
        // In Disconnect mode, clicking the lamp's input sends a Disconnect for that port.
        assertEquals(new CimulinkPayloads.Disconnect(lamp.endpointId(), "in", true), lastSent());
        // The lamp's body, far from its port: no port is acted on.
        wand.useOn(new UseOnContext(client.level, player, new BlockHitResult(new Vec3(3.5, 70.5, 0.5), Direction.UP, lamp.pos(), false)));
        assertEquals("No Cimulink port is under the cursor.", message());

        // An endpoint the views do not hold yet: both views are asked for.
        setMode("Connect");
        BlockPos unseen = new BlockPos(9, 64, 9);
        // The flip-flop exists only in the client level and is missing from both seeded views.
        client.level.setBlock(unseen, SynaxisBlocks.CIMULINK_FLIP_FLOP.get().defaultBlockState(), 3);
        EndpointId unseenId = ((CimulinkEndpointProvider) client.level.getBlockEntity(unseen)).endpoint().id();
        use(client.level, player, unseen);
        assertEquals("Cimulink port view is syncing, try right-clicking again.", message());
        // Two view requests go out: LOOKING_AT for this endpoint and position, sent
        // second-to-last, then NEARBY, sent last.
        assertEquals(new CimulinkPayloads.ViewRequest(ViewScope.LOOKING_AT, Optional.of(unseenId), unseen),
                PacketDistributor.SENT.get(PacketDistributor.SENT.size() - 2).payload());
        assertEquals(ViewScope.NEARBY, ((CimulinkPayloads.ViewRequest) lastSent()).scope());

        // With an empty hand the block's screen opens, on the server and on this client.
        start.serverLevel().setBlock(unseen, SynaxisBlocks.CIMULINK_FLIP_FLOP.get().defaultBlockState(), 3);
        start.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // On the server, with an empty hand, the use opens the block's screen; the asserts check
        // that the client shows it for the local player.
        use(start.serverLevel(), start.serverPlayer(), unseen);
        var ui = ((ModularUIContainerScreen) client.screen).menu.modularUI;
        assertSame(player, ui.player());
        assertEquals(List.of("page_cimulink", "group_runtime", "preview", "diagnostics"), ui.ui().root().getChildren().stream().map(UIElement::getId).toList());
    }

    /** A right-click as the game runs it: the block's useItemOn, on PASS_TO_DEFAULT its useWithoutItem, then the item's useOn. */
    static void use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, BlockPos pos) {
        // The hit is at the top center of the block's upper face.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
        var state = level.getBlockState(pos);
        var result = state.useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, hit);
        // && binds tighter than ||: SKIP goes straight to the item's useOn, PASS_TO_DEFAULT
        // reaches useOn only if useWithoutItem returns PASS, and any other result stops the click.
        if (result == ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION || result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                && state.useWithoutItem(level, player, hit) == InteractionResult.PASS) {
            player.getMainHandItem().getItem().useOn(new UseOnContext(level, player, hit));
        }
    }

    @Test
    void hud() {
        showViews();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        GuiGraphics graphics = new GuiGraphics(320, 240);
        client.hitResult = hitAt(lamp, "in", true);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        // With an empty hand and the cursor on the lamp's input anchor, the HUD shows the lamp's
        // name, its port line and its status.
        assertEquals(List.of("Lamp", "in  in = 0", "offline"), graphics.drawnText);
        graphics.drawnText.clear();
        setMode("Connect");
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        // In Connect mode the HUD also shows the mode, the missing source and the hovered port.
        assertTrue(graphics.drawnText.containsAll(List.of("Awe-In-Wand: Connect", "source none", "hover in  in")));
    }

    @Test
    void wiresAndPorts() {
        showViews();
        client.hitResult = null;
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick();
        // With nothing hovered and an empty hand, this render stage adds 2 vertices.
        assertEquals(2, drawnVertices());
        // With the wand, the ports of the endpoint in view get a cross each.
        setMode("Connect");
        client.hitResult = hitAt(source, "out", false);
        // Hovering the source with the wand raises the stage's count from 2 to 6.
        assertEquals(6, drawnVertices());
    }

    void showViews() {
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.LOOKING_AT, Optional.of(source.endpointId()), List.of(source), List.of()));
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.NEARBY, Optional.empty(), List.of(source, lamp),
                List.of(LinkRecord.of(source.endpointId(), "out", lamp.endpointId(), "in"))));
    }

    /**
     * The count is taken as a difference around one AFTER_TRANSLUCENT_BLOCKS event, so only what
     * that stage's handlers add is measured.
     */
    int drawnVertices() {
        var buffers = client.renderBuffers().bufferSource();
        int before = buffers.vertexCount;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), client.gameRenderer.getMainCamera()));
        return buffers.vertexCount - before;
    }

    /** Holds the wand and shift-uses it until it is in the given mode. */
    void setMode(String mode) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(wand));
        player.setShiftKeyDown(true);
        while (!mode.equals(AweInWandClientController.mode().label())) {
            // Each shifted use advances the wand's mode; the loop stops on the first mode whose
            // label matches.
            wand.use(client.level, player, InteractionHand.MAIN_HAND);
        }
        // Shift is released so that later uses act on ports instead of changing the mode.
        player.setShiftKeyDown(false);
    }

    BlockHitResult hitAt(EndpointSummary endpoint, String port, boolean input) {
        // The hit location is the store's anchor for that port, so a click with it lands on
        // exactly that port.
        return new BlockHitResult(ClientCimulinkViewStore.portAnchor(endpoint, new ClientCimulinkViewStore.Port(port, input)), Direction.UP, endpoint.pos(), false);
    }

    void click(EndpointSummary endpoint, String port, boolean input) {
        wand.useOn(new UseOnContext(client.level, player, hitAt(endpoint, port, input)));
    }

    void press(KeyMapping key) {
        // The mapping is down for exactly one tick and released afterwards.
        key.setDown(true);
        tick();
        key.setDown(false);
    }

    void tick() {
        SynaxisExample.tick(start);
    }

    String message() {
        return player.lastMessage.getString();
    }

    static Object lastSent() {
        // SENT records payloads in send order, so the last entry is the newest.
        return PacketDistributor.SENT.getLast().payload();
    }

    /** Hands the last chair payload to the server's handler. */
    void deliver() {
        // Walking SENT in reverse finds the newest chair payload even when other payloads came
        // after it; orElseThrow fails the test if none was sent.
        ControlChairInputPayload.handle((ControlChairInputPayload) PacketDistributor.SENT.reversed().stream().map(PacketDistributor.Sent::payload)
                .filter(ControlChairInputPayload.class::isInstance).findFirst().orElseThrow(), new IPayloadContext() {
            @Override
            public net.minecraft.world.entity.player.Player player() {
                return start.serverPlayer();
            }

            @Override
            public java.util.concurrent.CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the handler's work immediately, so the chair's state has changed by the
                // time deliver returns.
                task.run();
                return null;
            }
        });
    }
}
