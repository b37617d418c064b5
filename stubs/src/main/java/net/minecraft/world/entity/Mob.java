// Stand-in for Minecraft's Mob (not the real class): a living entity driven by the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    @Override public void aiStep() {}
}
