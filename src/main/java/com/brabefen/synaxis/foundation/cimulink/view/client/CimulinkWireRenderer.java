package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;
import com.brabefen.synaxis.foundation.physics.render.SynaxisClientPhysics;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws each link of the NEARBY view as a line from its output port to its input port, with the
 * pulse tracker's pulse as a bright segment.
 */
public final class CimulinkWireRenderer {
    private static final int WIRE = 0xFF3A8FB7;
    private static final int PULSE = 0xFFFFE066;
    private static final float PULSE_LENGTH = 0.15f;

    private CimulinkWireRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        CimulinkViewSnapshot nearby = ClientCimulinkViewStore.snapshot(ViewScope.NEARBY).orElse(null);
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || minecraft.level == null || nearby == null) {
            return;
        }

        Map<EndpointId, CimulinkViewSnapshot.EndpointSummary> endpoints = nearby.endpoints().stream()
                .collect(Collectors.toMap(CimulinkViewSnapshot.EndpointSummary::endpointId, Function.identity(), (a, b) -> a));
        draw(event, minecraft, (lines, pose) -> {
            for (LinkRecord link : nearby.links()) {
                CimulinkViewSnapshot.EndpointSummary from = endpoints.get(link.from().endpointId());
                CimulinkViewSnapshot.EndpointSummary to = endpoints.get(link.to().endpointId());
                if (from == null || to == null) {
                    continue;
                }
                Vec3 start = anchor(minecraft.level, from, link.from().port(), false);
                Vec3 end = anchor(minecraft.level, to, link.to().port(), true);
                line(lines, pose, start, end, WIRE);
                CimulinkWirePulseTracker.pulse(link.from()).ifPresent(progress ->
                        line(lines, pose, lerp(start, end, progress), lerp(start, end, Math.min(1.0f, progress + PULSE_LENGTH)), PULSE));
            }
        });
    }

    static void draw(RenderLevelStageEvent event, Minecraft minecraft, LineDrawing drawing) {
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        poseStack.pushPose();
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        drawing.draw(buffers.getBuffer(RenderType.lines()), poseStack.last());
        poseStack.popPose();
        buffers.endBatch(RenderType.lines());
    }

    static Vec3 anchor(Level level, CimulinkViewSnapshot.EndpointSummary endpoint, String port, boolean input) {
        return SynaxisClientPhysics.modelToWorld(level, endpoint.bodyId(),
                ClientCimulinkViewStore.portAnchor(endpoint, new ClientCimulinkViewStore.Port(port, input)));
    }

    static void line(VertexConsumer lines, PoseStack.Pose pose, Vec3 start, Vec3 end, int color) {
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double dz = end.z - start.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length < 1.0e-6) {
            return;
        }
        float nx = (float) (dx / length);
        float ny = (float) (dy / length);
        float nz = (float) (dz / length);
        lines.addVertex(pose, (float) start.x, (float) start.y, (float) start.z).setColor(color).setNormal(pose, nx, ny, nz);
        lines.addVertex(pose, (float) end.x, (float) end.y, (float) end.z).setColor(color).setNormal(pose, nx, ny, nz);
    }

    private static Vec3 lerp(Vec3 start, Vec3 end, float t) {
        return new Vec3(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t, start.z + (end.z - start.z) * t);
    }

    @FunctionalInterface
    interface LineDrawing {
        void draw(VertexConsumer lines, PoseStack.Pose pose);
    }
}
