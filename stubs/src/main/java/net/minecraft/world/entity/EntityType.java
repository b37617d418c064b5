// Stand-in for Minecraft's EntityType (not the real class): size, eye height and a factory per kind.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F, 1.62F);
    public static final EntityType<Entity> ITEM = new EntityType<>("item", null, 0.25F, 0.25F, 0.2125F);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new, 0.6F, 1.95F, 1.74F);

    private final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width, height, eyeHeight;

    public EntityType(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height, float eyeHeight) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public String getDescriptionId() { return "entity.minecraft." + name; }
    @Override public String toString() { return "minecraft:" + name; }
}
