/*
 * Turns mouse input and commands during god-mode curve editing into edits of CurveState's shared
 * curve list and into network payloads. onMouseDown either starts a gizmo drag or picks a ball.
 * Otherwise it clears the selection or adds a new curve or the pending preset at the brush's edit
 * centre. A drag records the selection and one copy per touched curve. While it lasts, clientTick
 * (move) and onRotateMouseMove (rotate) rebuild those curves from the copies and apply the total
 * offset, until onMouseUp ends it. fillCurve samples the primary curve and sends block, biome or
 * shape payloads in batches between StrokeC2S(true) and StrokeC2S(false), while collectGizmoParts
 * draws from the same state and from this singleton's axes.
 */
package com.syletro.client.godmode.curve;

import com.syletro.GodMode;
import com.syletro.client.godmode.biome.BiomeBrushController;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.render.GizmoRenderer;
import com.syletro.client.godmode.selection.SelectionController;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.tool.ShapePlacementController;
import com.syletro.client.godmode.tool.ShapePlacementSettings;
import com.syletro.client.godmode.ui.GodModeScreen;
import com.syletro.godmode.core.net.GodModePayloads;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Curve editing: clicks pick positions and handles (Shift adds to the selection), create a curve
 * or place the pending preset; the gizmo at the primary selection moves the selected points or
 * rotates their curves; fill / replace / erase along the selected curve; preset export and load.
 */
public final class CurveController {
    /**
     * The one instance; its drag and hover fields are shared by the input handlers and
     * collectGizmoParts.
     */
    public static final CurveController INSTANCE = new CurveController();

    /** What a curve fill does to the blocks along the curve. */
    public enum CurveOp { FILL, REPLACE, ERASE }

    /**
     * Colors for selected balls, handle balls and handle legs.
     */
    private static final int SELECTED = ARGB.color(230, 255, 240, 120);
    private static final int HANDLE = ARGB.color(200, 255, 170, 60);
    private static final int HANDLE_LINE = ARGB.color(120, 255, 170, 60);
    /** Pixel reach for picking a position or handle ball. */
    private static final double PICK_PX = 12.0;
    /** Most blocks one fill sends. */
    private static final int MAX_FILL_BLOCKS = 131072;

    /**
     * Drag state, set together in onMouseDown and reset in onMouseUp.
     */
    private boolean dragging;
    private CurveState.GizmoMode dragMode;
    /**
     * Axis 0, 1 or 2 for x, y or z, as the move delta shows; -1 means none.
     */
    private int dragAxis = -1;
    private int hoverAxis = -1;
    /**
     * Mouse position at drag start; every frame's offset is measured from here, not from the last
     * frame.
     */
    private double startMouseX;
    private double startMouseY;
    /**
     * Position of the primary selection when the drag began; the centre for rotation and the base
     * for axis dragging.
     */
    private Vec3 pivot;
    /**
     * The selection as it was at drag start, so later selection changes do not alter which points
     * move.
     */
    private final List<CurveState.GizmoRef> dragRefs = new ArrayList<>();
    /** Curves as they were when the drag began, by curve index. */
    private final Map<Integer, Curve> snapshot = new HashMap<>();

    private CurveController() {
    }

    /** World position of a ref, or null when it no longer exists. */
    private static Vec3 refPos(CurveState.GizmoRef ref) {
        List<Curve> curves = CurveState.INSTANCE.curves();
        // Null for no ref or for a curve index past the list, as after a curve is removed.
        if (ref == null || ref.curveIndex() >= curves.size()) return null;
        List<Vec3> list = ref.isHandle() ? curves.get(ref.curveIndex()).handles()
                : curves.get(ref.curveIndex()).positions();
        // Null when the point index is past its list, as after a position is deleted.
        return ref.pointIndex() < list.size() ? list.get(ref.pointIndex()) : null;
    }

