/*
 * Holds the terrain editor's settings as one shared mutable instance: the operation, the priority
 * and the column range. The placement controller reads these each time it builds an edit.
 */
package com.syletro.client.godmode.terrain;

import net.minecraft.util.Mth;

/**
 * 客户端地形编辑设置：当前操作（升/降/平滑/重置）、优先级、作用范围。
 */
public final class TerrainState {

    public static final TerrainState INSTANCE = new TerrainState();

    public static final int MAX_RANGE = 128;

    public enum Op {
        RAISE, LOWER, SMOOTH, RESET;

        /**
         * Maps each operation to a translation key. The switch has no default, so any new constant
         * must get its own case or the code will not compile.
         */
        public String labelKey() {
            return switch (this) {
                case RAISE -> "god-mode.ui.terrain.op.raise";
                case LOWER -> "god-mode.ui.terrain.op.lower";
                case SMOOTH -> "god-mode.ui.terrain.op.smooth";
                case RESET -> "god-mode.ui.terrain.op.reset";
            };
        }
    }

    public enum Priority {
        BOTTOM, UNIFORM, TOP;

        public String labelKey() {
            return switch (this) {
                case BOTTOM -> "god-mode.ui.terrain.priority.bottom";
                case UNIFORM -> "god-mode.ui.terrain.priority.uniform";
                case TOP -> "god-mode.ui.terrain.priority.top";
            };
        }
    }

    private Op op = Op.RAISE;
    private Priority priority = Priority.UNIFORM;

    /** 作用范围（方块），1~128。 */
    private int range = 32;

    private TerrainState() {}

    public Op op() { return op; }

    public void setOp(Op op) { this.op = op; }

    public Priority priority() { return priority; }

    public void setPriority(Priority priority) { this.priority = priority; }

    public int range() { return range; }

    /**
     * Values outside 1..128 are clamped, so 0 becomes 1 and 500 becomes 128. This means the
     * controller's per-column loops always run at least once.
     */
    public void setRange(int range) { this.range = Mth.clamp(range, 1, MAX_RANGE); }
}
