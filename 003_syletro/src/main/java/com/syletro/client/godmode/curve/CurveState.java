/*
 * Client-wide singleton holding the canvas curves plus the editor state around them: an
 * insertion-ordered selection of point references, the gizmo mode and active gizmo, pending preset
 * data and a zoom preview. Callers get the live lists and set, so changes made through them act
 * directly on this state. Zoom follows beginZoom, setZoomPreview, commitZoom: while zooming, the
 * renderer draws scaled copies, and only commitZoom rewrites the stored points before resetting
 * the preview.
 */
package com.syletro.client.godmode.curve;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.phys.Vec3;

/**
 * 客户端单例 — 画布多曲线、选区、gizmo 模式、缩放预览状态。
 */
public final class CurveState {
    public static final CurveState INSTANCE = new CurveState();

    /** gizmo 拖拽模式：移动 / 旋转 */
    public enum GizmoMode { MOVE, ROTATE }

    /** 选中对象：第几条曲线的第几个 position（pointIndex）或 handle（isHandle=true） */
    public record GizmoRef(int curveIndex, boolean isHandle, int pointIndex) {}

    private final List<Curve> curves = new ArrayList<>();
    /**
     * Insertion order makes the last element when iterating the most recently added reference,
     * which primarySelection and removeCurveOfSelection rely on.
     */
    private final Set<GizmoRef> selection = new LinkedHashSet<>();
    private GizmoMode gizmoMode = GizmoMode.MOVE;
    private GizmoRef activeGizmo;
    private float zoomPreview = 1.0F;
    private boolean zooming;
    private Vec3 zoomCenter;
    /** 待应用的预设曲线；null = 无。 */
    private Curve pendingPreset;
    /** 待应用预设的显示名；null = 无。 */
    private String pendingPresetName;
    /** UI「曲线类型」选择（贝塞尔 / 折线）。 */
    private Curve.Type uiCurveType = Curve.Type.QUADRATIC_BEZIER;

    public Curve.Type uiCurveType() { return uiCurveType; }

    public void setUiCurveType(Curve.Type type) { this.uiCurveType = type; }

    public String pendingPresetName() { return pendingPresetName; }

    public void setPendingPresetName(String name) { this.pendingPresetName = name; }

    private CurveState() {}

    public List<Curve> curves() {
        return curves;
    }

    /** 在 center 创建一条默认曲线并返回索引。 */
    public int addDefaultCurve(Vec3 center) {
        curves.add(Curve.defaultAt(center));
        return curves.size() - 1;
    }

    /** 把已构造好的曲线加入列表并返回索引。 */
    public int addCurve(Curve curve) {
        curves.add(curve);
        return curves.size() - 1;
    }

    /** 移除选中曲线（整条删除）；取选区中最后加入的对象所属曲线，并清空选择。 */
    public void removeCurveOfSelection() {
        if (selection.isEmpty()) return;
        GizmoRef last = null;
        // A set has no direct last-element access, so the loop walks to the end.
        for (GizmoRef ref : selection) last = ref;
        int target = last.curveIndex();
        // Removing by index shifts later curves down one place; clearing the selection and active
        // gizmo drops every reference that held the old indices.
        curves.remove(target);
        selection.clear();
        activeGizmo = null;
        renumberAfterRemoval(target);
    }

    private void renumberAfterRemoval(int removed) {
        // 选区已清空，无需重编号
    }

    public void clearAll() {
        curves.clear();
        selection.clear();
        activeGizmo = null;
        pendingPreset = null;
        pendingPresetName = null;
        zooming = false;
        zoomPreview = 1.0F;
        zoomCenter = null;
    }

    public Set<GizmoRef> selection() {
        return selection;
    }

    public boolean isSelected(GizmoRef ref) {
        return selection.contains(ref);
    }

    public void select(GizmoRef ref) {
        selection.clear();
        selection.add(ref);
    }

    public void toggleSelect(GizmoRef ref) {
        // Removes the reference if present, otherwise adds it at the end, making it the new
        // primary.
        if (!selection.remove(ref)) selection.add(ref);
    }

