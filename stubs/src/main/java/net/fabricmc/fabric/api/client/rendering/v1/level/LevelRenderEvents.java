// Stand-in for Fabric API's LevelRenderEvents (not the real code): only what the mods use.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.phys.BlockHitResult;

public final class LevelRenderEvents {
	public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> listeners.forEach(l -> l.endMain(context)));
	/** Returning false skips the normal outline; every listener still runs. */
	public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = new Event<>(listeners -> (context, outline) -> {
		boolean drawOutline = true;
		for (BeforeBlockOutline listener : listeners) drawOutline &= listener.beforeBlockOutline(context, outline);
		return drawOutline;
	});

	public interface EndMain {
		void endMain(LevelRenderContext context);
	}

	public interface BeforeBlockOutline {
		boolean beforeBlockOutline(LevelRenderContext context, BlockHitResult outline);
	}
}
