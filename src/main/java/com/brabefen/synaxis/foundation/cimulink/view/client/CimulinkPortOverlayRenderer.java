/*
 * A world-render hook that works only from stored client view snapshots. It picks the endpoint,
 * checks whether one of its ports is hovered, and draws one cross per port through the wire
 * renderer.
 */
package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * While the wand is held, marks each port of the endpoint in view (under the crosshair, else the
 * LOOKING_AT focus) with a small cross: inputs green, outputs blue, the hovered port white.
 */
public final class CimulinkPortOverlayRenderer {
    private static final double SIZE = 0.06;

    private CimulinkPortOverlayRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Drawing happens once per frame, at the stage after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || minecraft.level == null
                || !AweInWandClientController.isHoldingWand(minecraft.player)) {
            return;
        }
        // The block under the crosshair is matched by block position and body id, first in the
        // LOOKING_AT snapshot and then in the NEARBY one.
        Optional<CimulinkViewSnapshot.EndpointSummary> atCursor = minecraft.hitResult instanceof BlockHitResult hit
                ? CimulinkClientHitResolver.resolve(minecraft.level, hit).flatMap(resolved ->
                        ClientCimulinkViewStore.endpointAt(ViewScope.LOOKING_AT, resolved.modelPos(), resolved.bodyId())
                                .or(() -> ClientCimulinkViewStore.endpointAt(ViewScope.NEARBY, resolved.modelPos(), resolved.bodyId())))
                : Optional.empty();
        // Falls back to the focus of the latest LOOKING_AT snapshot when the crosshair is not on a
        // known endpoint.
        CimulinkViewSnapshot.EndpointSummary endpoint = atCursor
                .or(() -> ClientCimulinkViewStore.snapshot(ViewScope.LOOKING_AT).flatMap(CimulinkViewSnapshot::focusEndpoint))
                .orElse(null);
        if (endpoint == null) {
            return;
        }

        Optional<ClientCimulinkViewStore.HoveredPort> hovered = AweInWandClientController.hoveredPort()
                .filter(port -> port.endpoint().endpointId().equals(endpoint.endpointId()));
        CimulinkWireRenderer.draw(event, minecraft, (lines, pose) -> {
            // There are two passes, inputs first. The key includes the direction, so an input and
            // an output with the same name stay distinct.
            for (boolean input : new boolean[] {true, false}) {
                for (CimulinkViewSnapshot.PortSummary port : input ? endpoint.inputs() : endpoint.outputs()) {
                    ClientCimulinkViewStore.Port key = new ClientCimulinkViewStore.Port(port.name(), input);
                    int color = hovered.filter(h -> h.port().equals(key)).isPresent() ? 0xFFFFFFFF : input ? 0xFF98E8A7 : 0xFF79D5FF;
                    Vec3 at = CimulinkWireRenderer.anchor(minecraft.level, endpoint, port.name(), input);
                    // The two arms form a flat cross in the horizontal plane, each arm 2 × 0.06 =
                    // 0.12 blocks long.
                    CimulinkWireRenderer.line(lines, pose, new Vec3(at.x - SIZE, at.y, at.z), new Vec3(at.x + SIZE, at.y, at.z), color);
                    CimulinkWireRenderer.line(lines, pose, new Vec3(at.x, at.y, at.z - SIZE), new Vec3(at.x, at.y, at.z + SIZE), color);
                }
            }
        });
    }
}
