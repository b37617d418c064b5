// Stand-in for Minecraft's ShapeRenderer (not the real class): gives the outline edges of a shape as line vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ShapeRenderer {
    private ShapeRenderer() {
    }

    public static void renderShape(PoseStack poseStack, VertexConsumer buffer, VoxelShape shape, double x, double y, double z, int color, float lineWidth) {
        PoseStack.Pose pose = poseStack.last();
        // Draws all 12 edges of every box, so edges shared by touching boxes appear twice, whereas
        // the game walks the shape's own edges with forAllEdges.
        for (AABB box : shape.toAabbs()) {
            double[] xs = {box.minX, box.maxX}, ys = {box.minY, box.maxY}, zs = {box.minZ, box.maxZ};
            // The 12 edges: for each axis, the 4 lines along it.
            for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) {
                line(pose, buffer, x + xs[0], y + ys[i], z + zs[j], x + xs[1], y + ys[i], z + zs[j], color, lineWidth);
                line(pose, buffer, x + xs[i], y + ys[0], z + zs[j], x + xs[i], y + ys[1], z + zs[j], color, lineWidth);
                line(pose, buffer, x + xs[i], y + ys[j], z + zs[0], x + xs[i], y + ys[j], z + zs[1], color, lineWidth);
            }
        }
    }

    private static void line(PoseStack.Pose pose, VertexConsumer buffer, double x1, double y1, double z1, double x2, double y2, double z2, int color, float width) {
        float dx = (float) (x2 - x1), dy = (float) (y2 - y1), dz = (float) (z2 - z1);
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        buffer.addVertex(pose, (float) x1, (float) y1, (float) z1).setColor(color).setNormal(pose, dx / length, dy / length, dz / length).setLineWidth(width);
        buffer.addVertex(pose, (float) x2, (float) y2, (float) z2).setColor(color).setNormal(pose, dx / length, dy / length, dz / length).setLineWidth(width);
    }
}
