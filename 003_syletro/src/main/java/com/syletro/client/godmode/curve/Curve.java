/*
 * A mutable curve made of a type, skeleton points and absolute handle positions. The lists are
 * handed out live, so editors change them in place. A quadratic curve needs one handle per span,
 * which callers restore through rebuildHandles after changing points. copy gives lists that are
 * independent of the source.
 */
package com.syletro.client.godmode.curve;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * 曲线本体。
 *
 * <p>一条曲线由沿途的<em>骨架点（位置）</em>与二次贝塞尔<em>手柄</em>组成。多段曲线共用同一组点与
 * 手柄。</p>
 *
 * <p>记忆手柄<b>绝对点</b>（非相对骨架的 offset）。重建时手柄取相邻骨架点的中点。</p>
 */
public final class Curve {

    /**
     * 基本曲线类型的封闭集合。
     *
     * <ul>
     * <li>{@link #POLYLINE} - 将骨架点直接相连。零手柄。</li>
     * <li>{@link #QUADRATIC_BEZIER} - 每段一个手柄。</li>
     * </ul>
     */
    public enum Type {
        POLYLINE,
        QUADRATIC_BEZIER;

        /** UI 标签的本地化 key。 */
        public String labelKey() {
            return this == POLYLINE ? "god-mode.ui.curve.type.polyline" : "god-mode.ui.curve.type.bezier";
        }
    }

    /**
     * setType leaves the handle list as it is. Switching to QUADRATIC_BEZIER needs rebuildHandles
     * before the curve is evaluated.
     */
    private Type type;

    /** 骨架点（世界坐标）。可以只有 0/1 个点。 */
    private final List<Vec3> positions = new ArrayList<>();

    /** 贝塞尔手柄（世界坐标）。段 {@code i} 的手柄位于索引 {@code i}；长度为 {@code positions - 1}。 */
    private final List<Vec3> handles = new ArrayList<>();

    public Curve(Type type) {
        this.type = type;
    }

    public Type type() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Returns the backing list itself, so additions and removals change this curve directly.
     */
    public List<Vec3> positions() {
        return positions;
    }

    public List<Vec3> handles() {
        return handles;
    }

    public int positionCount() {
        return positions.size();
    }

    public int handleCount() {
        return handles.size();
    }

    public boolean isEmpty() {
        return positions.isEmpty();
    }

    /** 复制点与手柄列表（{@link Vec3} 不可变，共享即可）。 */
    public Curve copy() {
        Curve copy = new Curve(type);
        copy.positions.addAll(positions);
        copy.handles.addAll(handles);
        return copy;
    }

    /**
     * 构造初始曲线：<b>三个平行于 X 轴、间距 3 格的控制点</b>，位于 {@code center} 为中心，
     * 中间为 {@code center}。三点共线时二次贝塞尔退化为直线。
     */
    public static Curve defaultAt(final Vec3 center) {
        // Points at x−3, x and x+3 get handles at x−1.5 and x+1.5, which draws a straight line.
        Curve curve = new Curve(Type.QUADRATIC_BEZIER);
        curve.positions.add(center.add(-3.0, 0.0, 0.0));
        curve.positions.add(center);
        curve.positions.add(center.add(3.0, 0.0, 0.0));
        rebuildHandles(curve);
        return curve;
    }

    /** 在骨架点编辑后按相邻段中点重建手柄缓冲。折线不用手柄。 */
    public static void rebuildHandles(final Curve curve) {
        // The list is cleared first, so a polyline always ends with no handles.
        curve.handles.clear();
        if (curve.type != Type.QUADRATIC_BEZIER) {
            return;
        }
        for (int i = 0; i + 1 < curve.positions.size(); i++) {
            // For example, points (0,0,0) and (4,2,0) give the handle (2,1,0). Zero or one point
            // gives no handles.
            curve.handles.add(curve.positions.get(i).add(curve.positions.get(i + 1)).scale(0.5));
        }
    }
}
