// Stand-in for Minecraft's CollisionContext (not the real class): only what the mods and the stand-in call.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public interface CollisionContext {
    @Nullable Entity getEntity();

    static CollisionContext empty() { return () -> null; }
    static CollisionContext of(@Nullable Entity entity) { return () -> entity; }
}
