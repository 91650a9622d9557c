package com.brabefen.synaxis.foundation.cimulink.view.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointProvider;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot.EndpointSummary;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot.PortSummary;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;
import com.brabefen.synaxis.foundation.network.CimulinkPayloads;
import com.brabefen.synaxis.registry.SynaxisItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CimulinkClientJobsTest {
    private final EndpointSummary source = new EndpointSummary(EndpointId.random(), "Source", new BlockPos(0, 64, 0), Optional.empty(),
            List.of(), List.of(new PortSummary("out", "1")), "");
    private final EndpointSummary lamp = new EndpointSummary(EndpointId.random(), "Lamp", new BlockPos(3, 64, 0), Optional.empty(),
            List.of(new PortSummary("in", "0")), List.of(), "offline");
    private Minecraft minecraft;
    private LocalPlayer player;

    @BeforeEach
    void enterWorld() {
        minecraft = new Minecraft();
        Minecraft.setInstance(minecraft);
        AweInWandClientController.tick();
        minecraft.level = new ClientLevel();
        player = new LocalPlayer(minecraft.level, UUID.randomUUID());
        minecraft.player = player;
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.LOOKING_AT, Optional.of(source.endpointId()), List.of(source), List.of()));
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.NEARBY, Optional.empty(), List.of(source, lamp),
                List.of(LinkRecord.of(source.endpointId(), "out", lamp.endpointId(), "in"))));
    }

    @Test
    void wandConnectsAnOutputToAnInputAndDisconnectsAPort() {
        if (AweInWandClientController.mode() != AweInWandClientController.Mode.CONNECT) {
            toggleMode();
        }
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

        toggleMode();
        assertEquals("Awe-In-Wand mode: Disconnect", player.lastMessage.getString());
        click(lamp, "in", true);
        assertEquals(new CimulinkPayloads.Disconnect(lamp.endpointId(), "in", true), lastSent());
        toggleMode();

        // An endpoint block the views do not hold yet: both views are asked for.
        BlockPos unseen = new BlockPos(9, 64, 9);
        EndpointId unseenId = EndpointId.random();
        minecraft.level.setBlockEntity(new EndpointBlockEntity(unseen, unseenId));
        minecraft.hitResult = new BlockHitResult(new Vec3(9.5, 65.0, 9.5), Direction.UP, unseen, false);
        AweInWandClientController.useOn(new UseOnContext(minecraft.level, player, (BlockHitResult) minecraft.hitResult));
        assertEquals("Cimulink port view is syncing, try right-clicking again.", player.lastMessage.getString());
        int size = PacketDistributor.SENT.size();
        assertEquals(new CimulinkPayloads.ViewRequest(ViewScope.LOOKING_AT, Optional.of(unseenId), unseen), PacketDistributor.SENT.get(size - 2).payload());
        assertEquals(ViewScope.NEARBY, ((CimulinkPayloads.ViewRequest) lastSent()).scope());
        // Looking at it keeps its view requested.
        CimulinkClientViewController.tick();
        assertEquals(new CimulinkPayloads.ViewRequest(ViewScope.LOOKING_AT, Optional.of(unseenId), unseen), lastSent());
    }

    @Test
    void hudShowsTheEndpointInViewAndTheWandState() {
        GuiGraphics graphics = new GuiGraphics(320, 240);
        minecraft.hitResult = hitAt(lamp, "in", true);
        CimulinkHudOverlayRenderer.render(new RenderGuiEvent.Post(graphics));
        assertEquals(List.of("Lamp", "in  in = 0", "offline"), graphics.drawnText);

        graphics.drawnText.clear();
        holdWand();
        CimulinkHudOverlayRenderer.render(new RenderGuiEvent.Post(graphics));
        assertTrue(graphics.drawnText.containsAll(List.of("Awe-In-Wand: Connect", "source none", "hover in  in")));
    }

    @Test
    void wiresAndPortsAreDrawnForTheEndpointsInView() {
        CimulinkWirePulseTracker.tick();
        assertEquals(2, drawnVertices(CimulinkWireRenderer::render));
        // A changed output value sends a pulse along its wire.
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.NEARBY, Optional.empty(), List.of(
                new EndpointSummary(source.endpointId(), "Source", source.pos(), Optional.empty(), List.of(), List.of(new PortSummary("out", "2")), ""), lamp),
                List.of(LinkRecord.of(source.endpointId(), "out", lamp.endpointId(), "in"))));
        CimulinkWirePulseTracker.tick();
        assertEquals(4, drawnVertices(CimulinkWireRenderer::render));

        assertEquals(0, drawnVertices(CimulinkPortOverlayRenderer::render));
        holdWand();
        minecraft.hitResult = hitAt(source, "out", false);
        assertEquals(4, drawnVertices(CimulinkPortOverlayRenderer::render));
    }

    private int drawnVertices(java.util.function.Consumer<RenderLevelStageEvent> renderer) {
        var buffers = minecraft.renderBuffers().bufferSource();
        int before = buffers.vertexCount;
        renderer.accept(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), minecraft.gameRenderer.getMainCamera()));
        return buffers.vertexCount - before;
    }

    private void holdWand() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(SynaxisItems.AWE_IN_WAND.get()));
    }

    private void toggleMode() {
        player.setShiftKeyDown(true);
        AweInWandClientController.use(player, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
    }

    private BlockHitResult hitAt(EndpointSummary endpoint, String port, boolean input) {
        Vec3 anchor = ClientCimulinkViewStore.portAnchor(endpoint, new ClientCimulinkViewStore.Port(port, input));
        return new BlockHitResult(anchor, Direction.UP, endpoint.pos(), false);
    }

    private void click(EndpointSummary endpoint, String port, boolean input) {
        AweInWandClientController.useOn(new UseOnContext(minecraft.level, player, hitAt(endpoint, port, input)));
    }

    private static CustomPacketPayload lastSent() {
        return PacketDistributor.SENT.getLast().payload();
    }

    /** An endpoint block on the client: only its id is read. */
    private static final class EndpointBlockEntity extends BlockEntity implements CimulinkEndpointProvider {
        private final EndpointId id;

        EndpointBlockEntity(BlockPos pos, EndpointId id) {
            super(new BlockEntityType<>((p, s) -> null), pos, null);
            this.id = id;
        }

        @Override
        public CimulinkEndpoint endpoint() {
            return (CimulinkEndpoint) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CimulinkEndpoint.class},
                    (proxy, method, args) -> method.getName().equals("id") ? id : null);
        }
    }
}
