// Stand-in for Minecraft's Entity (not the real class): position, rotation, box and what the mods call.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float xRot, yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean removed;
    private boolean shiftKeyDown;
    public double fallDistance;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
    }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double half = type.getWidth() / 2.0;
        this.bb = new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    /**
     * Pitch is clamped to between -90 and 90 here, while Minecraft's setXRot keeps any finite
     * value and turn does the clamping.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /** Mouse turn: each unit of input turns by 0.15 degrees. */
    public void turn(double yRotDelta, double xRotDelta) {
        setYRot(yRot + (float) yRotDelta * 0.15F);
        setXRot(xRot + (float) xRotDelta * 0.15F);
    }
    /**
     * partialTicks is ignored here, while Minecraft's Entity interpolates between the previous and
     * current tick's rotation.
     */
    public Vec3 getViewVector(float partialTicks) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public float getEyeHeight() { return type.getEyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public AABB getBoundingBox() { return bb; }
    public float getPickRadius() { return 0.0F; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) {
        double dx = x - pos.x, dy = y - pos.y, dz = z - pos.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isSpectator() { return false; }
    /**
     * Empty in this stub, while Minecraft's Entity runs baseTick here.
     */
    public void tick() {}
    public void sendSystemMessage(Component message) {}

    // Fabric's data attachments (AttachmentTarget) on entities.
    public boolean hasAttached(AttachmentType<?> type) { return attachments.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }
    @SuppressWarnings("unchecked")
    public <A> A removeAttached(AttachmentType<A> type) { return (A) attachments.remove(type); }
}
