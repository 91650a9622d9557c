package com.brabefen.synaxis.foundation.cimulink.view.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.view.*;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot.*;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.junit.jupiter.api.*;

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
        minecraft.level = new ClientLevel();
        player = new LocalPlayer(minecraft.level, UUID.randomUUID());
        minecraft.player = player;
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.LOOKING_AT, Optional.of(source.endpointId()), List.of(source), List.of()));
        ClientCimulinkViewStore.accept(new CimulinkViewSnapshot(ViewScope.NEARBY, Optional.empty(), List.of(source, lamp),
                List.of(LinkRecord.of(source.endpointId(), "out", lamp.endpointId(), "in"))));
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
    }

    private int drawnVertices(java.util.function.Consumer<RenderLevelStageEvent> renderer) {
        var buffers = minecraft.renderBuffers().bufferSource();
        int before = buffers.vertexCount;
        renderer.accept(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), minecraft.gameRenderer.getMainCamera()));
        return buffers.vertexCount - before;
    }
}
