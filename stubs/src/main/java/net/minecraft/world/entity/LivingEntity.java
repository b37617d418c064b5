// Stand-in for Minecraft's LivingEntity (not the real class): health, hands and a plain movement step.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity implements ItemOwner {
    private float health;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    /** Movement input: strafe, up, forward (set by the controller before aiStep). */
    public float xxa, yya, zza;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public float getMaxHealth() { return 20.0F; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    @Override public void tick() { aiStep(); }
    public void aiStep() { travel(new Vec3(xxa, yya, zza)); }

    /** Turns the input by the body's yaw into motion, moves by it and lets it decay (no gravity, no collision). */
    public void travel(Vec3 input) {
        double yaw = Math.toRadians(getYRot()), sin = Math.sin(yaw), cos = Math.cos(yaw), speed = 0.1;
        Vec3 push = new Vec3((input.x * cos - input.z * sin) * speed, input.y * speed, (input.z * cos + input.x * sin) * speed);
        Vec3 motion = getDeltaMovement().add(push);
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        setDeltaMovement(motion.scale(0.6));
    }
}
