// Stand-in for Minecraft's MultiBufferSource (not the real class): a vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Buffers that draw nothing and count the vertices given, per render type. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, VertexConsumer.Counter> counters = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return counters.computeIfAbsent(renderType, t -> new VertexConsumer.Counter());
        }

        public void endBatch() {
            counters.clear();
        }
    }
}
