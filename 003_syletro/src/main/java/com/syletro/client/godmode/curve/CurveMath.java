/*
 * Stateless math over Curve: single-span evaluation, sampling for editing and rendering, axis
 * rotation, and handle smoothing. Both samplers and the smoothers call bezier, or walk spans, by
 * index. Quadratic curves therefore need a handle list one shorter than the point list. The
 * smoothing methods push each handle in turn onto the line through its shared point, so a drag
 * spreads along the whole chain.
 */
package com.syletro.client.godmode.curve;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class CurveMath {

    /** 每段输出用于预览采样的细分样本数。 */
    public static final int RENDER_SEGMENTS_PER_SPAN = 16;

    /** 硬下限，避免在半径 &lt;= 0 时细分次数爆炸。 */
    private static final double MIN_STEP = 0.5;

    private CurveMath() {
    }

    /**
     * 在段内按参数 {@code t} 求值：二次贝塞尔；折线类型时为线段插值。
     *
     * @param span 0..{@code positions.size() - 2} 中的段索引
     */
    public static Vec3 bezier(final Curve curve, final int span, final double t) {
        // t runs from 0 to 1: t = 0 gives p0 and t = 1 gives p1.
        Vec3 p0 = curve.positions().get(span);
        Vec3 p1 = curve.positions().get(span + 1);
        if (curve.type() == Curve.Type.POLYLINE) {
            return p0.add(p1.subtract(p0).scale(t));
        }
        Vec3 h = curve.handles().get(span);
        double u = 1.0 - t;
        // Bernstein form. At t = 0.5 the weights are 0.25 p0, 0.5 h and 0.25 p1.
        return p0.scale(u * u)
                .add(h.scale(2.0 * u * t))
                .add(p1.scale(t * t));
    }

    /**
     * 编辑辅助采样。
     *
     * <p>半径不大于零时步长取 {@link #MIN_STEP}，否则取半径的一半且不小于 {@link #MIN_STEP}。</p>
     *
     * @param brushRadius 笔刷半径（格）
     */
    public static List<Vec3> sampleForEdit(final Curve curve, final double brushRadius) {
        // A radius of 3 gives a step of 1.5, a radius of 0.6 gives 0.3 raised to 0.5, and a radius
        // of −1 gives 0.5.
        double step = brushRadius > 0.0 ? Math.max(MIN_STEP, brushRadius * 0.5) : MIN_STEP;
        return sampleByDistance(curve, step);
    }

    /** 沿曲线近似等距采样：相邻输出点间距不小于 {@code step}。 */
    public static List<Vec3> sampleByDistance(final Curve curve, final double step) {
        List<Vec3> points = new ArrayList<>();
        int spanCount = curve.positions().size() - 1;
        // An empty curve returns an empty list, and a single point returns just that point.
        if (spanCount < 1) {
            if (curve.positionCount() == 1) {
                points.add(curve.positions().get(0));
            }
            return points;
        }
        // The start of span 0 is positions[0], and it is always emitted.
        Vec3 prev = bezier(curve, 0, 0.0);
        points.add(prev);
        for (int span = 0; span < spanCount; span++) {
            Vec3 p0 = curve.positions().get(span);
            Vec3 p1 = curve.positions().get(span + 1);
            Vec3 h = curve.type() == Curve.Type.POLYLINE ? null : curve.handles().get(span);
            double chord = p1.subtract(p0).length();
            // 控制多边形长度不小于弧长，用它决定细分次数
            double polyline = h == null ? chord : p0.subtract(h).length() + h.subtract(p1).length();
            // With chord 4, control length 5 and step 1.5, this gives ceil(3.33) = 4 substeps.
            // max(1, …) keeps at least one when points coincide.
            int steps = Math.max(1, (int) Math.ceil(Math.max(chord, polyline) / step));
            for (int s = 1; s <= steps; s++) {
                double t = (double) s / steps;
                Vec3 p = bezier(curve, span, t);
                // Distance is measured in a straight line from the last emitted point, across span
                // ends too. An end point closer than step to that point is dropped.
                if (p.subtract(prev).length() >= step) {
                    points.add(p);
                    prev = p;
                }
            }
        }
        return points;
    }

    /** 渲染辅助采样：每段均匀分段。 */
    public static List<Vec3> sampleForRender(final Curve curve) {
        List<Vec3> points = new ArrayList<>();
        int spanCount = curve.positions().size() - 1;
        // Zero or one point is returned unchanged.
        if (spanCount < 1) {
            points.addAll(curve.positions());
            return points;
        }
        for (int span = 0; span < spanCount; span++) {
            // s stops short of 16 so shared span ends are not duplicated. Adding the last point
            // gives 16 × spans + 1 samples, for example 33 for three points.
            for (int s = 0; s < RENDER_SEGMENTS_PER_SPAN; s++) {
                points.add(bezier(curve, span, s / (double) RENDER_SEGMENTS_PER_SPAN));
            }
        }
        points.add(curve.positions().get(spanCount));
        return points;
    }

    /** 绕 x/y/z 轴旋转，枢轴为 {@code pivot}。返回新的 {@link Vec3}。 */
    public static Vec3 rotateAroundAxis(final Vec3 p, final Vec3 pivot, final int axis, final double angleRad) {
        // Axis 0 is x, 1 is y and any other value is z. Rotating (1,0,0) about the origin by π/2
        // on z gives (0,1,0).
        double c = Math.cos(angleRad);
        double s = Math.sin(angleRad);
        double x = p.x - pivot.x;
        double y = p.y - pivot.y;
        double z = p.z - pivot.z;
        return switch (axis) {
            case 0 -> new Vec3(pivot.x + x, pivot.y + y * c - z * s, pivot.z + y * s + z * c);
            case 1 -> new Vec3(pivot.x + x * c + z * s, pivot.y + y, pivot.z - x * s + z * c);
            default -> new Vec3(pivot.x + x * c - y * s, pivot.y + x * s + y * c, pivot.z + z);
        };
    }

    /**
     * 在拖动二次贝塞尔手柄后<b>沿链传播</b>平滑。
     *
     * <p>从手柄 {@code handleIdx} 起向两侧依次旋转相邻手柄，使其在共享骨架点处与前一手柄共线，
     * 手柄到骨架点的距离保持不变。</p>
     */
    public static void smoothFromHandle(final Curve curve, final int handleIdx) {
        if (curve.type() != Curve.Type.QUADRATIC_BEZIER) {
            return;
        }
        // An out-of-range index is silently ignored.
        if (handleIdx < 0 || handleIdx >= curve.handles().size()) {
            return;
        }
        int posCount = curve.positions().size();
        if (posCount < 2) {
            return;
        }
        // Each handle aligns the next one, through the point they share, up to the last span. The
        // dragged handle itself never moves.
        for (int i = handleIdx; i < posCount - 1; i++) {
            alignRight(curve, i);
        }
        // Mirrors the pass above, aligning handle i−1 from handle i down to handle 0.
        for (int i = handleIdx; i > 0; i--) {
            alignLeft(curve, i);
        }
    }

    /**
     * 在拖动骨架点后同步吸附邻手柄，使位置与其左右手柄共线（保持手柄长度）。
     */
    public static void smoothFromPosition(final Curve curve, final int posIdx) {
        if (curve.type() != Curve.Type.QUADRATIC_BEZIER) {
            return;
        }
        if (posIdx < 0 || posIdx >= positionCount(curve)) {
            return;
        }
        int posCount = positionCount(curve);
        if (posCount < 2) {
            return;
        }
        // Dragging the last point skips the rightward pass, since no span starts there.
        if (posIdx < posCount - 1) {
            for (int i = posIdx; i < posCount - 1; i++) {
                alignRight(curve, i);
            }
        }
        if (posIdx > 0) {
            // Alignment propagates left starting from handle posIdx (the last point has none), so
            // handle posIdx-1 lines up with it through the dragged point, then posIdx-2 and beyond.
            for (int i = Math.min(posIdx, posCount - 2); i > 0; i--) {
                alignLeft(curve, i);
            }
        }
    }

    /**
     * Moves handle spanIdx+1 onto the ray from the shared point away from handle spanIdx, keeping
     * its distance. With C = (0,0,0), Pn = (1,0,0) and next handle (1,2,0) at distance 2, the
     * result is (3,0,0).
     */
    private static void alignRight(final Curve curve, final int spanIdx) {
        List<Vec3> pos = curve.positions();
        List<Vec3> handles = curve.handles();
        Vec3 C = handles.get(spanIdx);
        Vec3 Pn = pos.get(spanIdx + 1);
        int next = spanIdx + 1;
        // The last span has no next handle to move.
        if (next < handles.size()) {
            handles.set(next, rotateToDirection(handles.get(next), Pn, Pn.subtract(C)));
        }
    }

    /**
     * Needs spanIdx ≥ 1, since it rewrites handle spanIdx−1 through point spanIdx.
     */
    private static void alignLeft(final Curve curve, final int spanIdx) {
        List<Vec3> pos = curve.positions();
        List<Vec3> handles = curve.handles();
        Vec3 C = handles.get(spanIdx);
        Vec3 P = pos.get(spanIdx);
        handles.set(spanIdx - 1, rotateToDirection(handles.get(spanIdx - 1), P, P.subtract(C)));
    }

    /** 在与 {@code near} 固定距离处旋转 {@code p} 使 {@code (p - near)} 与 {@code dir} 对齐。 */
    private static Vec3 rotateToDirection(final Vec3 p, final Vec3 near, final Vec3 dir) {
        double dirLength = dir.length();
        // A handle sitting on the shared point gives no direction, so p is kept.
        if (dirLength < 1e-9) {
            return p;
        }
        double distance = p.subtract(near).length();
        // A handle already on its point has zero length to keep, so it stays.
        if (distance < 1e-9) {
            return p;
        }
        return near.add(dir.scale(distance / dirLength));
    }

    private static int positionCount(final Curve curve) {
        return curve.positions().size();
    }

}
