// Stand-in for Minecraft's Bootstrap (not the real class): loads the classes that register the vanilla content.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
	private static boolean done;

	public static void bootStrap() {
		if (done) return;
		done = true;
		// Only loads these classes, while Minecraft's Bootstrap also freezes the built-in
		// registries afterwards.
		for (Class<?> content : new Class<?>[] {DataComponents.class, Blocks.class, Items.class, BlockEntityType.class, CreativeModeTabs.class, Biomes.class}) {
			try {
				Class.forName(content.getName(), true, content.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
