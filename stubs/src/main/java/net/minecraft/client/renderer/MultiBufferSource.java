// Stand-in for Minecraft's MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource, VertexConsumer {
        public int vertexCount;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return this;
        }

        /**
         * Draws nothing here, unlike Minecraft, which flushes buffered vertices of that type.
         */
        public void endBatch(RenderType type) {
        }

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            vertexCount++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    }
}