    public void onMouseDown() {
        Minecraft mc = Minecraft.getInstance();
        if (!GodModeSession.get().isActive() || !GodModeScreen.isCurveEditing() || mc.level == null) return;
        CurveState state = CurveState.INSTANCE;
        double mx = mc.mouseHandler.xpos(), my = mc.mouseHandler.ypos();
        GizmoRenderer.CameraContext cam = GizmoRenderer.CameraContext.capture();
        CurveState.GizmoRef primary = state.primarySelection();
        Vec3 origin = refPos(primary);
        if (origin != null) {
            // MOVE mode tests the axis arrows, otherwise the rotation arcs; a result of 0 or more
            // is a hit.
            int axis = state.gizmoMode() == CurveState.GizmoMode.MOVE
                    ? GizmoRenderer.pickAxisAt(origin, mx, my, cam) : GizmoRenderer.pickArcAt(origin, mx, my, cam);
            if (axis >= 0) {
                dragging = true;
                dragMode = state.gizmoMode();
                dragAxis = axis;
                startMouseX = mx;
                startMouseY = my;
                pivot = origin;
                dragRefs.clear();
                dragRefs.addAll(state.selection());
                snapshot.clear();
                for (CurveState.GizmoRef ref : dragRefs) {
                    if (ref.curveIndex() < state.curves().size()) {
                        // putIfAbsent keeps the first copy when several selected points share one
                        // curve, so each curve is copied once.
                        snapshot.putIfAbsent(ref.curveIndex(), state.curves().get(ref.curveIndex()).copy());
                    }
                }
                state.setActiveGizmo(primary);
                return;
            }
        }
        // With no gizmo hit, the click tries the position and handle balls next.
        CurveState.GizmoRef hit = pickRef(mx, my, cam);
        if (hit != null) {
            if (mc.hasShiftDown()) {
                state.toggleSelect(hit);
            } else {
                state.select(hit);
            }
            return;
        }
        // A click on empty ground first drops the selection; the next one makes a curve there.
        if (!state.selection().isEmpty()) {
            state.clearSelection();
            return;
        }
        Vec3 at = BrushState.INSTANCE.editCenter();
        // No curve is made without a valid edit centre.
        if (!BrushState.INSTANCE.isEditValid() || at == null) return;
        Curve curve;
        Curve preset = state.pendingPreset();
        if (preset != null) {
            // Presets are stored relative to their first position.
            curve = new Curve(preset.type());
            // Each offset is added to the click point; offsets (0, 0, 0) and (2, 1, 0) at (10, 64,
            // 5) become (10, 64, 5) and (12, 65, 5).
            for (Vec3 p : preset.positions()) curve.positions().add(p.add(at));
            for (Vec3 h : preset.handles()) curve.handles().add(h.add(at));
            // The preset is used up by this one placement.
            state.setPendingPreset(null);
            state.setPendingPresetName(null);
        } else {
            curve = Curve.defaultAt(at);
            curve.setType(state.uiCurveType());
            // Handles are rebuilt after the type is set, so they match the chosen type.
            Curve.rebuildHandles(curve);
        }
        int index = state.addCurve(curve);
        // The middle position is selected; with 5 positions that is index 2.
        state.select(new CurveState.GizmoRef(index, false, curve.positionCount() / 2));
    }

    /** The position or handle ball nearest the cursor, within reach. */
    private static CurveState.GizmoRef pickRef(double mx, double my, GizmoRenderer.CameraContext cam) {
        List<Curve> curves = CurveState.INSTANCE.curves();
        CurveState.GizmoRef best = null;
        // Starting at PICK_PX rejects anything farther than 12 pixels. With <=, a later ball wins
        // a tie, so a handle wins over a position of the same curve.
        double bestDist = PICK_PX;
        for (int i = 0; i < curves.size(); i++) {
            for (int kind = 0; kind < 2; kind++) {
                List<Vec3> list = kind == 0 ? curves.get(i).positions() : curves.get(i).handles();
                for (int j = 0; j < list.size(); j++) {
                    GizmoRenderer.Vec2 p = GizmoRenderer.project(list.get(j), cam);
                    if (p == null) continue;
                    // Projected y counts from the bottom of the screen, so the mouse y is flipped
                    // with screenH.
                    double d = Math.hypot(mx - p.x(), cam.screenH() - my - p.y());
                    if (d <= bestDist) {
                        bestDist = d;
                        best = new CurveState.GizmoRef(i, kind == 1, j);
                    }
                }
            }
        }
        return best;
    }