    public void clearSelection() {
        selection.clear();
    }

    /**
     * Returns the most recently added reference, or null when nothing is selected.
     */
    public GizmoRef primarySelection() {
        GizmoRef last = null;
        for (GizmoRef ref : selection) last = ref;
        return last;
    }

    public int primaryCurveIndex() {
        GizmoRef ref = primarySelection();
        return ref == null ? -1 : ref.curveIndex();
    }

    public GizmoMode gizmoMode() {
        return gizmoMode;
    }

    public void setGizmoMode(GizmoMode mode) {
        this.gizmoMode = mode;
    }

    public GizmoRef activeGizmo() {
        return activeGizmo;
    }

    public void setActiveGizmo(GizmoRef ref) {
        this.activeGizmo = ref;
    }

    public boolean isZooming() {
        return zooming;
    }

    public float zoomPreview() {
        return zoomPreview;
    }

    public void setZoomPreview(float factor) {
        this.zoomPreview = factor;
    }

    public void commitZoom() {
        // Points are rewritten only when zooming, the factor differs from 1 by more than 0.0001
        // and a center exists; e.g. factor 0.5 about (10,0,0) moves (14,0,0) to (12,0,0).
        if (zooming && Math.abs(zoomPreview - 1.0F) > 0.0001F && zoomCenter != null) {
            for (Curve curve : curves) {
                for (int i = 0; i < curve.positions().size(); i++) {
                    curve.positions().set(i,
                            scaleAround(curve.positions().get(i), zoomCenter, zoomPreview));
                }
                for (int i = 0; i < curve.handles().size(); i++) {
                    curve.handles().set(i,
                            scaleAround(curve.handles().get(i), zoomCenter, zoomPreview));
                }
            }
        }
        // The zoom state is reset whether or not scaling was applied, so the next beginZoom
        // computes a fresh center.
        zooming = false;
        zoomPreview = 1.0F;
        zoomCenter = null;
    }

    public void beginZoom() {
        zooming = true;
        // Caches the center now, so the pivot stays fixed while the preview factor changes.
        zoomCenter = zoomCenter();
    }

    private static Vec3 scaleAround(Vec3 point, Vec3 center, float factor) {
        return center.add(point.subtract(center).scale(factor));
    }

    /** 当前选区的世界中心（用于缩放）；选区无有效点时取首条非空曲线的首控制点。 */
    public Vec3 zoomCenter() {
        // Once cached by beginZoom, the stored center is returned without looking at the selection
        // again.
        if (zoomCenter != null) return zoomCenter;
        List<Vec3> points = new ArrayList<>();
        for (GizmoRef ref : selection) {
            // References whose curve or point index is out of range are skipped instead of
            // failing.
            Curve curve = ref.curveIndex() < curves.size() ? curves.get(ref.curveIndex()) : null;
            if (curve == null) continue;
            if (ref.isHandle()) {
                if (ref.pointIndex() < curve.handles().size()) {
                    points.add(curve.handles().get(ref.pointIndex()));
                }
            } else {
                if (ref.pointIndex() < curve.positions().size()) {
                    points.add(curve.positions().get(ref.pointIndex()));
                }
            }
        }
        // With no usable selected point, the first position of the first curve that has one
        // becomes the center.
        if (points.isEmpty()) {
            for (Curve curve : curves) {
                if (!curve.positions().isEmpty()) {
                    points.add(curve.positions().get(0));
                    break;
                }
            }
        }
        // Null means there is no pivot; applyZoom then draws curves unscaled and commitZoom leaves
        // them as they are.
        if (points.isEmpty()) return null;
        Vec3 sum = Vec3.ZERO;
        for (Vec3 p : points) sum = sum.add(p);
        // Center is the plain mean of the points, e.g. (0,0,0) and (2,4,0) give (1,2,0).
        return sum.scale(1.0 / points.size());
    }

    public Curve pendingPreset() {
        return pendingPreset;
    }

    public void setPendingPreset(Curve preset) {
        this.pendingPreset = preset;
    }
}
