// Stand-in for Minecraft's MultiBufferSource: hands out one vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Keeps what each render type was given until endBatch, so a reader can see what was drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, type -> new BufferBuilder());
        }

        public Set<RenderType> renderTypes() {
            return buffers.keySet();
        }

        public List<BufferBuilder.Vertex> vertices(RenderType renderType) {
            BufferBuilder buffer = buffers.get(renderType);
            return buffer == null ? List.of() : buffer.vertices();
        }

        /** Ends the frame: the recorded vertices are dropped. */
        public void endBatch() {
            buffers.clear();
        }
    }
}