    public void onMouseUp() {
        if (!dragging) return;
        dragging = false;
        // Clearing dragAxis and the snapshot ends both move and rotate handling.
        dragAxis = -1;
        snapshot.clear();
        CurveState.INSTANCE.setActiveGizmo(null);
    }

    public void onRotateMouseMove(double x, double y) {
        if (!dragging || dragMode != CurveState.GizmoMode.ROTATE) return;
        // The angle is the total turn from the drag's start point to the cursor, not a per-frame
        // step.
        double angle = SelectionController.screenAngle(pivot, dragAxis, startMouseX, startMouseY, x, y,
                GizmoRenderer.CameraContext.capture());
        // Restoring first and then applying the total angle keeps each frame's result tied to the
        // start, with no drift from summing steps.
        restoreSnapshot();
        // Whole curves in the snapshot turn, not only the selected points; restoreSnapshot has
        // already dropped indices past the list.
        for (Integer index : snapshot.keySet()) {
            Curve curve = CurveState.INSTANCE.curves().get(index);
            curve.positions().replaceAll(p -> CurveMath.rotateAroundAxis(p, pivot, dragAxis, angle));
            curve.handles().replaceAll(p -> CurveMath.rotateAroundAxis(p, pivot, dragAxis, angle));
        }
    }

    /** Puts the dragged curves back as they were when the drag began. */
    private void restoreSnapshot() {
        List<Curve> curves = CurveState.INSTANCE.curves();
        // Curves removed during the drag are dropped here so set cannot go out of range.
        snapshot.keySet().removeIf(index -> index >= curves.size());
        // Copied again so the stored snapshot stays unchanged for the next frame.
        snapshot.forEach((index, copy) -> curves.set(index, copy.copy()));
    }

