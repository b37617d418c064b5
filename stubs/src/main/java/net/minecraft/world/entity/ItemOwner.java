// Stand-in for Minecraft's ItemOwner (not the real class): whoever holds an item being drawn.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public interface ItemOwner {
    Level level();
    Vec3 position();
}
