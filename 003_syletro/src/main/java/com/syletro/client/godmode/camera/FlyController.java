/*
 * A singleton that turns mouse input into camera movement by moving the local player directly.
 * Button events set the rotating and panning flags, move events turn or slide the player by those
 * flags, and scroll events push the player along the look direction. Rotation wins over panning:
 * after any onMouseButton call the two flags are never both true. Press and release events must
 * reach onMouseButton for drags to start and stop, and clearButtons drops both flags when input is
 * lost.
 */
package com.syletro.client.godmode.camera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 客户端自由飞行模式控制器。
 *
 * <ul>
 *   <li><b>右键拖动</b> - 旋转</li>
 *   <li><b>中键拖动</b> - 平移</li>
 *   <li><b>滚轮</b> - 前进 / 后退</li>
 * </ul>
 */
public final class FlyController {

    public static final FlyController INSTANCE = new FlyController();

    /** 鼠标按钮编号。 */
    public static final int BUTTON_LEFT = 1;
    public static final int BUTTON_MIDDLE = 2;
    public static final int BUTTON_RIGHT = 3;

    private static final float ROTATE_SENSITIVITY = 0.4F;

    private static final double PAN_SENSITIVITY = 0.04;

    /**
     * 每次滚轮刻度的最小移动距离。实际步长取该值与准心命中方块距离的 12% 中较大者。
     */
    private static final double ZOOM_BASE_STEP = 1.0;

    private boolean rotating;

    private boolean panning;

    private FlyController() {
    }

    public boolean isRotating() {
        return rotating;
    }

    public boolean isPanning() {
        return panning;
    }

    public void onMouseButton(int button, boolean pressed) {
        switch (button) {
            case BUTTON_RIGHT -> rotating = pressed;
            // A middle press is ignored while rotating, and a middle release always stops panning.
            case BUTTON_MIDDLE -> panning = pressed && !rotating;
            default -> {
            }
        }
        // A right press during a middle drag cancels the pan, so one drag never both turns and
        // slides.
        if (rotating) {
            panning = false;
        }
    }

    /** 丢弃所有按钮状态。 */
    public void clearButtons() {
        rotating = false;
        panning = false;
    }

    public void onMouseMove(double dx, double dy) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Input with no player in the world, or a removed one, is dropped rather than applied.
        if (player == null || player.isRemoved()) {
            return;
        }
        if (rotating) {
            // Deltas are scaled by 0.4 and divided by 0.15 before turn, so dx = 3 passes 8.0 to
            // turn.
            player.turn(dx * ROTATE_SENSITIVITY / 0.15, dy * ROTATE_SENSITIVITY / 0.15);
        } else if (panning) {
            pan(player, dx, dy);
        }
    }

    public void onMouseScroll(double yoffset) {
        // A zero offset is a no-op and skips the raycast below.
        if (yoffset == 0.0) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || player.isRemoved()) {
            return;
        }
        // A miss counts as the full 128 blocks, which gives a step of 15.36 per notch.
        double distance = pickDistance(player, 128.0);
        // A block 20 blocks away gives a step of 2.4. A block 5 away gives 0.6, which is raised to
        // 1.0.
        double step = Math.max(distance * 0.12, ZOOM_BASE_STEP);
        Vec3 look = player.getLookAngle();
        // The look vector is unit length, so a positive offset moves forward by step × yoffset
        // blocks and a negative one moves back.
        player.setPos(
                player.getX() + look.x * step * yoffset,
                player.getY() + look.y * step * yoffset,
                player.getZ() + look.z * step * yoffset
        );
    }

    /**
     * Casts from the eye along the look vector against block collision shapes, ignoring fluids. It
     * returns the hit distance, or maxDistance on a miss.
     */
    private static double pickDistance(final LocalPlayer player, final double maxDistance) {
        Vec3 from = player.getEyePosition();
        Vec3 to = from.add(player.getLookAngle().scale(maxDistance));
        HitResult hit = player.level().clip(new ClipContext(
                from, to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
        return hit.getType() == HitResult.Type.MISS ? maxDistance : hit.getLocation().distanceTo(from);
    }

    private void pan(final LocalPlayer player, final double dx, final double dy) {
        float yawRad = player.getYRot() * Mth.DEG_TO_RAD;
        Vec3 look = player.getLookAngle();
        // The right vector comes from yaw alone, so it stays horizontal whatever the pitch.
        Vec3 right = new Vec3(-Mth.cos(yawRad), 0.0, -Mth.sin(yawRad));
        Vec3 screenUp = right.cross(look);
        // When right × look is near zero (squared length below 1e-4), world up is used instead of
        // normalizing a tiny vector.
        if (screenUp.lengthSqr() < 1.0E-4) {
            screenUp = new Vec3(0.0, 1.0, 0.0);
        } else {
            screenUp = screenUp.normalize();
        }
        // dx moves along minus right and dy along screen up, at 0.04 blocks per unit: dx = 50
        // shifts 2 blocks.
        Vec3 move = right.scale(-dx * PAN_SENSITIVITY).add(screenUp.scale(dy * PAN_SENSITIVITY));
        player.setPos(player.getX() + move.x, player.getY() + move.y, player.getZ() + move.z);
    }
}
