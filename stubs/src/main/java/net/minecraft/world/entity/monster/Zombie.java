// Stand-in for Minecraft's Zombie (not the real class): a hostile mob to aim at.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(Level level) { super(EntityType.ZOMBIE, level); }
}
