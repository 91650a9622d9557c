package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;
import com.brabefen.synaxis.foundation.physics.render.SynaxisClientPhysics;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

public final class CimulinkWireRenderer {
    private static final int WIRE = 0xFF3A8FB7;
    private static final int PULSE = 0xFFFFE066;

    private CimulinkWireRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        CimulinkViewSnapshot nearby = ClientCimulinkViewStore.snapshot(ViewScope.NEARBY).orElse(null);
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || minecraft.level == null || nearby == null) {
            return;
        }

        draw(event, minecraft, (lines, pose) -> {
            for (LinkRecord link : nearby.links()) {
                var from = nearby.endpoints().stream().filter(e -> e.endpointId().equals(link.from().endpointId())).findFirst();
                var to = nearby.endpoints().stream().filter(e -> e.endpointId().equals(link.to().endpointId())).findFirst();
                if (from.isEmpty() || to.isEmpty()) {
                    continue;
                }
                Vec3 start = anchor(minecraft.level, from.get(), link.from().port(), false);
                Vec3 end = anchor(minecraft.level, to.get(), link.to().port(), true);
                line(lines, pose, start, end, WIRE);
                CimulinkWirePulseTracker.pulse(link.from()).ifPresent(t ->
                        line(lines, pose, lerp(start, end, t), lerp(start, end, Math.min(1.0f, t + 0.15f)), PULSE));
            }
        });
    }

    static void draw(RenderLevelStageEvent event, Minecraft minecraft, BiConsumer<VertexConsumer, PoseStack.Pose> drawing) {
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        poseStack.pushPose();
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        drawing.accept(buffers.getBuffer(RenderType.lines()), poseStack.last());
        poseStack.popPose();
        buffers.endBatch(RenderType.lines());
    }

    static Vec3 anchor(Level level, CimulinkViewSnapshot.EndpointSummary endpoint, String port, boolean input) {
        return SynaxisClientPhysics.modelToWorld(level, endpoint.bodyId(),
                ClientCimulinkViewStore.portAnchor(endpoint, new ClientCimulinkViewStore.Port(port, input)));
    }

    static void line(VertexConsumer lines, PoseStack.Pose pose, Vec3 start, Vec3 end, int color) {
        double length = Math.sqrt(start.distanceToSqr(end));
        if (length < 1.0e-6) {
            return;
        }
        float nx = (float) ((end.x - start.x) / length);
        float ny = (float) ((end.y - start.y) / length);
        float nz = (float) ((end.z - start.z) / length);
        lines.addVertex(pose, (float) start.x, (float) start.y, (float) start.z).setColor(color).setNormal(pose, nx, ny, nz);
        lines.addVertex(pose, (float) end.x, (float) end.y, (float) end.z).setColor(color).setNormal(pose, nx, ny, nz);
    }

    private static Vec3 lerp(Vec3 start, Vec3 end, float t) {
        return new Vec3(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t, start.z + (end.z - start.z) * t);
    }
}