    public void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        // Leaving curve editing ends any drag and clears the hover highlight.
        if (!GodModeSession.get().isActive() || !GodModeScreen.isCurveEditing() || mc.level == null) {
            onMouseUp();
            hoverAxis = -1;
            return;
        }
        CurveState state = CurveState.INSTANCE;
        GizmoRenderer.CameraContext cam = GizmoRenderer.CameraContext.capture();
        double mx = mc.mouseHandler.xpos(), my = mc.mouseHandler.ypos();
        if (!dragging) {
            Vec3 origin = refPos(state.primarySelection());
            // Hover uses the same picking as onMouseDown, so the highlighted axis is the one a
            // click would grab.
            hoverAxis = origin == null ? -1 : state.gizmoMode() == CurveState.GizmoMode.MOVE
                    ? GizmoRenderer.pickAxisAt(origin, mx, my, cam) : GizmoRenderer.pickArcAt(origin, mx, my, cam);
            return;
        }
        hoverAxis = -1;
        // Rotation is handled in onRotateMouseMove, so only move drags continue here.
        if (dragMode != CurveState.GizmoMode.MOVE) return;
        double blocks = GizmoRenderer.axisDragBlocks(pivot, dragAxis, mx - startMouseX, my - startMouseY, cam);
        // A NaN frame is skipped, leaving the curves as the last frame set them.
        if (Double.isNaN(blocks)) return;
        // The offset lies only on the dragged axis; axis 1 with 2.5 blocks gives (0, 2.5, 0).
        Vec3 delta = new Vec3(dragAxis == 0 ? blocks : 0, dragAxis == 1 ? blocks : 0, dragAxis == 2 ? blocks : 0);
        restoreSnapshot();
        for (CurveState.GizmoRef ref : dragRefs) {
            // Read after the restore, so p is the drag-start position and delta is applied once,
            // not stacked.
            Vec3 p = refPos(ref);
            if (p == null) continue;
            Curve curve = state.curves().get(ref.curveIndex());
            if (ref.isHandle()) {
                curve.handles().set(ref.pointIndex(), p.add(delta));
                CurveMath.smoothFromHandle(curve, ref.pointIndex());
            } else {
                curve.positions().set(ref.pointIndex(), p.add(delta));
                CurveMath.smoothFromPosition(curve, ref.pointIndex());
            }
        }
    }

    /**
     * Inserts a position after the selected one: the middle of the next span (which keeps the
     * curve's shape) or, at the end, one step further along the curve. It becomes the selection.
     */
    public void addPositionAfterSelection() {
        CurveState state = CurveState.INSTANCE;
        CurveState.GizmoRef ref = state.primarySelection();
        if (refPos(ref) == null) return;
        Curve curve = state.curves().get(ref.curveIndex());
        List<Vec3> p = curve.positions();
        List<Vec3> h = curve.handles();
        int i = ref.pointIndex();
        // The quadratic handling applies only when there is one handle per span.
        boolean bezier = curve.type() == Curve.Type.QUADRATIC_BEZIER && h.size() == p.size() - 1;
        if (i + 1 < p.size()) {
            Vec3 mid = CurveMath.bezier(curve, i, 0.5);
            if (bezier) {
                // Splitting a quadratic span at t = 0.5 halves its handle legs.
                Vec3 handle = h.get(i);
                // Splitting at t = 0.5: with P_i (0,0,0), H (2,2,0), P_i+1 (4,0,0), the handles
                // become (1,1,0) and (3,1,0) and mid is (2,1,0). The handles use p.get(i + 1)
                // before the insertion shifts it, so the position is added last.
                h.set(i, p.get(i).add(handle).scale(0.5));
                h.add(i + 1, handle.add(p.get(i + 1)).scale(0.5));
            }
            p.add(i + 1, mid);
        } else {
            Vec3 last = p.get(i);
            // Past the end, the last span's step is repeated, or 3 blocks along x for a
            // one-position curve; last (10,0,0) after (8,0,0) gives (12,0,0).
            Vec3 next = last.add(i > 0 ? last.subtract(p.get(i - 1)) : new Vec3(3.0, 0.0, 0.0));
            // A handle halfway along the new span keeps that span straight.
            if (bezier) h.add(last.add(next).scale(0.5));
            p.add(next);
        }
        state.select(new CurveState.GizmoRef(ref.curveIndex(), false, i + 1));
    }

    /** Deletes the selected position; the last one removes its curve. */
    public void deleteSelectedPosition() {
        CurveState state = CurveState.INSTANCE;
        CurveState.GizmoRef ref = state.primarySelection();
        // Only positions can be deleted; a selected handle does nothing.
        if (refPos(ref) == null || ref.isHandle()) return;
        Curve curve = state.curves().get(ref.curveIndex());
        List<Vec3> p = curve.positions();
        List<Vec3> h = curve.handles();
        int j = ref.pointIndex();
        if (p.size() == 1) {
            state.removeCurveOfSelection();
            return;
        }
        if (curve.type() == Curve.Type.QUADRATIC_BEZIER && h.size() == p.size() - 1) {
            // The two spans around an inner position merge into one, with the mean handle.
            if (j > 0 && j < p.size() - 1) h.set(j - 1, h.get(j - 1).add(h.get(j)).scale(0.5));
            // The last position drops handle j - 1, any other drops handle j; with 4 positions,
            // deleting j = 3 removes handle 2.
            h.remove(j == p.size() - 1 ? j - 1 : j);
        }
        p.remove(j);
        // Selection moves to the previous position, or stays at 0.
        state.select(new CurveState.GizmoRef(ref.curveIndex(), false, Math.max(0, j - 1)));
    }

    /**
     * Applies the active object along the selected curve as one undo entry: blocks within the
     * brush radius of the curve samples (FILL places into replaceable cells, REPLACE swaps solid
     * blocks, ERASE clears), shapes every spacing blocks (FILL), or biomes.
     */
    public void fillCurve(CurveOp op, BlockState state) {
        Minecraft mc = Minecraft.getInstance();
        CurveState curveState = CurveState.INSTANCE;
        int index = curveState.primaryCurveIndex();
        if (!GodModeSession.get().isActive() || mc.level == null || index < 0 || index >= curveState.curves().size()) return;
        Curve curve = curveState.curves().get(index);
        boolean shapes = GodModeScreen.isShapeEditing();
        boolean biomes = GodModeScreen.isBiomeEditing();
        BiomeBrushController biome = BiomeBrushController.INSTANCE;
        // Biomes are reset on ERASE or whenever the biome brush is not in replace mode.
        boolean reset = op == CurveOp.ERASE || !biome.replaceMode();
        // Nothing is sent when the mode lacks what it needs. Shapes need FILL and loaded settings,
        // biomes need a selected biome unless resetting, and blocks need a state unless erasing.
        if (shapes ? op != CurveOp.FILL || !ShapePlacementSettings.INSTANCE.isLoaded()
                : biomes ? !reset && biome.selectedBiomeId() == null
                : op != CurveOp.ERASE && state == null) {
            return;
        }
        float radius = BrushState.INSTANCE.radius();
        List<Vec3> samples = CurveMath.sampleForEdit(curve, radius);
        // Every payload of this fill is sent between StrokeC2S(true) and StrokeC2S(false).
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(true));
        if (shapes) {
            placeShapes(curve);
        } else if (biomes) {
            Set<Long> quarts = new LinkedHashSet<>();
            for (Vec3 s : samples) {
                // fromBlock then toBlock rounds each floored coordinate down to a multiple of 4; x
                // = -1.5 floors to -2, giving quart -1 and block -4.
                quarts.add(BlockPos.asLong(QuartPos.toBlock(QuartPos.fromBlock((int) Math.floor(s.x))),
                        QuartPos.toBlock(QuartPos.fromBlock((int) Math.floor(s.y))),
                        QuartPos.toBlock(QuartPos.fromBlock((int) Math.floor(s.z)))));
            }
            // The set drops duplicate quarts from dilation and keeps insertion order.
            quarts.addAll(BiomeBrushController.dilate(quarts));
            // A reset sends an empty id and records null for the stroke.
            String id = reset ? "" : biome.selectedBiomeId();
            biome.recordStroke(quarts, reset ? null : id);
            List<Long> list = new ArrayList<>(quarts);
            // Batches of MAX_QUARTS; each subList is copied so a payload holds its own list.
            for (int i = 0; i < list.size(); i += GodModePayloads.SetBiomeC2S.MAX_QUARTS) {
                ClientPlayNetworking.send(new GodModePayloads.SetBiomeC2S(id, reset,
                        new ArrayList<>(list.subList(i, Math.min(i + GodModePayloads.SetBiomeC2S.MAX_QUARTS, list.size())))));
            }
            biome.endStroke();
        } else {
            // ERASE places air; REPLACE passes the replace flag on to the server.
            placeBlocks(op == CurveOp.ERASE ? Blocks.AIR.defaultBlockState() : state, op == CurveOp.REPLACE,
                    samples, radius);
        }
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(false));
    }

    private static void placeBlocks(BlockState target, boolean replace, List<Vec3> samples, float radius) {
        // Overlapping spheres of neighbouring samples are merged, in sample order.
        Set<BlockPos> cells = new LinkedHashSet<>();
        // The search cube reaches ceil(radius) around each sample's cell.
        int r = (int) Math.ceil(radius);
        for (Vec3 s : samples) {
            BlockPos c = BlockPos.containing(s);
            // A sample's own cell is always added, even when a small radius would leave it out.
            cells.add(c);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos p = c.offset(dx, dy, dz);
                        double ex = p.getX() + 0.5 - s.x, ey = p.getY() + 0.5 - s.y, ez = p.getZ() + 0.5 - s.z;
                        // Measured from cell centres: with radius 1.5, an offset of (1,1,0) at
                        // about 1.41 is in and (1,1,1) at about 1.73 is out. Cells stop being
                        // added past MAX_FILL_BLOCKS.
                        if (ex * ex + ey * ey + ez * ez <= radius * radius && cells.size() < MAX_FILL_BLOCKS) {
                            cells.add(p);
                        }
                    }
                }
            }
        }
        List<BlockPos> list = new ArrayList<>(cells);
        int limit = GodModePayloads.PlaceBlocksC2S.MAX_POSITIONS;
        for (int i = 0; i < list.size(); i += limit) {
            ClientPlayNetworking.send(new GodModePayloads.PlaceBlocksC2S(target,
                    new ArrayList<>(list.subList(i, Math.min(i + limit, list.size()))), replace));
        }
    }

    /** One shape every spacing blocks along the curve, standing on the curve. */
    private static void placeShapes(Curve curve) {
        ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;
        // A seed derived only from the world seed gives the same random choices for the same curve
        // on every fill.
        RandomSource rng = RandomSource.create(ShapePlacementController.INSTANCE.worldSeed() ^ 0x60D3B05L);
        List<GodModePayloads.PlaceShapesC2S.ShapeInstance> instances = new ArrayList<>();
        for (Vec3 s : CurveMath.sampleByDistance(curve, settings.spacing())) {
            GodModePayloads.PlaceShapesC2S.ShapeInstance instance = ShapePlacementController.INSTANCE
                    .instanceForSurface(settings, BlockPos.containing(s), new Vec3(0.0, 1.0, 0.0), rng);
            // Samples where no instance can be made are skipped.
            if (instance != null) instances.add(instance);
        }
        int limit = GodModePayloads.PlaceShapesC2S.MAX_INSTANCES;
        for (int i = 0; i < instances.size(); i += limit) {
            ClientPlayNetworking.send(new GodModePayloads.PlaceShapesC2S(settings.shapeName(),
                    new ArrayList<>(instances.subList(i, Math.min(i + limit, instances.size())))));
        }
    }

    /**
     * Asks for a name and exports the selected curve as {@code <gameDir>/godmode/curves/<name>.json}.
     * Cancel or an invalid name writes nothing.
     */
    public void exportSelectedCurve() {
        CurveState state = CurveState.INSTANCE;
        int index = state.primaryCurveIndex();
        if (index < 0 || index >= state.curves().size()) return;
        String name = JOptionPane.showInputDialog(Component.translatable("god-mode.ui.curve.export").getString());
        // Cancel gives null from the dialog, and the name check returns before anything is
        // written.
        if (!CurvePresets.isValidName(name)) return;
        Path target = CurvePresets.curvesDir().resolve(name + ".json");
        try {
            CurvePresets.export(state.curves().get(index), target);
        } catch (IOException e) {
            // A write failure is only logged; the curve list is not changed.
            GodMode.LOGGER.error("Failed to export curve {}", target, e);
        }
    }

    /** Loads {@code curves/<name>.json} as the pending preset, placed by the next click. */
    public void selectPreset(String name) {
        Curve preset = CurvePresets.parse(CurvePresets.curvesDir().resolve(name + ".json"));
        // If the file cannot be parsed, any earlier pending preset stays.
        if (preset == null) return;
        CurveState.INSTANCE.setPendingPreset(preset);
        CurveState.INSTANCE.setPendingPresetName(name);
    }

    /** Balls for every position and handle (handles with their legs), and the gizmo at the primary selection. */
    public static void collectGizmoParts(GizmoRenderer.PartList parts, GizmoRenderer.CameraContext cam, Minecraft mc) {
        CurveState state = CurveState.INSTANCE;
        List<Curve> curves = state.curves();
        for (int i = 0; i < curves.size(); i++) {
            List<Vec3> p = curves.get(i).positions();
            List<Vec3> h = curves.get(i).handles();
            // Handle j is drawn only while position j + 1 exists, with legs from position j to the
            // handle and on to position j + 1.
            for (int j = 0; j < h.size() && j + 1 < p.size(); j++) {
                parts.addLine(p.get(j), h.get(j), HANDLE_LINE);
                parts.addLine(h.get(j), p.get(j + 1), HANDLE_LINE);
                // Handle balls are drawn smaller than position balls (5 against 7).
                parts.addBall(h.get(j), 5.0f, state.isSelected(new CurveState.GizmoRef(i, true, j)) ? SELECTED : HANDLE);
            }
            for (int j = 0; j < p.size(); j++) {
                parts.addBall(p.get(j), 7.0f, state.isSelected(new CurveState.GizmoRef(i, false, j))
                        ? SELECTED : GizmoRenderer.GIZMO_BALL);
            }
        }
        Vec3 origin = refPos(state.primarySelection());
        // Without a valid primary selection no gizmo is drawn.
        if (origin == null) return;
        CurveController c = INSTANCE;
        if (state.gizmoMode() == CurveState.GizmoMode.MOVE) {
            // The singleton's drag and hover axes choose which arrow or arc is highlighted.
            GizmoRenderer.addMoveAxes(parts, origin, cam, c.dragAxis, c.hoverAxis);
        } else {
            GizmoRenderer.addRotateArcs(parts, origin, cam, c.dragAxis, c.hoverAxis);
        }
    }
}
