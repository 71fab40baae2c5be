// Stand-in for Minecraft's vertex buffers by render type; one buffer counts every vertex it was given.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final VertexConsumer buffer = new VertexConsumer();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Every render type shares this one buffer, unlike Minecraft's.
            return buffer;
        }

        public void endBatch(RenderType type) {
        }

        public void endBatch() {
        }
    }
}
