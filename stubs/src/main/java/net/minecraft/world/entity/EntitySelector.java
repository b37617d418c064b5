// Stand-in for Minecraft's EntitySelector (not the real class): entity filters.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    public static final Predicate<Entity> ENTITY_STILL_ALIVE = Entity::isAlive;

    private EntitySelector() {}
}
