// Stand-in for Fabric API's LevelRenderContext (not the real code): what the mods read while drawing the level.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

public interface LevelRenderContext {
	GameRenderer gameRenderer();

	PoseStack poseStack();

	MultiBufferSource bufferSource();
}
