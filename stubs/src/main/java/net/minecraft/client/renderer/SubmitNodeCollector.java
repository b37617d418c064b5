// Stand-in for Minecraft's SubmitNodeCollector (not the real class): runs each submitted geometry into a vertex counter.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    /** Vertices given per render type since this collector was made. */
    public final Map<RenderType, VertexConsumer.Counter> counters = new LinkedHashMap<>();
    public int submits;

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        submits++;
        renderer.render(poseStack.last(), counters.computeIfAbsent(renderType, t -> new VertexConsumer.Counter()));
    }

    public int vertexCount() {
        return counters.values().stream().mapToInt(c -> c.vertices).sum();
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
