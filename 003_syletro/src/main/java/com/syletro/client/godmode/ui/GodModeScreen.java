/*
 * Draws and drives a fixed tool panel in the top-left corner of the screen: a column of eight tabs
 * and a 136-pixel content column whose page depends on the selected tab. Each frame
 * extractRenderState draws the tab bar and then one extract*Tab method, and that method records
 * the geometry the input handlers reuse: slider track rects, segment and action row lists, search
 * box rects and page content heights. mouseClicked tests the tab bar first and then the selected
 * tab's *MouseClicked method. Grid and list presses are only remembered and get committed in
 * mouseReleased, while scrollbar drags are routed through the dragging flags in mouseDragged and
 * cleared on release. Tool settings live in shared singletons such as BrushState,
 * ShapePlacementSettings, TerrainState, CurveState, SelectionState and BiomeBrushController; the
 * screen itself keeps only view state, plus a static active editing object, Curve flag and server
 * shape list that outlive one screen instance.
 */
package com.syletro.client.godmode.ui;

import com.syletro.client.godmode.biome.BiomeBrushController;
import com.syletro.client.godmode.brush.BrushLibrary;
import com.syletro.client.godmode.brush.BrushShape;
import com.syletro.client.godmode.curve.Curve;
import com.syletro.client.godmode.curve.CurveController;
import com.syletro.client.godmode.curve.CurvePresets;
import com.syletro.client.godmode.curve.CurveState;
import com.syletro.client.godmode.input.KeyBindings;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.render.EditMode;
import com.syletro.client.godmode.selection.SelectionController;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.terrain.TerrainState;
import com.syletro.client.godmode.tool.BlockPlacementController;
import com.syletro.client.godmode.tool.ShapePlacementSettings;
import com.syletro.godmode.core.net.GodModePayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.DoubleUnaryOperator;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3x2fStack;

/**
 * The God Mode tool panel.
 *
 * <pre>
 *   left edge  ── tab bar (~28 px wide)
 *   content    ── the panel for the selected tab
 * </pre>
 *
 * Object tabs (Block, Shape, Terrain, Biome) also switch the active editing
 * object; the remaining tabs are tools and settings pages.
 */
public final class GodModeScreen extends Screen {

    // -------------------------------------------------------------------
    // Layout
    // -------------------------------------------------------------------
    /** The leftmost tab column. */
    private static final int TAB_BAR_WIDTH = 28;
    /** Content column to the right of the tab bar. */
    private static final int PANEL_WIDTH = 136;

    /**
     * Gap between the screen's top-left corner and the panel. Both the tab bar and the content
     * panel start PANEL_MARGIN down, so hit tests written as PANEL_MARGIN + n land on the same y
     * as the renderer's contentT + n.
     */
    private static final int PANEL_MARGIN = 4;
    /**
     * Left edge of the content column: 4 + 28 + 2 = 34, which leaves a 2-pixel gap after the tab
     * bar. gridLeft() hard-codes this value plus 4.
     */
    private static final int CONTENT_LEFT = PANEL_MARGIN + TAB_BAR_WIDTH + 2;

    /**
     * Height shared by the tab bar and the content panel, which both span y 4 to 204. Each page's
     * status line sits 10 pixels above that bottom edge.
     */
    private static final int PANEL_HEIGHT = 200;

    /**
     * Brush cells are 38 pixels square with a 4-pixel gap, a 42-pixel stride. Three columns take 3
     * * 42 - 4 = 122 pixels, exactly what gridWidth() returns.
     */
    private static final int BRUSH_CELL = 38;
    private static final int BRUSH_GAP = 4;
    /**
     * Icon size inside a brush cell; (38 - 32) / 2 = 3 pixels of inset on each side.
     */
    private static final int BRUSH_ICON = 32;
    /**
     * Fixed column count of the brush grid. The block grid instead derives its column count from
     * gridWidth().
     */
    private static final int COLUMNS = 3;
    /**
     * Block cells are 24 pixels square and share BRUSH_GAP, giving a 28-pixel stride.
     */
    private static final int BLOCK_CELL = 24;
    /**
     * Width of every scrollbar track in the panel; gridWidth() subtracts it plus a 2-pixel gap.
     */
    private static final int SCROLLBAR_WIDTH = 4;
    /** Brush grid viewport height; the grid scrolls when the shapes overflow it. */
    private static final int GRID_HEIGHT = 138;
    /**
     * Height of the search box and category button on the Block page, and of the search box on the
     * Biome page.
     */
    private static final int FILTER_ROW_HEIGHT = 16;

    // -------------------------------------------------------------------
    // Palette (ARGB)
    // -------------------------------------------------------------------

    /** Semi-transparent dark tab bar. */
    private static final int TAB_BAR_BG = 0xC0101828;
    /** Semi-transparent dark content panel. */
    private static final int PANEL_BG = 0xC00D121C;
    /** Hairline edge so the panel reads against the world. */
    private static final int EDGE = 0xFF3D5A80;
    /**
     * Fill of the selected tab when it isn't an object tab. Every other tab gets TAB_INACTIVE
     * unless it is the dimmed active object.
     */
    private static final int TAB_ACTIVE = 0xFF4A90D9;
    private static final int TAB_INACTIVE = 0xFF28405E;
    /** Per-object accent colors for the object tabs. */
    private static final int TAB_OBJECT_BLOCK = 0xFF3D9E5F;
    private static final int TAB_OBJECT_SHAPE = 0xFFD9823D;
    private static final int TAB_OBJECT_TERRAIN = 0xFF8A5AC8;
    private static final int TAB_OBJECT_BIOME = 0xFF3D9E9E;
    /**
     * Background of brush and block cells, list panels, enabled action rows and fold-out headers.
     */
    private static final int CELL_BG = 0xFF1A2230;
    private static final int OUTLINE_SELECTED = 0xFFFFFFFF;
    private static final int OUTLINE_HOVER = 0xFF8090A0;
    private static final int SLIDER_BG = 0xFF242E3E;
    private static final int SLIDER_FILL = 0xFF4A90D9;
    private static final int SLIDER_KNOB = 0xFFE0E8F0;
    private static final int SCROLLBAR_BG = 0xFF141C28;
    private static final int SCROLLBAR_THUMB = 0xFF506080;

    /**
     * Search box and category button colors. The focused edge also marks the category button while
     * its dropdown is open.
     */
    private static final int INPUT_BG = 0xFF0A0E16;
    private static final int INPUT_EDGE = 0xFF3D5A80;
    private static final int INPUT_EDGE_FOCUSED = 0xFF7AA0D0;

    /**
     * Color for page titles, hints, unselected list entries and slider labels.
     */
    private static final int TEXT_DIM = 0xFFA0B8D0;

    /** Top-level tabs shown in the sidebar. */
    private enum Tab {
        /**
         * Declaration order is the top-to-bottom order of the tab bar. tabAt and
         * extractRenderState both walk values() with a 22-pixel step, so a new entry adds a row to
         * both.
         */
        BRUSH("god-mode.ui.tab.brush", null),
        BLOCK("god-mode.ui.tab.block", EditableObject.BLOCK),
        SHAPE("god-mode.ui.tab.shape", EditableObject.SHAPE),
        TERRAIN("god-mode.ui.tab.terrain", EditableObject.TERRAIN),
        BIOME("god-mode.ui.tab.biome", EditableObject.BIOME),
        CURVE("god-mode.ui.tab.curve", null),
        MODE("god-mode.ui.tab.mode", null),
        SELECTION("god-mode.ui.tab.selection", null);

        /**
         * Translation key; label() resolves it each time it is drawn instead of caching the
         * string.
         */
        final String labelKey;
        /** Non-null marks this entry as an editable-object/accent tab. */
        final EditableObject editingObject;

        Tab(String labelKey, EditableObject editingObject) {
            this.labelKey = labelKey;
            this.editingObject = editingObject;
        }

        String label() {
            return Component.translatable(labelKey).getString();
        }
    }

    /** Accent color of an object tab while it is the selected tab. */
    private static int objectColor(EditableObject object) {
        // The switch expression covers all four EditableObject constants, so it needs no default
        // branch, and a new constant won't compile until it gets a color here.
        return switch (object) {
            case BLOCK -> TAB_OBJECT_BLOCK;
            case SHAPE -> TAB_OBJECT_SHAPE;
            case TERRAIN -> TAB_OBJECT_TERRAIN;
            case BIOME -> TAB_OBJECT_BIOME;
        };
    }

    /**
     * A dim variant of a tab object's color, for the active object while a
     * different sidebar tab is selected.
     */
    private static int dimObjectColor(EditableObject object) {
        // Same mapping as objectColor, but darker. extractRenderState uses it only for an
        // unselected tab whose object equals activeEditingObject.
        return switch (object) {
            case BLOCK -> 0xFF265C3A;
            case SHAPE -> 0xFF6B4720;
            case TERRAIN -> 0xFF4A3060;
            case BIOME -> 0xFF26606B;
        };
    }

    // -------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------
    private Tab selectedTab = Tab.BRUSH;
    /**
     * Brush cell index pressed in mouseClicked, or -1 for none. mouseReleased picks that shape
     * only if the release lands on the same visible cell, then resets the field to -1.
     */
    private int pressedBrushIndex = -1;
    /** Scroll offset into {@link BrushLibrary#shapes()}, in pixels. */
    private int brushScroll;
    /**
     * True while the brush grid's scrollbar thumb is held. mouseDragged then sends every drag to
     * scrollBrushScrollbarTo, and the grid draws no hover outlines.
     */
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb's top to the press point. It lets a drag move the thumb by the mouse
     * delta instead of snapping the thumb's top to the cursor.
     */
    private int scrollbarGrabOffset;
    private final SearchBox blockSearch = new SearchBox();
    /** Whether the category dropdown list is expanded. */
    private boolean categoryDropdownOpen;
    /** Selected block category: 0 = "All", 1.. = an index into categories(). */
    private int selectedCategory;
    /** Scroll offset into the block grid, measured in pixels. */
    private int blockScroll;
    /** Block cell pressed; committed to a selection on mouse release. */
    private int pressedBlockIndex = -1;
    /**
     * Block-grid counterparts of draggingScrollbar and scrollbarGrabOffset, read by
     * scrollBlockScrollbarTo.
     */
    private boolean draggingBlockScrollbar;
    private int blockScrollbarGrabOffset;

    // -------------------------------------------------------------------
    // Shape panel state. The name list comes from the server.
    // -------------------------------------------------------------------
    /** The server's shape names, received via {@link #applyShapeList(List)}. */
    private static List<String> shapeNames = List.of();
    /** Whether the list has been requested from the server yet. */
    private boolean shapeListRequested;
    /** Scroll offset into {@link #shapeNames}, in pixels. */
    private int shapeScroll;
    /**
     * Drag state of the shape-name list's own scrollbar, separate from the Shape page scrollbar.
     */
    private boolean draggingShapeScrollbar;
    private int shapeScrollbarGrabOffset;
    /** Shape row pressed; committed on release like the brush/block grid. */
    private int pressedShapeIndex = -1;

    /** Fold-out sections of the Shape panel. */
    private boolean rotationFoldoutOpen;
    /**
     * Both fold-outs start closed in each new screen. Their state changes the Shape page's content
     * height and decides which sliders take clicks and drags.
     */
    private boolean positionFoldoutOpen;

    /**
     * Applies a freshly received shape-name list so the panel can render it.
     */
    public static void applyShapeList(List<String> names) {
        // List.copyOf makes an unmodifiable snapshot, so later changes to the caller's list don't
        // show here, and a null list or a null name throws. Because the field is static, the list
        // survives closing and reopening the panel.
        shapeNames = List.copyOf(names);
    }

    /**
     * Clears the server-backed shape state.
     */
    public static void resetShapeUi() {
        // The Shape page then draws an empty name list until another list arrives.
        shapeNames = List.of();
    }

    // -------------------------------------------------------------------
    // Shape panel sliders.
    // -------------------------------------------------------------------
    private final Slider densitySlider = new Slider("god-mode.ui.shape.density", 1f, 100f,
            () -> ShapePlacementSettings.INSTANCE.density(),
            v -> ShapePlacementSettings.INSTANCE.setDensity((int) Math.round(v)), "%.0f");
    /**
     * Rotation sliders cover 0 to 360 in one min/max pair per axis. Each slider writes its own
     * bound into ShapePlacementSettings as a float, independently of its partner.
     */
    private final Slider rotMinYSlider = new Slider("god-mode.ui.shape.rot.min_y", 0f, 360f,
            () -> ShapePlacementSettings.INSTANCE.rotMinY(),
            v -> ShapePlacementSettings.INSTANCE.setRotMinY((float) v), "%.0f°");
    private final Slider rotMaxYSlider = new Slider("god-mode.ui.shape.rot.max_y", 0f, 360f,
            () -> ShapePlacementSettings.INSTANCE.rotMaxY(),
            v -> ShapePlacementSettings.INSTANCE.setRotMaxY((float) v), "%.0f°");
    private final Slider rotMinXSlider = new Slider("god-mode.ui.shape.rot.min_x", 0f, 360f,
            () -> ShapePlacementSettings.INSTANCE.rotMinX(),
            v -> ShapePlacementSettings.INSTANCE.setRotMinX((float) v), "%.0f°");
    private final Slider rotMaxXSlider = new Slider("god-mode.ui.shape.rot.max_x", 0f, 360f,
            () -> ShapePlacementSettings.INSTANCE.rotMaxX(),
            v -> ShapePlacementSettings.INSTANCE.setRotMaxX((float) v), "%.0f°");
    private final Slider rotMinZSlider = new Slider("god-mode.ui.shape.rot.min_z", 0f, 360f,
            () -> ShapePlacementSettings.INSTANCE.rotMinZ(),
            v -> ShapePlacementSettings.INSTANCE.setRotMinZ((float) v), "%.0f°");
    private final Slider rotMaxZSlider = new Slider("god-mode.ui.shape.rot.max_z", 0f, 360f,
            () -> ShapePlacementSettings.INSTANCE.rotMaxZ(),
            v -> ShapePlacementSettings.INSTANCE.setRotMaxZ((float) v), "%.0f°");
    /**
     * Offset sliders span -64 to 64. On the Shape page's 128-pixel track one pixel is one unit, so
     * a press 32 pixels into the track gives -64 + 0.25 * 128 = -32.
     */
    private final Slider offMinYSlider = new Slider("god-mode.ui.shape.offset.min_y", -64f, 64f,
            () -> ShapePlacementSettings.INSTANCE.offsetMinY(),
            v -> ShapePlacementSettings.INSTANCE.setOffsetMinY((float) v), "%.0f");
    private final Slider offMaxYSlider = new Slider("god-mode.ui.shape.offset.max_y", -64f, 64f,
            () -> ShapePlacementSettings.INSTANCE.offsetMaxY(),
            v -> ShapePlacementSettings.INSTANCE.setOffsetMaxY((float) v), "%.0f");
    private final Slider offMinXSlider = new Slider("god-mode.ui.shape.offset.min_x", -64f, 64f,
            () -> ShapePlacementSettings.INSTANCE.offsetMinX(),
            v -> ShapePlacementSettings.INSTANCE.setOffsetMinX((float) v), "%.0f");
    private final Slider offMaxXSlider = new Slider("god-mode.ui.shape.offset.max_x", -64f, 64f,
            () -> ShapePlacementSettings.INSTANCE.offsetMaxX(),
            v -> ShapePlacementSettings.INSTANCE.setOffsetMaxX((float) v), "%.0f");
    private final Slider offMinZSlider = new Slider("god-mode.ui.shape.offset.min_z", -64f, 64f,
            () -> ShapePlacementSettings.INSTANCE.offsetMinZ(),
            v -> ShapePlacementSettings.INSTANCE.setOffsetMinZ((float) v), "%.0f");
    private final Slider offMaxZSlider = new Slider("god-mode.ui.shape.offset.max_z", -64f, 64f,
            () -> ShapePlacementSettings.INSTANCE.offsetMaxZ(),
            v -> ShapePlacementSettings.INSTANCE.setOffsetMaxZ((float) v), "%.0f");

    /** Scroll offset of the Shape page, measured in pixels. */
    private int shapePageScroll;
    /**
     * Drag state of the Shape page scrollbar, set in shapeTabMouseClicked and read by
     * scrollShapePageScrollbarTo.
     */
    private boolean draggingShapePageScrollbar;
    private int shapePageScrollbarGrabOffset;
    /** Total height of the Shape page's content, used to clamp scrolling. */
    private int shapePageContentHeight;

    /** Scroll offset of the Selection page, measured in pixels. */
    private int selectionPageScroll;
    /**
     * Drag state of the Selection page scrollbar, with the same scheme as the Shape page.
     */
    private boolean draggingSelectionPageScrollbar;
    private int selectionPageScrollbarGrabOffset;
    /** Total height of the Selection page's content, used to clamp scrolling. */
    private int selectionPageContentHeight;

    /**
     * Brush radius from 1 to 64 on a 128-pixel track. A press at the middle gives t = 0.5 and a
     * radius of 1 + 0.5 * 63 = 32.5, stored as a float.
     */
    private final Slider radiusSlider = new Slider("god-mode.ui.brush.size", 1f, 64f,
            () -> BrushState.INSTANCE.radius(),
            v -> BrushState.INSTANCE.setRadius((float) v), "%.0f");
    /**
     * Strength starts at 0 rather than 1, so the left end of the track sets zero strength.
     */
    private final Slider strengthSlider = new Slider("god-mode.ui.brush.strength", 0f, 64f,
            () -> BrushState.INSTANCE.strength(),
            v -> BrushState.INSTANCE.setStrength((float) v), "%.0f");

    /** Whether the Curve tab is actively being edited. */
    private static boolean curveEditing;

    /** The Shape object is the active editing object. */
    public static boolean isShapeEditing() {
        // Reads the static activeEditingObject, so it answers even while no GodModeScreen is open.
        // Only a click on an object tab changes that value.
        return activeEditingObject == EditableObject.SHAPE;
    }

    /**
     * True while Terrain is the active editing object.
     */
    public static boolean isTerrainEditing() {
        return activeEditingObject == EditableObject.TERRAIN;
    }

    /** The Biome object is the active editing object. */
    public static boolean isBiomeEditing() {
        return activeEditingObject == EditableObject.BIOME;
    }

    /** Whether the Curve tab is the active editing session. */
    public static boolean isCurveEditing() {
        // Static, so it survives closing the panel; the constructor reads it to reopen on the
        // Curve tab.
        return curveEditing;
    }

    /** Enters or leaves the Curve editing session. */
    private static void setCurveEditing(boolean editing) {
        // Called from mouseClicked when the selected tab crosses into or out of Curve.
        curveEditing = editing;
    }

    /** The object whose editing session is active; starts BLOCK. */
    private static EditableObject activeEditingObject = EditableObject.BLOCK;

    // -------------------------------------------------------------------
    // Row metrics — shared by layout and hit-testing.
    // -------------------------------------------------------------------
    private static final int FOLDOUT_HEADER_HEIGHT = 14;
    /**
     * Height of one hint line, such as the spacing label and the offset hint on the Shape page.
     */
    private static final int SPACING_HINT_HEIGHT = 12;
    /**
     * Height one slider adds to a page. Slider.render returns its top y + 8 + 14 = y + 22, and
     * shapeTabMouseClicked steps by this constant to follow it.
     */
    private static final int SLIDER_ROW_HEIGHT = 22;
    /**
     * Each shape-name row is 16 pixels, so the 72-pixel list shows four and a half rows before it
     * scrolls.
     */
    private static final int SHAPE_ROW_HEIGHT = 16;
    private static final int SHAPE_LIST_HEIGHT = 72;
    /**
     * Mode and Selection rows are 18 pixels tall with a 4-pixel gap, a 22-pixel step.
     */
    private static final int MODE_ROW_HEIGHT = 18;
    private static final int SEL_ROW_HEIGHT = 18;

    /**
     * Editable objects the tab bar pins an accent color to: block, shape,
     * terrain and biome. The other tabs show no accent and never change this.
     */
    private enum EditableObject {
        /**
         * Order doesn't affect drawing; objectColor and dimObjectColor switch on each constant by
         * name.
         */
        BLOCK,
        SHAPE,
        TERRAIN,
        BIOME
    }

    // -------------------------------------------------------------------
    // Lifetime
    // -------------------------------------------------------------------
    public GodModeScreen() {
        // The tab starts as Brush. The checks below only move it to Selection or Curve, and
        // Selection wins when both flags are set.
        super(Component.translatable("god-mode.ui.title"));
        // Reopening mid-session restores the active mode's tab instead of
        // snapping back to the Brush default.
        if (SelectionState.INSTANCE.isSelectMode()) {
            this.selectedTab = Tab.SELECTION;
        } else if (isCurveEditing()) {
            this.selectedTab = Tab.CURVE;
        }
    }

    /**
     * Toggles the panel: closes it when open, otherwise opens it only while a
     * God Mode session is active and a player exists.
     */
    public static void toggle() {
        Minecraft client = Minecraft.getInstance();
        // Returns without a gui, so the screen slot is never touched before the client has one.
        if (client.gui == null) return;
        // The instanceof check finds any open GodModeScreen, not one particular instance, so
        // toggling closes whichever panel is showing.
        boolean open = client.gui.screen() instanceof GodModeScreen;
        if (open) {
            client.gui.setScreen(null);
            return;
        }
        // Opening needs both an active session and a player. Otherwise the toggle returns without
        // doing anything.
        if (!GodModeSession.get().isActive() || client.player == null) return;
        client.gui.setScreen(new GodModeScreen());
    }

    // -------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------

    /** The panel doesn't pause the game. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public boolean isInGameUi() {
        return true;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Intentionally empty — the world stays visible behind the panel.
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Top, left and bottom of the tab bar; the content panel uses the same top and bottom.
        final int pT = PANEL_MARGIN;
        final int pL = PANEL_MARGIN;
        final int pB = pT + PANEL_HEIGHT;

        // --- Top-level tab bar --------------------------------------------
        graphics.fill(pL, pT, pL + TAB_BAR_WIDTH, pB, TAB_BAR_BG);
        outline(graphics, pL, pT, TAB_BAR_WIDTH, PANEL_HEIGHT, EDGE);

        // Tabs start 4 pixels below the panel top and advance 22 pixels: a 20-pixel button plus a
        // 2-pixel gap. With eight tabs the last one spans y 162 to 182, inside the 204-pixel bar.
        // tabAt repeats these numbers.
        int tabY = pT + 4;
        for (Tab tab : Tab.values()) {
            boolean active = tab == selectedTab;
            // Object tabs carry their accent color, full-bright when selected
            // and dimmer when they are the active object but another tab is
            // selected; all other tabs use TAB_ACTIVE/TAB_INACTIVE.
            int color = TAB_INACTIVE;
            if (active) {
                color = tab.editingObject == null
                        ? TAB_ACTIVE
                        : objectColor(tab.editingObject);
            } else if (tab.editingObject != null
                    && tab.editingObject == activeEditingObject) {
                color = dimObjectColor(tab.editingObject);
            }
            // The button spans x 7 to 29, 3 pixels in from each side of the tab bar.
            graphics.fill(pL + 3, tabY, pL + TAB_BAR_WIDTH - 3, tabY + 20, color);
            // Labels wider than 22 pixels are shrunk or shortened by fitCenteredText, so they
            // never spill past the bar.
            fitCenteredText(graphics, font, tab.label(),
                    pL + TAB_BAR_WIDTH / 2, tabY + 6, TAB_BAR_WIDTH - 6, 0xFFFFFFFF);
            tabY += 22;
        }

        // --- Content panel ------------------------------------------------
        int contentL = CONTENT_LEFT;
        int contentT = pT;
        graphics.fill(contentL, contentT, contentL + PANEL_WIDTH, pB, PANEL_BG);
        outline(graphics, contentL, contentT, PANEL_WIDTH, PANEL_HEIGHT, EDGE);

        // Only the selected page is drawn each frame. Geometry that a page records (action rows,
        // slider tracks, search rects, page heights) therefore comes from the last frame that
        // showed that page.
        switch (selectedTab) {
            case BRUSH -> extractBrushTab(graphics, contentL, contentT, mouseX, mouseY);
            case BLOCK -> extractBlockTab(graphics, contentL, contentT, mouseX, mouseY);
            case SHAPE -> extractShapeTab(graphics, contentL, contentT, mouseX, mouseY);
            case TERRAIN -> extractTerrainTab(graphics, contentL, contentT, mouseX, mouseY);
            case BIOME -> extractBiomeTab(graphics, contentL, contentT, mouseX, mouseY);
            case CURVE -> extractCurveTab(graphics, contentL, contentT, mouseX, mouseY);
            case MODE -> extractModeTab(graphics, contentL, contentT, mouseX, mouseY);
            case SELECTION -> extractSelectionTab(graphics, contentL, contentT, mouseX, mouseY);
        }
    }

    private void extractBrushTab(GuiGraphicsExtractor graphics, int contentL, int contentT,
                                 int mouseX, int mouseY) {
        graphics.text(font, Tab.BRUSH.label(),
                contentL + 5, contentT + 4, TEXT_DIM);
        // The first slider starts 14 pixels below the content top, at y 18. Each render returns
        // the y of the next row 22 pixels lower, so the grid starts at 62, the value gridTop()
        // hard-codes.
        int top = contentT + 14;
        top = radiusSlider.render(graphics, font, contentL + 4, top, 128, mouseX, mouseY);
        top = strengthSlider.render(graphics, font, contentL + 4, top, 128, mouseX, mouseY);
        // Grid left is contentL + 4 = 38, the value gridLeft() returns.
        extractBrushGrid(graphics, contentL + 4, top, mouseX, mouseY);
    }

    /**
     * Draws the shape grid clipped to its viewport, with pixel scrolling and
     * a scrollbar whenever the shapes don't all fit.
     */
    private void extractBrushGrid(GuiGraphicsExtractor graphics, int gridL, int gridT,
                                  int mouseX, int mouseY) {
        List<BrushShape> shapes = BrushLibrary.INSTANCE.shapes();
        int cellStride = BRUSH_CELL + BRUSH_GAP;
        int gridWidth = gridWidth();
        int gridRight = gridL + gridWidth;
        int viewportBottom = gridT + GRID_HEIGHT;

        // Rows round up: ten shapes in three columns make (10 + 2) / 3 = 4 rows.
        int rows = (shapes.size() + COLUMNS - 1) / COLUMNS;
        // The gap after the last row isn't counted: 4 rows give 4 * 42 - 4 = 164 pixels.
        int contentHeight = rows * cellStride - BRUSH_GAP;
        // With 164 pixels of content and a 138-pixel viewport the grid can scroll 26 pixels. At
        // 138 or less it can't scroll at all.
        int maxScroll = Math.max(0, contentHeight - GRID_HEIGHT);
        // Clamped again each frame in case the shape list shrank after the offset was set.
        brushScroll = Math.min(brushScroll, maxScroll);

        // The clip reaches 2 pixels past the grid so cell outlines at the right edge stay visible;
        // the scrollbar starts at that same x.
        int viewportRight = gridRight + 2;
        graphics.enableScissor(gridL, gridT, viewportRight, viewportBottom);
        for (int index = 0; index < shapes.size(); index++) {
            BrushShape shape = shapes.get(index);
            int col = index % COLUMNS;
            int row = index / COLUMNS;
            int x = gridL + col * cellStride;
            // Rows move up by the scroll offset, and the scissor hides whatever spills outside the
            // viewport.
            int y = gridT + row * cellStride - brushScroll;
            // Skip cells entirely outside the viewport.
            if (y + BRUSH_CELL < gridT || y > viewportBottom) continue;
            graphics.fill(x, y, x + BRUSH_CELL, y + BRUSH_CELL, CELL_BG);
            // A shape with no icon still gets its background and outline, just no texture.
            Identifier icon = BrushLibrary.INSTANCE.iconLocation(shape);
            if (icon != null) {
                int iconInset = (BRUSH_CELL - BRUSH_ICON) / 2;
                // The whole texture is drawn at 1:1 from UV (0, 0), with its size given as 32 by
                // 32.
                graphics.blit(
                        RenderPipelines.GUI_TEXTURED,
                        icon,
                        x + iconInset, y + iconInset,
                        0f, 0f,
                        BRUSH_ICON, BRUSH_ICON,
                        BRUSH_ICON, BRUSH_ICON);
            }
            // Selection is compared by identity with the shape held in BrushState. The selected
            // outline takes precedence over the hover outline.
            boolean selected = shape == BrushState.INSTANCE.shape();
            // Hover reuses the press hit test, so a cell is highlighted only where a click would
            // also count, and no cell is highlighted during a scrollbar drag.
            boolean hovered = !draggingScrollbar && visibleBrushIndexAt(shapes,
                    gridL, gridT, mouseX, mouseY) == index;
            if (selected) {
                outline(graphics, x, y, BRUSH_CELL, BRUSH_CELL, OUTLINE_SELECTED);
            } else if (hovered) {
                outline(graphics, x, y, BRUSH_CELL, BRUSH_CELL, OUTLINE_HOVER);
            }
        }
        graphics.disableScissor();

        // The scrollbar is drawn only when content overflows, which also keeps maxScroll non-zero
        // for the division below.
        if (maxScroll > 0) {
            int scrollbarL = gridRight + 2;
            // Thumb length is proportional to the visible fraction but never under 10 pixels: 138
            // * 138 / 164 = 116.
            int thumbHeight = Math.max(10, GRID_HEIGHT * GRID_HEIGHT / contentHeight);
            // The thumb moves along the track's free length. With a 116-pixel thumb and a scroll
            // of 13 out of 26, it sits 22 * 13 / 26 = 11 pixels down.
            int thumbTop = gridT + (GRID_HEIGHT - thumbHeight) * brushScroll / maxScroll;
            graphics.fill(scrollbarL, gridT, scrollbarL + SCROLLBAR_WIDTH, viewportBottom,
                    SCROLLBAR_BG);
            graphics.fill(scrollbarL, thumbTop, scrollbarL + SCROLLBAR_WIDTH,
                    thumbTop + thumbHeight, SCROLLBAR_THUMB);
        }
    }

    // -------------------------------------------------------------------
    // Block tab — a searchable, category-filtered grid of blocks.
    // Layout shared by the renderer and hit-testing.
    // -------------------------------------------------------------------
    private static final int BLOCK_GRID_HEIGHT = 154;

    /** Block grid top — just below the search/category row. */
    private int blockGridTop() {
        // 38 is PANEL_MARGIN + 14 (top of the search row) + FILTER_ROW_HEIGHT + 4, the same
        // gridTop that extractBlockTab computes. Hit tests and scrolling use this constant, so the
        // two must change together.
        return 38;
    }

    private void extractBlockTab(GuiGraphicsExtractor graphics, int contentL, int contentT,
                                 int mouseX, int mouseY) {
        graphics.text(font, Tab.BLOCK.label(), contentL + 5, contentT + 4, TEXT_DIM);

        // Search box (2/3) and category dropdown (1/3) on one row.
        int rowL = contentL + 4;
        int rowT = contentT + 14;
        int rowWidth = PANEL_WIDTH - 8;
        // Of the 128-pixel row, the search box gets 128 * 2 / 3 = 85 pixels and the dropdown
        // button 128 - 85 - 2 = 41, with a 2-pixel gap between them.
        int searchWidth = rowWidth * 2 / 3;
        int dropdownWidth = rowWidth - searchWidth - 2;
        // Drawing also records the box's rect, which its mouseClicked tests against.
        blockSearch.render(graphics, font, rowL, rowT, searchWidth, FILTER_ROW_HEIGHT);
        extractCategoryButton(graphics, rowL + searchWidth + 2, rowT, dropdownWidth,
                FILTER_ROW_HEIGHT);

        // The grid starts at 18 + 16 + 4 = 38, the value of blockGridTop().
        int gridTop = rowT + FILTER_ROW_HEIGHT + 4;
        extractBlockGrid(graphics, rowL, gridTop, mouseX, mouseY);

        // Category list floats over the grid, so it renders last.
        if (categoryDropdownOpen) {
            extractCategoryDropdown(graphics, rowL + searchWidth + 2, rowT + FILTER_ROW_HEIGHT,
                    dropdownWidth);
        }

        // The status line names the block currently held by BlockPlacementController, or nothing
        // while it holds none.
        BlockState selected = BlockPlacementController.INSTANCE.selectedState();
        if (selected != null) {
            String label = selected.getBlock().getName().getString();
            // Drawn at y 194, 10 pixels above the panel bottom and below the grid, which ends at
            // 38 + 154 = 192.
            fitText(graphics, font, label, rowL, contentT + PANEL_HEIGHT - 10,
                    PANEL_WIDTH - 10, 0xFFFFFFFF);
        }
    }

    private void extractShapeTab(GuiGraphicsExtractor graphics, int contentL, int contentT,
                                 int mouseX, int mouseY) {
        graphics.text(font, Tab.SHAPE.label(), contentL + 5, contentT + 4, TEXT_DIM);

        ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;

        // x and width give a 128-pixel column that starts 4 pixels inside the content panel.
        int x = contentL + 4;
        int width = PANEL_WIDTH - 8;
        int pageTop = contentT + 14;
        // The page stops PANEL_MARGIN above the panel bottom, at y 200 for the 204 px panel edge.
        int pageBottom = contentT + PANEL_HEIGHT - PANEL_MARGIN;

        // Request the list from the server the first time the tab shows.
        maybeRequestShapeList();

        // Page height is known before rendering, so the scroll clamp stays in
        // the render path.
        int contentHeight = SLIDER_ROW_HEIGHT + SPACING_HINT_HEIGHT + FOLDOUT_HEADER_HEIGHT;
        // The fixed part is the density slider (22), the spacing hint (12) and the rotation header
        // (14), 48 pixels in all. Opening the rotation fold-out adds six 22-pixel slider rows.
        if (rotationFoldoutOpen) {
            contentHeight += 6 * SLIDER_ROW_HEIGHT;
        }
        // Position header. When open it adds two 14-pixel toggle rows, plus either six sliders or
        // one hint line, the same choice the drawing below makes.
        contentHeight += FOLDOUT_HEADER_HEIGHT;
        if (positionFoldoutOpen) {
            contentHeight += 2 * FOLDOUT_HEADER_HEIGHT + (settings.isOffsetEnabled() && !settings.isAutoAlign()
                    ? 6 * SLIDER_ROW_HEIGHT : SPACING_HINT_HEIGHT);
        }
        // The name list is always present. With both fold-outs closed the page is 48 + 14 + 72 =
        // 134 pixels, under the 182-pixel view, so no scrollbar appears.
        contentHeight += SHAPE_LIST_HEIGHT;
        // Stored for the input handlers, which run between frames and reuse it to size the
        // scrollbar and locate the name list.
        shapePageContentHeight = contentHeight;
        // Example: with rotation open the page is 134 + 132 = 266 pixels, so it can scroll 266 -
        // 182 = 84.
        int maxPageScroll = Math.max(0, contentHeight - (pageBottom - pageTop));
        shapePageScroll = Math.min(shapePageScroll, maxPageScroll);

        // Clips to the page viewport across the full content width, hiding rows scrolled above
        // pageTop or below pageBottom.
        graphics.enableScissor(contentL, pageTop, contentL + PANEL_WIDTH, pageBottom);
        // Each row is drawn at its unscrolled position minus the page offset.
        int y = pageTop - shapePageScroll;
        y = densitySlider.render(graphics, font, x, y, width, mouseX, mouseY);
        // The spacing hint shows settings.spacing() through the translation argument and takes no
        // clicks.
        String spacingLabel = Component.translatable("god-mode.ui.shape.spacing",
                settings.spacing()).getString();
        // The hint sits 2 pixels below the y the slider returned, and then the page advances 12.
        fitText(graphics, font, spacingLabel, x, y + 2, width, TEXT_DIM);
        y += SPACING_HINT_HEIGHT;

        // Rotation
        y = foldoutHeader(graphics, x, y, width,
                Component.translatable("god-mode.ui.shape.rotation").getString(),
                rotationFoldoutOpen);
        if (rotationFoldoutOpen) {
            y = rotMinYSlider.render(graphics, font, x, y, width, mouseX, mouseY);
            y = rotMaxYSlider.render(graphics, font, x, y, width, mouseX, mouseY);
            y = rotMinXSlider.render(graphics, font, x, y, width, mouseX, mouseY);
            y = rotMaxXSlider.render(graphics, font, x, y, width, mouseX, mouseY);
            y = rotMinZSlider.render(graphics, font, x, y, width, mouseX, mouseY);
            y = rotMaxZSlider.render(graphics, font, x, y, width, mouseX, mouseY);
        }

        // Position — offset sliders only show once Offset is on AND Auto-align
        // is off; otherwise a hint line says why they are hidden.
        y = foldoutHeader(graphics, x, y, width,
                Component.translatable("god-mode.ui.shape.position").getString(),
                positionFoldoutOpen);
        if (positionFoldoutOpen) {
            // The Offset toggle is greyed out while auto-align is on, and shapeTabMouseClicked
            // ignores presses on it then.
            y = toggleRow(graphics, x, y, width,
                    Component.translatable("god-mode.ui.shape.offset_toggle").getString(),
                    settings.isOffsetEnabled(), !settings.isAutoAlign());
            // The Auto-align toggle always takes presses.
            y = toggleRow(graphics, x, y, width,
                    Component.translatable("god-mode.ui.shape.auto_align").getString(),
                    settings.isAutoAlign(), true);
            if (settings.isOffsetEnabled() && !settings.isAutoAlign()) {
                y = offMinYSlider.render(graphics, font, x, y, width, mouseX, mouseY);
                y = offMaxYSlider.render(graphics, font, x, y, width, mouseX, mouseY);
                y = offMinXSlider.render(graphics, font, x, y, width, mouseX, mouseY);
                y = offMaxXSlider.render(graphics, font, x, y, width, mouseX, mouseY);
                y = offMinZSlider.render(graphics, font, x, y, width, mouseX, mouseY);
                y = offMaxZSlider.render(graphics, font, x, y, width, mouseX, mouseY);
            } else {
                // Auto-align takes precedence in the hint: while it is on, the align hint shows
                // even if Offset is also off.
                String hintKey = settings.isAutoAlign()
                        ? "god-mode.ui.shape.offset_ignored_align"
                        : "god-mode.ui.shape.offset_ignored_off";
                fitText(graphics, font, Component.translatable(hintKey).getString(),
                        x, y, width, TEXT_DIM);
                y += SPACING_HINT_HEIGHT;
            }
        }

        // Shape names delivered by the server.
        extractShapeList(graphics, x, y, width, SHAPE_LIST_HEIGHT, mouseX, mouseY);
        graphics.disableScissor();

        if (maxPageScroll > 0) {
            // The page scrollbar runs down the content panel's right edge, x 165 to 169, over the
            // right end of the rows. shapeTabMouseClicked tests that strip before anything else.
            int scrollbarL = contentL + PANEL_WIDTH - SCROLLBAR_WIDTH - 1;
            int viewHeight = pageBottom - pageTop;
            // With 266 pixels of content in a 182-pixel view the thumb is 182 * 182 / 266 = 124
            // pixels.
            int thumbHeight = Math.max(10, viewHeight * viewHeight / contentHeight);
            int thumbTop = pageTop
                    + (viewHeight - thumbHeight) * shapePageScroll / maxPageScroll;
            graphics.fill(scrollbarL, pageTop, scrollbarL + SCROLLBAR_WIDTH, pageBottom,
                    SCROLLBAR_BG);
            graphics.fill(scrollbarL, thumbTop, scrollbarL + SCROLLBAR_WIDTH,
                    thumbTop + thumbHeight, SCROLLBAR_THUMB);
        }

        // Bottom status line: the selected shape's name, or nothing when no
        // shape has been picked yet.
        String selectedName = settings.shapeName();
        // The name is stored on release before the query is sent, so this line can show a shape
        // whose data hasn't arrived yet.
        if (selectedName != null) {
            fitText(graphics, font, selectedName, contentL + 5, contentT + PANEL_HEIGHT - 10,
                    PANEL_WIDTH - 10, 0xFFFFFFFF);
        }
    }

    /**
     * Draws a fold-out section header — a chevron plus the section name —
     * and returns the y of the next row.
     */
    private int foldoutHeader(GuiGraphicsExtractor graphics, int x, int y, int width,
                              String title, boolean open) {
        // The header background is 10 pixels tall, which leaves a 4-pixel gap before the next row.
        // The click tests use the same FOLDOUT_HEADER_HEIGHT - 4 band.
        graphics.fill(x, y, x + width, y + FOLDOUT_HEADER_HEIGHT - 4, CELL_BG);
        // The chevron points down when the section is open and right when it is closed.
        graphics.text(font, open ? "▾" : "▸", x + 1, y, SLIDER_FILL);
        fitText(graphics, font, title, x + 10, y, width - 12, 0xFFFFFFFF);
        return y + FOLDOUT_HEADER_HEIGHT;
    }

    /**
     * Draws a labeled on/off row and returns the y of the next row. A
     * disabled row (greyed) still reflects its current value.
     */
    private int toggleRow(GuiGraphicsExtractor graphics, int x, int y, int width,
                          String label, boolean value, boolean interactive) {
        // A 10-pixel checkbox drawn 1 pixel below y. The row's total step is 10 + 4 = 14, equal to
        // FOLDOUT_HEADER_HEIGHT, which shapeTabMouseClicked relies on when it steps past toggle
        // rows.
        int box = 10;
        graphics.fill(x, y + 1, x + box, y + 1 + box, interactive ? CELL_BG : 0xFF141A24);
        outline(graphics, x, y + 1, box, box, interactive ? EDGE : 0xFF223044);
        if (value) {
            // A filled square inset 2 pixels marks the on state, and it shows whether or not the
            // row takes presses.
            graphics.fill(x + 2, y + 3, x + box - 2, y + 1 + box - 2, SLIDER_FILL);
        }
        fitText(graphics, font, label, x + box + 5, y + 2, width - box - 7,
                interactive ? 0xFFFFFFFF : SCROLLBAR_THUMB);
        return y + box + 4;
    }

    /**
     * Draws the shape-name list: a plain scrolling text-row panel.
     */
    private void extractShapeList(GuiGraphicsExtractor graphics, int x, int y, int width,
                                  int height, int mouseX, int mouseY) {
        graphics.fill(x, y, x + width, y + height, CELL_BG);

        List<String> names = shapeNames;
        // Ten names make 160 pixels of rows; minus the 72-pixel view that leaves 88 pixels of
        // scroll.
        int contentHeight = names.size() * SHAPE_ROW_HEIGHT;
        int maxScroll = Math.max(0, contentHeight - height);
        // Clamped again each frame, because a new list from the server can be shorter than the old
        // one.
        shapeScroll = Math.min(shapeScroll, maxScroll);

        graphics.enableScissor(x, y, x + width, y + height);
        ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;
        for (int index = 0; index < names.size(); index++) {
            int rowY = y + index * SHAPE_ROW_HEIGHT - shapeScroll;
            // Skip rows entirely outside the viewport.
            if (rowY + SHAPE_ROW_HEIGHT < y || rowY > y + height) continue;
            String name = names.get(index);
            // Selection is by name equality with the applied shape, so a null shapeName matches no
            // row.
            boolean selected = name.equals(settings.shapeName());
            if (selected) {
                graphics.fill(x + 1, rowY + 1, x + width - 1,
                        rowY + SHAPE_ROW_HEIGHT - 1, SLIDER_FILL);
            }
            fitText(graphics, font, name, x + 4, rowY + 4, width - 8,
                    selected ? 0xFFFFFFFF : TEXT_DIM);
        }
        graphics.disableScissor();

        if (maxScroll > 0) {
            // The list's scrollbar sits inside the list's right edge, over the row text.
            int scrollbarL = x + width - SCROLLBAR_WIDTH - 1;
            // The divisor is the content height, which is non-zero here because maxScroll > 0
            // needs at least one name.
            int thumbHeight = Math.max(10, height * height / (names.size() * SHAPE_ROW_HEIGHT));
            int thumbTop = y + (height - thumbHeight) * shapeScroll / maxScroll;
            graphics.fill(scrollbarL, y, scrollbarL + SCROLLBAR_WIDTH, y + height, SCROLLBAR_BG);
            graphics.fill(scrollbarL, thumbTop, scrollbarL + SCROLLBAR_WIDTH,
                    thumbTop + thumbHeight, SCROLLBAR_THUMB);
        }
    }

    /**
     * Requests the shape-name list the first time the Shape tab shows in
     * this screen instance.
     */
    private void maybeRequestShapeList() {
        // The guard is per screen instance while shapeNames is static, so each newly opened panel
        // sends one request, on the first frame its Shape tab is drawn.
        if (shapeListRequested) return;
        shapeListRequested = true;
        // The reply arrives later through applyShapeList; until then the page shows whatever list
        // was stored before.
        ClientPlayNetworking.send(new GodModePayloads.ShapeListC2S());
    }

    // -------------------------------------------------------------------
    // Shape tab input. Geometry mirrors extractShapeTab.
    // -------------------------------------------------------------------

    private boolean shapeTabMouseClicked(int mouseX, int mouseY) {
        int contentL = CONTENT_LEFT;
        int x = contentL + 4;
        int width = PANEL_WIDTH - 8;

        // PANEL_MARGIN + 14 = 18 and PANEL_MARGIN + 196 = 200, the same page bounds that
        // extractShapeTab derives from contentT.
        int pageTop = PANEL_MARGIN + 14;
        int pageBottom = PANEL_MARGIN + PANEL_HEIGHT - PANEL_MARGIN;

        // Page scrollbar first; the rows below yield while it claims the press.
        if (shapePageContentHeight > pageBottom - pageTop
                && mouseX >= contentL + PANEL_WIDTH - SCROLLBAR_WIDTH - 1
                && mouseX < contentL + PANEL_WIDTH
                && mouseY >= pageTop && mouseY < pageBottom) {
            // The grab offset is measured from the current thumb, so the scroll call just after it
            // leaves the offset where it was, up to integer rounding. Later drags then move the
            // page with the mouse.
            draggingShapePageScrollbar = true;
            int maxScroll = shapePageContentHeight - (pageBottom - pageTop);
            int viewHeight = pageBottom - pageTop;
            int thumbHeight = Math.max(10, viewHeight * viewHeight / shapePageContentHeight);
            int thumbTop = pageTop + (viewHeight - thumbHeight) * shapePageScroll / maxScroll;
            shapePageScrollbarGrabOffset = mouseY - thumbTop;
            scrollShapePageScrollbarTo(mouseY);
            return true;
        }
        // Outside the page viewport nothing on this page can be hit, so the press goes back to
        // mouseClicked.
        if (mouseY < pageTop || mouseY >= pageBottom || mouseX < contentL
                || mouseX >= contentL + PANEL_WIDTH) {
            return false;
        }

        // Replay the render-path layout with scrolled coordinates.
        int y = pageTop - shapePageScroll;
        ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;

        // Each slider is tested against its own track rect from the last frame, so the y walk only
        // has to step past it.
        if (densitySlider.mouseClicked(mouseX, mouseY)) return true;
        // Steps past the density slider (22) and the spacing hint (12) to reach the Rotation
        // header.
        y += SLIDER_ROW_HEIGHT + SPACING_HINT_HEIGHT;

        // Rotation fold-out
        if (mouseY >= y && mouseY < y + FOLDOUT_HEADER_HEIGHT - 4
                && mouseX >= x && mouseX < x + width) {
            rotationFoldoutOpen = !rotationFoldoutOpen;
            return true;
        }
        y += FOLDOUT_HEADER_HEIGHT;
        // The rotation sliders are tested only while their fold-out is open. When it is closed,
        // their stored track rects come from an older frame and must not take presses.
        if (rotationFoldoutOpen) {
            if (rotMinYSlider.mouseClicked(mouseX, mouseY)) return true;
            if (rotMaxYSlider.mouseClicked(mouseX, mouseY)) return true;
            if (rotMinXSlider.mouseClicked(mouseX, mouseY)) return true;
            if (rotMaxXSlider.mouseClicked(mouseX, mouseY)) return true;
            if (rotMinZSlider.mouseClicked(mouseX, mouseY)) return true;
            if (rotMaxZSlider.mouseClicked(mouseX, mouseY)) return true;
            y += 6 * SLIDER_ROW_HEIGHT;
        }

        // Position fold-out
        if (mouseY >= y && mouseY < y + FOLDOUT_HEADER_HEIGHT - 4
                && mouseX >= x && mouseX < x + width) {
            positionFoldoutOpen = !positionFoldoutOpen;
            return true;
        }
        y += FOLDOUT_HEADER_HEIGHT;
        if (positionFoldoutOpen) {
            // Offset toggle row — inert while auto-align owns the position.
            if (mouseY >= y && mouseY < y + FOLDOUT_HEADER_HEIGHT && !settings.isAutoAlign()) {
                settings.setOffsetEnabled(!settings.isOffsetEnabled());
                return true;
            }
            // Toggle rows are 14 pixels tall (toggleRow returns y + 14), which is why the walk
            // steps by FOLDOUT_HEADER_HEIGHT here.
            y += FOLDOUT_HEADER_HEIGHT;

            // Auto-align toggle row
            if (mouseY >= y && mouseY < y + FOLDOUT_HEADER_HEIGHT) {
                // Turning auto-align on hides the offset sliders and greys the Offset toggle on
                // the next frame.
                settings.setAutoAlign(!settings.isAutoAlign());
                return true;
            }
            y += FOLDOUT_HEADER_HEIGHT;

            // The same condition the renderer used to show the offset sliders; when it is false, a
            // hint line takes their space.
            if (settings.isOffsetEnabled() && !settings.isAutoAlign()) {
                if (offMinYSlider.mouseClicked(mouseX, mouseY)) return true;
                if (offMaxYSlider.mouseClicked(mouseX, mouseY)) return true;
                if (offMinXSlider.mouseClicked(mouseX, mouseY)) return true;
                if (offMaxXSlider.mouseClicked(mouseX, mouseY)) return true;
                if (offMinZSlider.mouseClicked(mouseX, mouseY)) return true;
                if (offMaxZSlider.mouseClicked(mouseX, mouseY)) return true;
                y += 6 * SLIDER_ROW_HEIGHT;
            } else {
                y += SPACING_HINT_HEIGHT;
            }
        }

        // Shape-name list: scrollbar grab or row press.
        List<String> names = shapeNames;
        // After the walk, y is the list top in screen coordinates for the current scroll, the same
        // y the renderer passed to extractShapeList.
        int listTop = y;
        int listHeight = SHAPE_LIST_HEIGHT;
        if (mouseX >= x && mouseX < x + width && mouseY >= listTop && mouseY < listTop + listHeight) {
            // The list scrollbar exists only when the rows overflow 72 pixels.
            int listMax = Math.max(0, names.size() * SHAPE_ROW_HEIGHT - listHeight);
            if (listMax > 0) {
                int scrollbarL = x + width - SCROLLBAR_WIDTH - 1;
                if (mouseX >= scrollbarL && mouseX <= scrollbarL + SCROLLBAR_WIDTH) {
                    // Unlike the page scrollbar, this press doesn't call
                    // scrollShapeListScrollbarTo; the offset only changes on the drag events that
                    // follow.
                    draggingShapeScrollbar = true;
                    int thumbHeight = Math.max(10,
                            listHeight * listHeight / (names.size() * SHAPE_ROW_HEIGHT));
                    int thumbTop = listTop + (listHeight - thumbHeight) * shapeScroll / listMax;
                    shapeScrollbarGrabOffset = mouseY - thumbTop;
                    return true;
                }
            }
            // The press maps to a row through the list's scroll offset. With shapeScroll at 20, a
            // press 30 pixels below listTop lands on (30 + 20) / 16 = row 3.
            int row = (mouseY - listTop + shapeScroll) / SHAPE_ROW_HEIGHT;
            if (row >= 0 && row < names.size()) {
                // Only remembered here; mouseReleased applies the name and queries the server.
                pressedShapeIndex = row;
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------
    // Mode tab — one row per edit mode.
    // -------------------------------------------------------------------

    private void extractModeTab(GuiGraphicsExtractor graphics, int contentL, int contentT,
                                int mouseX, int mouseY) {
        graphics.text(font, Tab.MODE.label(), contentL + 5, contentT + 4, TEXT_DIM);
        // The current mode is read from BrushState each frame.
        EditMode current = BrushState.INSTANCE.mode();
        int y = contentT + 14;
        // One 18-pixel row per EditMode constant, 22 pixels apart, in declaration order; modeRowAt
        // walks the same sequence.
        for (EditMode mode : EditMode.values()) {
            boolean selected = mode == current;
            // Hover uses the same hit test as clicks.
            boolean hovered = modeRowAt(mouseX, mouseY) == mode;
            // The selected fill wins over the hover fill.
            int rowBg = selected ? SLIDER_FILL : hovered ? 0xFF223044 : CELL_BG;
            graphics.fill(contentL + 4, y, contentL + PANEL_WIDTH - 4, y + MODE_ROW_HEIGHT, rowBg);
            outline(graphics, contentL + 4, y, PANEL_WIDTH - 8, MODE_ROW_HEIGHT,
                    selected ? OUTLINE_SELECTED : EDGE);
            // A label width of 112 leaves room for the check mark drawn 16 pixels from the panel's
            // right edge.
            fitText(graphics, font, Component.translatable(mode.labelKey()).getString(),
                    contentL + 12, y + 5, 112, 0xFFFFFFFF);
            if (selected) {
                graphics.text(font, "✓", contentL + PANEL_WIDTH - 16, y + 5, 0xFFFFFFFF);
            }
            y += MODE_ROW_HEIGHT + 4;
        }
    }

    /** The edit mode whose row covers the mouse, or null. */
    private EditMode modeRowAt(int mouseX, int mouseY) {
        // Same start as extractModeTab's first row, because contentT equals PANEL_MARGIN. x is
        // tested against the rows' drawn span, so presses in the game view beside the panel miss.
        int y = PANEL_MARGIN + 14;
        // Returns the first row whose band holds the mouse. The gaps between rows and anything
        // below the last row give null.
        for (EditMode mode : EditMode.values()) {
            if (mouseY >= y && mouseY < y + MODE_ROW_HEIGHT
                    && mouseX >= CONTENT_LEFT + 4 && mouseX < CONTENT_LEFT + PANEL_WIDTH - 4) {
                return mode;
            }
            y += MODE_ROW_HEIGHT + 4;
        }
        return null;
    }

    // -------------------------------------------------------------------
    // Selection tab — gizmo mode, selection type, actions and export.
    // -------------------------------------------------------------------

    private void extractSelectionTab(GuiGraphicsExtractor graphics, int contentL, int contentT,
                                     int mouseX, int mouseY) {
        graphics.text(font, Tab.SELECTION.label(), contentL + 5, contentT + 4, TEXT_DIM);
        SelectionState selection = SelectionState.INSTANCE;

        // Fixed layout: two gizmo rows, the type block, four actions, export.
        int contentHeight = 212;
        // 212 is the sum of the rows below: two 22-pixel gizmo rows (44), a 4-pixel gap, a
        // 14-pixel label, the 22-pixel cube row, four 22-pixel actions (88), another gap, another
        // label and the 22-pixel export row.
        selectionPageContentHeight = contentHeight;
        int pageTop = contentT + 14;
        // The page stops 14 pixels above the panel bottom, at y 190, leaving room for the status
        // line. The view is 172 pixels, so the page can scroll 212 - 172 = 40.
        int pageBottom = contentT + PANEL_HEIGHT - 14;
        int maxPageScroll = Math.max(0, contentHeight - (pageBottom - pageTop));
        selectionPageScroll = Math.min(selectionPageScroll, maxPageScroll);

        graphics.enableScissor(contentL, pageTop, contentL + PANEL_WIDTH, pageBottom);
        int y = pageTop - selectionPageScroll;
        y = selectionModeButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.selection.gizmo.move").getString(),
                selection.gizmoMode() == SelectionState.GizmoMode.MOVE);
        y = selectionModeButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.selection.gizmo.rotate").getString(),
                selection.gizmoMode() == SelectionState.GizmoMode.ROTATE);
        // A 4-pixel gap, then a 14-pixel type label. selectionTabMouseClicked skips the gap, the
        // label and the cube row together as 40 pixels.
        y += 4;
        fitText(graphics, font, Component.translatable("god-mode.ui.selection.type").getString(),
                contentL + 5, y + 4, PANEL_WIDTH - 12, TEXT_DIM);
        y += 14;

        // Cube is the only selection type, so its row is always checked.
        graphics.fill(contentL + 4, y, contentL + PANEL_WIDTH - 4, y + SEL_ROW_HEIGHT, CELL_BG);
        outline(graphics, contentL + 4, y, PANEL_WIDTH - 8, SEL_ROW_HEIGHT, EDGE);
        fitText(graphics, font, Component.translatable("god-mode.ui.selection.type.cube").getString(),
                contentL + 12, y + 5, 110, 0xFFFFFFFF);
        graphics.text(font, "✓", contentL + PANEL_WIDTH - 16, y + 5, 0xFFFFFFFF);
        y += SEL_ROW_HEIGHT + 4;

        // Clear, Clear blocks and Export need only a selection; Fill and Replace also need a
        // selected block.
        boolean hasSelection = selection.hasSelection();
        y = selectionActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.selection.clear").getString(), hasSelection);
        BlockState selected = BlockPlacementController.INSTANCE.selectedState();
        boolean canEdit = hasSelection && selected != null;
        y = selectionActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.selection.fill").getString(), canEdit);
        y = selectionActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.selection.replace").getString(), canEdit);
        y = selectionActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.selection.clear_blocks").getString(), hasSelection);
        y += 4;
        fitText(graphics, font, Component.translatable("god-mode.ui.selection.export.label").getString(),
                contentL + 5, y + 4, PANEL_WIDTH - 12, TEXT_DIM);
        y += 14;
        y = selectionActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.selection.export").getString(), hasSelection);
        graphics.disableScissor();

        if (maxPageScroll > 0) {
            int scrollbarL = contentL + PANEL_WIDTH - SCROLLBAR_WIDTH - 1;
            int viewHeight = pageBottom - pageTop;
            // With 212 pixels in a 172-pixel view the thumb is 172 * 172 / 212 = 139 pixels and
            // can travel 33.
            int thumbHeight = Math.max(10, viewHeight * viewHeight / contentHeight);
            int thumbTop = pageTop
                    + (viewHeight - thumbHeight) * selectionPageScroll / maxPageScroll;
            graphics.fill(scrollbarL, pageTop, scrollbarL + SCROLLBAR_WIDTH, pageBottom,
                    SCROLLBAR_BG);
            graphics.fill(scrollbarL, thumbTop, scrollbarL + SCROLLBAR_WIDTH,
                    thumbTop + thumbHeight, SCROLLBAR_THUMB);
        }

        // Bottom status line: the selection size, or a hint without one.
        if (hasSelection) {
            // The dimensions come from SelectionState and are passed to the translation as
            // arguments.
            String info = Component.translatable("god-mode.ui.selection.info",
                    selection.sizeX(), selection.sizeY(), selection.sizeZ()).getString();
            fitText(graphics, font, info, contentL + 5, contentT + PANEL_HEIGHT - 10,
                    PANEL_WIDTH - 10, TEXT_DIM);
        } else {
            fitText(graphics, font, Component.translatable("god-mode.ui.selection.hint").getString(),
                    contentL + 5, contentT + PANEL_HEIGHT - 10, PANEL_WIDTH - 10, TEXT_DIM);
        }
    }

    /** Draws a checkable gizmo-mode row; returns the y of the next row. */
    private int selectionModeButton(GuiGraphicsExtractor graphics, int contentL, int y,
                                    String label, boolean selected) {
        int rowBg = selected ? SLIDER_FILL : CELL_BG;
        graphics.fill(contentL + 4, y, contentL + PANEL_WIDTH - 4, y + SEL_ROW_HEIGHT, rowBg);
        outline(graphics, contentL + 4, y, PANEL_WIDTH - 8, SEL_ROW_HEIGHT,
                selected ? OUTLINE_SELECTED : EDGE);
        fitText(graphics, font, label, contentL + 12, y + 5, 110, 0xFFFFFFFF);
        if (selected) {
            graphics.text(font, "✓", contentL + PANEL_WIDTH - 16, y + 5, 0xFFFFFFFF);
        }
        // The step is 18 + 4 = 22, which selectionTabMouseClicked repeats between rows.
        return y + SEL_ROW_HEIGHT + 4;
    }

    /** Draws an action row, greyed when disabled; returns the y of the next row. */
    private int selectionActionButton(GuiGraphicsExtractor graphics, int contentL, int y,
                                      String label, boolean enabled) {
        // A disabled row only changes color; the click handler checks the same conditions again
        // before it acts.
        int rowBg = enabled ? CELL_BG : 0xFF141A24;
        graphics.fill(contentL + 4, y, contentL + PANEL_WIDTH - 4, y + SEL_ROW_HEIGHT, rowBg);
        outline(graphics, contentL + 4, y, PANEL_WIDTH - 8, SEL_ROW_HEIGHT,
                enabled ? EDGE : 0xFF223044);
        fitText(graphics, font, label, contentL + 12, y + 5, 110,
                enabled ? 0xFFFFFFFF : SCROLLBAR_THUMB);
        return y + SEL_ROW_HEIGHT + 4;
    }

    private boolean selectionTabMouseClicked(int mouseX, int mouseY) {
        int contentL = CONTENT_LEFT;
        SelectionState selection = SelectionState.INSTANCE;
        int pageTop = PANEL_MARGIN + 14;
        int pageBottom = PANEL_MARGIN + PANEL_HEIGHT - 14;

        if (selectionPageContentHeight > pageBottom - pageTop
                && mouseX >= contentL + PANEL_WIDTH - SCROLLBAR_WIDTH - 1
                && mouseX < contentL + PANEL_WIDTH
                && mouseY >= pageTop && mouseY < pageBottom) {
            // Same thumb-grab sequence as the Shape page scrollbar, with this page's 172-pixel
            // view.
            draggingSelectionPageScrollbar = true;
            int maxScroll = selectionPageContentHeight - (pageBottom - pageTop);
            int viewHeight = pageBottom - pageTop;
            int thumbHeight = Math.max(10, viewHeight * viewHeight / selectionPageContentHeight);
            int thumbTop = pageTop + (viewHeight - thumbHeight) * selectionPageScroll / maxScroll;
            selectionPageScrollbarGrabOffset = mouseY - thumbTop;
            scrollSelectionPageScrollbarTo(mouseY);
            return true;
        }

        // The walk visits the rows in drawing order from the scrolled page top. Each band is 18
        // pixels and each step 22, matching selectionModeButton and selectionActionButton.
        int y = pageTop - selectionPageScroll;
        if (mouseX < contentL || mouseX >= contentL + PANEL_WIDTH
                || mouseY < pageTop || mouseY >= pageBottom) {
            return false;
        }
        // x was already limited to the content column above, so only y picks the row.
        if (mouseY >= y && mouseY < y + SEL_ROW_HEIGHT) {
            selection.setGizmoMode(SelectionState.GizmoMode.MOVE);
            return true;
        }
        y += SEL_ROW_HEIGHT + 4;
        if (mouseY >= y && mouseY < y + SEL_ROW_HEIGHT) {
            selection.setGizmoMode(SelectionState.GizmoMode.ROTATE);
            return true;
        }
        y += SEL_ROW_HEIGHT + 4;
        // Gap, type label and the fixed cube row.
        y += 40;

        boolean hasSelection = selection.hasSelection();
        BlockState selected = BlockPlacementController.INSTANCE.selectedState();
        // A press on a disabled action still returns true. It is consumed without effect instead
        // of reaching the default handling.
        if (mouseY >= y && mouseY < y + SEL_ROW_HEIGHT) {
            if (hasSelection) {
                selection.clearSelection();
            }
            return true;
        }
        y += SEL_ROW_HEIGHT + 4;
        if (mouseY >= y && mouseY < y + SEL_ROW_HEIGHT) {
            if (hasSelection && selected != null) {
                SelectionController.INSTANCE.fillSelection(selected);
            }
            return true;
        }
        y += SEL_ROW_HEIGHT + 4;
        if (mouseY >= y && mouseY < y + SEL_ROW_HEIGHT) {
            if (hasSelection && selected != null) {
                SelectionController.INSTANCE.replaceSelection(selected);
            }
            return true;
        }
        y += SEL_ROW_HEIGHT + 4;
        if (mouseY >= y && mouseY < y + SEL_ROW_HEIGHT) {
            if (hasSelection) {
                SelectionController.INSTANCE.clearSelectionBlocks();
            }
            return true;
        }
        // After Clear blocks: its 22-pixel step plus the 4-pixel gap before the export label.
        y += SEL_ROW_HEIGHT + 4 + 4;
        // Export label swallows the press.
        if (mouseY >= y && mouseY < y + 14) {
            return true;
        }
        y += 14;
        if (mouseY >= y && mouseY < y + SEL_ROW_HEIGHT) {
            if (hasSelection) {
                SelectionController.INSTANCE.exportSelectionAsShape();
            }
            return true;
        }
        return false;
    }

    /** Translates the pressed mouse Y into a Selection-page scroll offset. */
    private void scrollSelectionPageScrollbarTo(int mouseY) {
        // PANEL_HEIGHT - 28 = 172, the Selection page's view height.
        int viewHeight = PANEL_HEIGHT - 28;
        int maxScroll = Math.max(0, selectionPageContentHeight - viewHeight);
        // Returning when nothing can scroll also keeps the divisor below positive, since the thumb
        // is then shorter than the view.
        if (maxScroll == 0) return;
        int pageTop = PANEL_MARGIN + 14;
        int thumbHeight = Math.max(10, viewHeight * viewHeight / selectionPageContentHeight);
        int thumbTop = mouseY - selectionPageScrollbarGrabOffset;
        // Inverts the renderer's thumb formula, thumbTop - pageTop = (view - thumb) * scroll /
        // max, solved for scroll. The result is clamped because the mouse can leave the track.
        int scroll = (thumbTop - pageTop) * maxScroll / (viewHeight - thumbHeight);
        selectionPageScroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    // -------------------------------------------------------------------
    // Biome tab — a Replace/Reset mode bar and a filterable biome list.
    // -------------------------------------------------------------------

    /** A Biome-page mode button's action. */
    private enum BiomeAction { MODE_REPLACE, MODE_RESET }

    /** A Biome-page mode button's screen rect and the action it fires. */
    private record BiomeActionRow(int x, int y, int w, BiomeAction action) {}

    /**
     * Rebuilt on every Biome frame by biomeSegmentRow; biomeTabMouseClicked tests against the
     * rects of the last frame.
     */
    private final List<BiomeActionRow> biomeActionRows = new ArrayList<>();

    /**
     * Search text belongs to the screen instance, so a reopened panel starts with an empty filter.
     */
    private final SearchBox biomeSearch = new SearchBox();

    /** Scroll offset into the biome row list, in pixels. */
    private int biomeScroll;
    /**
     * Drag state of the biome list scrollbar, read by scrollBiomeScrollbarTo.
     */
    private boolean draggingBiomeScrollbar;
    private int biomeScrollbarGrabOffset;
    /** Biome row pressed; committed on release like the block grid. */
    private int pressedBiomeIndex = -1;

    /** Pixel height of one Biome-list row. */
    private static final int BIOME_ROW_HEIGHT = 16;
    /** Pixel height of the Biome-list viewport. */
    private static final int BIOME_LIST_HEIGHT = 108;

    /** Pixel height of one Curve control row. */
    private static final int CURVE_ROW_HEIGHT = 16;
    /** Pixel height of one curve-preset row in the preset list. */
    private static final int CURVE_PRESET_ROW_HEIGHT = 14;
    /** Pixel height of the curve-preset list viewport. */
    private static final int CURVE_PRESET_LIST_HEIGHT = 56;

    /** Scroll offset into the curve-preset list, in pixels. */
    private int curvePresetScroll;
    /**
     * Drag state of the preset list scrollbar, read by scrollCurvePresetScrollbarTo.
     */
    private boolean draggingCurvePresetScrollbar;
    private int curvePresetScrollbarGrabOffset;

    private void extractBiomeTab(GuiGraphicsExtractor graphics, int contentL, int contentT,
                                 int mouseX, int mouseY) {
        graphics.text(font, Tab.BIOME.label(), contentL + 5, contentT + 4, TEXT_DIM);
        BiomeBrushController biome = BiomeBrushController.INSTANCE;
        // Asked on every frame the Biome page draws, before the filtered list is read.
        biome.ensureBiomeList(minecraft);

        int x = contentL + 4;
        int width = PANEL_WIDTH - 8;
        int y = contentT + 14;
        // Cleared before drawing, so the list holds only this frame's segments.
        biomeActionRows.clear();
        // Two segments: Replace is lit when replaceMode() is true and Reset otherwise, so exactly
        // one is on.
        y = biomeSegmentRow(graphics, contentL, y, width,
                new BiomeAction[]{BiomeAction.MODE_REPLACE, BiomeAction.MODE_RESET},
                new boolean[]{biome.replaceMode(), !biome.replaceMode()},
                new String[]{Component.translatable("god-mode.ui.biome.mode.replace").getString(),
                        Component.translatable("god-mode.ui.biome.mode.reset").getString()});
        // The segment row ends at y 38. The search box takes 16 of the next 20 pixels, and the
        // list starts at 58, numbers that biomeTabMouseClicked and scrollBiomeScrollbarTo
        // hard-code.
        biomeSearch.render(graphics, font, x, y, width, FILTER_ROW_HEIGHT);
        y += 20;
        extractBiomeList(graphics, x, y, width, BIOME_LIST_HEIGHT, mouseX, mouseY);

        // Bottom status line: reset mode, the picked biome, or a hint.
        String status;
        // In the status line, reset mode takes precedence over any picked biome.
        if (!biome.replaceMode()) {
            status = Component.translatable("god-mode.ui.biome.mode.reset").getString();
        } else if (biome.selectedBiomeId() != null) {
            String selectedId = biome.selectedBiomeId();
            // Ids in the minecraft namespace are shown without their prefix, so "minecraft:plains"
            // reads "plains". Ids in other namespaces keep the full id.
            status = selectedId.startsWith("minecraft:")
                    ? selectedId.substring("minecraft:".length())
                    : selectedId;
        } else {
            status = Component.translatable("god-mode.ui.biome.hint").getString();
        }
        fitText(graphics, font, status, contentL + 5, contentT + PANEL_HEIGHT - 10,
                PANEL_WIDTH - 10, 0xFFFFFFFF);
    }

    /**
     * Renders a segmented mode bar at {@code y}; returns the y where the next
     * section starts.
     */
    private int biomeSegmentRow(GuiGraphicsExtractor graphics, int contentL, int y, int width,
                                BiomeAction[] actions, boolean[] selected, String[] labels) {
        int count = actions.length;
        // Splits the width evenly with 2-pixel gaps: two segments in a 128-pixel row are (128 - 2)
        // / 2 = 63 pixels each.
        int segWidth = (width - 2 * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            int x = contentL + 4 + i * (segWidth + 2);
            boolean on = selected[i];
            graphics.fill(x, y, x + segWidth, y + 16, on ? TAB_OBJECT_BIOME : CELL_BG);
            outline(graphics, x, y, segWidth, 16, on ? OUTLINE_SELECTED : EDGE);
            fitCenteredText(graphics, font, labels[i], x + segWidth / 2, y + 4, segWidth - 3,
                    0xFFFFFFFF);
            // Records each segment's rect for the click handler; the height is always 16.
            biomeActionRows.add(new BiomeActionRow(x, y, segWidth, actions[i]));
        }
        return y + 16 + 4;
    }

    /** Draws the filtered biome list with its scrollbar. */
    private void extractBiomeList(GuiGraphicsExtractor graphics, int x, int y, int width,
                                  int height, int mouseX, int mouseY) {
        // The list is filtered again each frame from the search text, so row indices refer to the
        // filtered list, not the full one.
        List<BiomeBrushController.BiomeEntry> entries = visibleBiomeEntries();
        int maxScroll = Math.max(0, entries.size() * BIOME_ROW_HEIGHT - height);
        biomeScroll = Math.min(biomeScroll, maxScroll);

        graphics.enableScissor(x, y, x + width, y + height);
        BiomeBrushController biome = BiomeBrushController.INSTANCE;
        for (int index = 0; index < entries.size(); index++) {
            int rowY = y + index * BIOME_ROW_HEIGHT - biomeScroll;
            if (rowY + BIOME_ROW_HEIGHT < y || rowY > y + height) continue;
            String id = entries.get(index).id();
            // A row is highlighted only in replace mode; in reset mode no row shows as picked.
            boolean selected = id.equals(biome.selectedBiomeId()) && biome.replaceMode();
            if (selected) {
                graphics.fill(x + 1, rowY + 1, x + width - 1,
                        rowY + BIOME_ROW_HEIGHT - 1, TAB_OBJECT_BIOME);
            }
            fitText(graphics, font, entries.get(index).label(), x + 4, rowY + 4, width - 8,
                    selected ? 0xFFFFFFFF : TEXT_DIM);
        }
        graphics.disableScissor();

        if (maxScroll > 0) {
            int scrollbarL = x + width - SCROLLBAR_WIDTH - 1;
            int thumbHeight = Math.max(10, height * height / (entries.size() * BIOME_ROW_HEIGHT));
            int thumbTop = y + (height - thumbHeight) * biomeScroll / maxScroll;
            graphics.fill(scrollbarL, y, scrollbarL + SCROLLBAR_WIDTH, y + height, SCROLLBAR_BG);
            graphics.fill(scrollbarL, thumbTop, scrollbarL + SCROLLBAR_WIDTH,
                    thumbTop + thumbHeight, SCROLLBAR_THUMB);
        }
    }

    /** Biomes matching the search text. */
    private List<BiomeBrushController.BiomeEntry> visibleBiomeEntries() {
        // Drawing and input both call this, so a press and its release map indices through the
        // same filter as long as the text doesn't change between them.
        return BiomeBrushController.INSTANCE.filter(biomeSearch.text());
    }

    private boolean biomeTabMouseClicked(int mouseX, int mouseY) {
        int contentL = CONTENT_LEFT;
        int x = contentL + 4;
        int width = PANEL_WIDTH - 8;
        // A press beside the content column also drops search focus, so typing stops going to the
        // box.
        if (mouseX < contentL || mouseX >= contentL + PANEL_WIDTH) {
            biomeSearch.setFocused(false);
            return false;
        }
        BiomeBrushController biome = BiomeBrushController.INSTANCE;
        // The segment rects come from the last frame.
        for (BiomeActionRow row : biomeActionRows) {
            if (mouseX >= row.x() && mouseX < row.x() + row.w()
                    && mouseY >= row.y() && mouseY < row.y() + 16) {
                biome.setReplaceMode(row.action() == BiomeAction.MODE_REPLACE);
                return true;
            }
        }
        // A press inside the search box focuses it and ends the handling here.
        if (biomeSearch.mouseClicked(mouseX, mouseY)) return true;

        // Search row sits at 38; the list follows it.
        int listTop = 38 + 20;
        int listHeight = BIOME_LIST_HEIGHT;
        if (mouseX >= x && mouseX < x + width && mouseY >= listTop && mouseY < listTop + listHeight) {
            List<BiomeBrushController.BiomeEntry> entries = visibleBiomeEntries();
            int listMax = Math.max(0, entries.size() * BIOME_ROW_HEIGHT - listHeight);
            if (listMax > 0) {
                int scrollbarL = x + width - SCROLLBAR_WIDTH - 1;
                if (mouseX >= scrollbarL && mouseX <= scrollbarL + SCROLLBAR_WIDTH) {
                    draggingBiomeScrollbar = true;
                    int thumbHeight = Math.max(10,
                            listHeight * listHeight / (entries.size() * BIOME_ROW_HEIGHT));
                    int thumbTop = listTop + (listHeight - thumbHeight) * biomeScroll / listMax;
                    biomeScrollbarGrabOffset = mouseY - thumbTop;
                    return true;
                }
            }
            // Maps the press to a row through the scroll offset; rows past the end of the filtered
            // list are ignored.
            int row = (mouseY - listTop + biomeScroll) / BIOME_ROW_HEIGHT;
            if (row >= 0 && row < entries.size()) {
                pressedBiomeIndex = row;
                return true;
            }
        }
        // A press in the column that hits nothing drops search focus.
        biomeSearch.setFocused(false);
        return false;
    }

    /** Translates the pressed mouse Y into a biome-list scroll offset. */
    private void scrollBiomeScrollbarTo(int mouseY) {
        List<?> entries = visibleBiomeEntries();
        int contentHeight = entries.size() * BIOME_ROW_HEIGHT;
        int maxScroll = Math.max(0, contentHeight - BIOME_LIST_HEIGHT);
        if (maxScroll == 0) return;

        // 58 is the list top that extractBiomeTab arrives at; the Biome page doesn't scroll, so
        // the value is fixed.
        int listTop = 58;
        int thumbHeight = Math.max(10, BIOME_LIST_HEIGHT * BIOME_LIST_HEIGHT / contentHeight);
        int thumbTop = mouseY - biomeScrollbarGrabOffset;
        // Example: 20 entries make 320 pixels and 212 pixels of scroll, and the thumb is 108 * 108
        // / 320 = 36 pixels. Moving it 36 pixels down the track scrolls 36 * 212 / 72 = 106.
        int scroll = (thumbTop - listTop) * maxScroll / (BIOME_LIST_HEIGHT - thumbHeight);
        biomeScroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    // -------------------------------------------------------------------
    // Curve tab — zoom, type, edit actions, fills, export and presets.
    // -------------------------------------------------------------------

    /** Preset row pressed; committed on release like the shape list. */
    private int pressedCurvePresetIndex = -1;

    /**
     * Pixel height of the entire curve control content (actions + preset list),
     * rebuilt every frame. The whole column scrolls when it exceeds the page
     * viewport.
     */
    private int curvePageContentHeight;

    /** Logarithmic zoom slider; dragging it opens a zoom preview. */
    private final Slider curveZoomSlider = new Slider("god-mode.ui.curve.zoom", 0.1f, 10f,
            () -> CurveState.INSTANCE.zoomPreview(), v -> {
                // Every write from the slider goes through here. The first write of a drag starts
                // a zoom preview and later writes only update it; the preview is committed only
                // through the confirm button's commitZoom call.
                CurveState state = CurveState.INSTANCE;
                if (!state.isZooming()) {
                    state.beginZoom();
                }
                // The last constructor argument selects the logarithmic mapping. With 0.1 to 10
                // the middle of the track gives 0.1 * e^(0.5 * ln 100) = 1.0, so a factor of 1
                // sits in the center.
                state.setZoomPreview((float) v);
            }, "%.2f×", true);

    /** Vertical scroll offset of the whole Curve page. */
    private int curvePageScroll;
    /** Zoom-confirm button rect on the Curve panel, for press hit-testing. */
    private int curveZoomConfirmX;
    /**
     * Left and top of the zoom confirm button, recorded each frame. curveTabMouseClicked works out
     * its right edge and height from the layout.
     */
    private int curveZoomConfirmY;

    private void extractCurveTab(GuiGraphicsExtractor graphics, int contentL, int contentT,
                                 int mouseX, int mouseY) {
        graphics.text(font, Tab.CURVE.label(), contentL + 5, contentT + 4, TEXT_DIM);
        CurveState state = CurveState.INSTANCE;

        int x = contentL + 4;
        int width = PANEL_WIDTH - 8;
        int pageTop = contentT + 14;
        int pageBottom = contentT + PANEL_HEIGHT - PANEL_MARGIN;
        int viewHeight = pageBottom - pageTop;
        // Clamps the page offset with the content height measured on the previous frame, since
        // this frame's height is only known after drawing.
        curvePageScroll = Math.max(0, Math.min(curvePageScroll,
                Math.max(0, curvePageContentHeight - viewHeight)));

        graphics.enableScissor(contentL, pageTop, contentL + PANEL_WIDTH, pageBottom);
        int y = pageTop - curvePageScroll;
        // Cleared before drawing. Each type and action button below appends its row, so the click
        // handler can walk the rows in order.
        curveActionRows.clear();

        // Zoom slider (2/3) with its confirm button beside it.
        int sliderWidth = width * 2 / 3 - 2;
        // The slider takes 128 * 2 / 3 - 2 = 83 pixels, and the confirm button fills the remaining
        // 43 after a 2-pixel gap.
        y = curveZoomSlider.render(graphics, font, x, y, sliderWidth, mouseX, mouseY);
        int confirmX = x + sliderWidth + 2;
        // The slider returned its top + 22, so y - 18 puts the button 4 pixels below the slider's
        // top, beside its track, 14 pixels tall.
        int confirmY = y - 18;
        // The button lights up only during a preview whose factor differs from 1 by more than
        // 0.0001.
        boolean zoomDirty = state.isZooming() && Math.abs(state.zoomPreview() - 1f) > 0.0001f;
        graphics.fill(confirmX, confirmY, x + width, confirmY + 14, zoomDirty ? SLIDER_FILL : CELL_BG);
        outline(graphics, confirmX, confirmY, x + width - confirmX, 14,
                zoomDirty ? OUTLINE_SELECTED : EDGE);
        fitCenteredText(graphics, font, Component.translatable("god-mode.ui.curve.zoom_confirm").getString(),
                (confirmX + x + width) / 2, confirmY + 3, x + width - confirmX - 4, 0xFFFFFFFF);
        curveZoomConfirmX = confirmX;
        curveZoomConfirmY = confirmY;
        y += 4;

        fitText(graphics, font, Component.translatable("god-mode.ui.curve.type").getString(),
                contentL + 5, y + 4, PANEL_WIDTH - 12, TEXT_DIM);
        y += 14;
        // Type rows always take presses and are checked according to the curve type the UI holds.
        y = curveTypeButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.type.polyline").getString(),
                state.uiCurveType() == Curve.Type.POLYLINE, CurveAction.TYPE_POLYLINE);
        y = curveTypeButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.type.bezier").getString(),
                state.uiCurveType() == Curve.Type.QUADRATIC_BEZIER, CurveAction.TYPE_BEZIER);
        y += 4;

        // A negative primary index means no curve is selected, and Add, Delete, Clear and Export
        // are then disabled.
        boolean hasCurve = state.primaryCurveIndex() >= 0;
        y = curveActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.add").getString(), hasCurve, CurveAction.ADD);
        y = curveActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.delete").getString(), hasCurve, CurveAction.DELETE);
        y = curveActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.clear").getString(), hasCurve, CurveAction.CLEAR);
        // The Move and Rotate gizmo rows reuse the checkable row style.
        y = curveTypeButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.move").getString(),
                state.gizmoMode() == CurveState.GizmoMode.MOVE, CurveAction.MODE_MOVE);
        y = curveTypeButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.rotate").getString(),
                state.gizmoMode() == CurveState.GizmoMode.ROTATE, CurveAction.MODE_ROTATE);
        y += 4;

        // Fill targets depend on the active editing object.
        BlockState selected = BlockPlacementController.INSTANCE.selectedState();
        boolean biomeMode = isBiomeEditing();
        // A block fill needs a selected block while neither Shape nor Biome is the active object,
        // so both Block and Terrain editing qualify.
        boolean canFillBlocks = hasCurve && selected != null && !isShapeEditing() && !biomeMode;
        // A shape fill needs a chosen shape name whose data isLoaded reports as loaded.
        boolean canFillShapes = hasCurve && isShapeEditing()
                && ShapePlacementSettings.INSTANCE.shapeName() != null
                && ShapePlacementSettings.INSTANCE.isLoaded();
        // A biome fill is allowed in reset mode without a picked biome, or in replace mode once
        // one is picked.
        boolean canFillBiomes = hasCurve && biomeMode
                && (!BiomeBrushController.INSTANCE.replaceMode()
                || BiomeBrushController.INSTANCE.selectedBiomeId() != null);
        y = curveActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.fill").getString(),
                canFillBlocks || canFillShapes || canFillBiomes, CurveAction.FILL);
        // Replace and Erase have no shape variant, so they are enabled only for block or biome
        // fills; runCurveAction also skips them while Shape is active.
        y = curveActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.replace").getString(),
                canFillBlocks || canFillBiomes, CurveAction.REPLACE);
        y = curveActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.erase").getString(),
                canFillBlocks || canFillBiomes, CurveAction.ERASE);
        y += 4;

        fitText(graphics, font, Component.translatable("god-mode.ui.curve.export.label").getString(),
                contentL + 5, y + 4, PANEL_WIDTH - 12, TEXT_DIM);
        y += 14;
        y = curveActionButton(graphics, contentL, y,
                Component.translatable("god-mode.ui.curve.export").getString(), hasCurve, CurveAction.EXPORT);
        y += 4;

        fitText(graphics, font, Component.translatable("god-mode.ui.curve.preset").getString(),
                contentL + 5, y + 4, PANEL_WIDTH - 12, TEXT_DIM);
        y += 14;
        extractCurvePresetList(graphics, x, y, width, CURVE_PRESET_LIST_HEIGHT, mouseX, mouseY);
        // Content height from the scrolled page origin to the bottom of the list.
        // scrollCurvePresetScrollbarTo and mouseScrolled recover the list top as pageTop + height
        // - 56 - scroll.
        curvePageContentHeight = y + CURVE_PRESET_LIST_HEIGHT - (pageTop - curvePageScroll);
        graphics.disableScissor();

        int maxPageScroll = Math.max(0, curvePageContentHeight - viewHeight);
        if (maxPageScroll > 0) {
            int scrollbarL = contentL + PANEL_WIDTH - SCROLLBAR_WIDTH - 1;
            int thumbHeight = Math.max(10, viewHeight * viewHeight / curvePageContentHeight);
            int thumbTop = pageTop
                    + (viewHeight - thumbHeight) * curvePageScroll / maxPageScroll;
            graphics.fill(scrollbarL, pageTop, scrollbarL + SCROLLBAR_WIDTH, pageBottom,
                    SCROLLBAR_BG);
            graphics.fill(scrollbarL, thumbTop, scrollbarL + SCROLLBAR_WIDTH,
                    thumbTop + thumbHeight, SCROLLBAR_THUMB);
        }

        // Bottom status line: pending preset, curve count, or a hint.
        String status;
        // In the status line, a pending preset takes precedence over the curve count.
        if (state.pendingPreset() != null) {
            status = Component.translatable("god-mode.ui.curve.pending").getString();
        } else if (!state.curves().isEmpty()) {
            status = Component.translatable("god-mode.ui.curve.count",
                    state.curves().size()).getString();
        } else {
            status = Component.translatable("god-mode.ui.curve.hint").getString();
        }
        fitText(graphics, font, status, contentL + 5, contentT + PANEL_HEIGHT - 10,
                PANEL_WIDTH - 10, TEXT_DIM);
    }

    // -------------------------------------------------------------------
    // Terrain tab — range slider plus priority and operation bars.
    // -------------------------------------------------------------------

    /** The actions a Terrain page segment can trigger. */
    private enum TerrainAction {
        PRIORITY_BOTTOM, PRIORITY_UNIFORM, PRIORITY_TOP,
        OP_RAISE, OP_LOWER, OP_SMOOTH, OP_RESET
    }

    /** A Terrain-page segment's screen rect and the action it fires. */
    private record TerrainActionRow(int x, int y, int w, TerrainAction action) {}

    /**
     * Rebuilt on every Terrain frame by terrainSegmentRow; terrainTabMouseClicked reads the last
     * frame's rects.
     */
    private final List<TerrainActionRow> terrainActionRows = new ArrayList<>();

    /**
     * Range from 1 to 128, rounded to an int on every write. On the 128-pixel track a press 43
     * pixels in gives 1 + 0.336 * 127 ≈ 43.7, stored as 44.
     */
    private final Slider terrainRangeSlider = new Slider("god-mode.ui.terrain.range", 1f, 128f,
            () -> TerrainState.INSTANCE.range(),
            v -> TerrainState.INSTANCE.setRange((int) Math.round(v)), "%.0f");

    private void extractTerrainTab(GuiGraphicsExtractor graphics, int contentL, int contentT,
                                   int mouseX, int mouseY) {
        graphics.text(font, Tab.TERRAIN.label(), contentL + 5, contentT + 4, TEXT_DIM);
        TerrainState terrain = TerrainState.INSTANCE;

        int x = contentL + 4;
        int width = PANEL_WIDTH - 8;
        int y = contentT + 14;
        terrainActionRows.clear();
        // The slider takes 22 pixels from y 18, followed by a 4-pixel gap and a 14-pixel label.
        y = terrainRangeSlider.render(graphics, font, x, y, width, mouseX, mouseY);
        y += 4;

        fitText(graphics, font, Component.translatable("god-mode.ui.terrain.priority").getString(),
                contentL + 5, y + 4, PANEL_WIDTH - 12, TEXT_DIM);
        y += 14;
        // Priority bar: three segments of (128 - 4) / 3 = 41 pixels. Exactly one is lit, by
        // comparing each value with TerrainState's priority.
        y = terrainSegmentRow(graphics, contentL, y, width,
                new TerrainAction[]{TerrainAction.PRIORITY_BOTTOM, TerrainAction.PRIORITY_UNIFORM,
                        TerrainAction.PRIORITY_TOP},
                new boolean[]{terrain.priority() == TerrainState.Priority.BOTTOM,
                        terrain.priority() == TerrainState.Priority.UNIFORM,
                        terrain.priority() == TerrainState.Priority.TOP},
                new String[]{Component.translatable("god-mode.ui.terrain.priority.bottom").getString(),
                        Component.translatable("god-mode.ui.terrain.priority.uniform").getString(),
                        Component.translatable("god-mode.ui.terrain.priority.top").getString()});
        y += 4;

        fitText(graphics, font, Component.translatable("god-mode.ui.terrain.op").getString(),
                contentL + 5, y + 4, PANEL_WIDTH - 12, TEXT_DIM);
        y += 14;
        // Operation bar: four segments of (128 - 6) / 4 = 30 pixels; the integer division leaves 2
        // pixels unused on the right.
        y = terrainSegmentRow(graphics, contentL, y, width,
                new TerrainAction[]{TerrainAction.OP_RAISE, TerrainAction.OP_LOWER,
                        TerrainAction.OP_SMOOTH, TerrainAction.OP_RESET},
                new boolean[]{terrain.op() == TerrainState.Op.RAISE,
                        terrain.op() == TerrainState.Op.LOWER,
                        terrain.op() == TerrainState.Op.SMOOTH,
                        terrain.op() == TerrainState.Op.RESET},
                new String[]{Component.translatable("god-mode.ui.terrain.op.raise").getString(),
                        Component.translatable("god-mode.ui.terrain.op.lower").getString(),
                        Component.translatable("god-mode.ui.terrain.op.smooth").getString(),
                        Component.translatable("god-mode.ui.terrain.op.reset").getString()});
        y += 6;
        fitText(graphics, font, Component.translatable("god-mode.ui.terrain.hint").getString(),
                contentL + 5, y, PANEL_WIDTH - 12, TEXT_DIM);
    }

    /**
     * Renders a segmented bar at {@code y}; returns the y where the next
     * section starts.
     */
    private int terrainSegmentRow(GuiGraphicsExtractor graphics, int contentL, int y, int width,
                                  TerrainAction[] actions, boolean[] selected, String[] labels) {
        int count = actions.length;
        // Same split as biomeSegmentRow, drawn in the terrain accent color.
        int segWidth = (width - 2 * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            int x = contentL + 4 + i * (segWidth + 2);
            boolean on = selected[i];
            graphics.fill(x, y, x + segWidth, y + 16, on ? TAB_OBJECT_TERRAIN : CELL_BG);
            outline(graphics, x, y, segWidth, 16, on ? OUTLINE_SELECTED : EDGE);
            fitCenteredText(graphics, font, labels[i], x + segWidth / 2, y + 4, segWidth - 3,
                    0xFFFFFFFF);
            terrainActionRows.add(new TerrainActionRow(x, y, segWidth, actions[i]));
        }
        return y + 16 + 4;
    }

    private boolean terrainTabMouseClicked(int mouseX, int mouseY) {
        int contentL = CONTENT_LEFT;
        // Presses outside the content column go back to the rest of mouseClicked.
        if (mouseX < contentL || mouseX >= contentL + PANEL_WIDTH) {
            return false;
        }
        // The slider is tested first, against its track from the last frame.
        if (terrainRangeSlider.mouseClicked(mouseX, mouseY)) return true;
        TerrainState terrain = TerrainState.INSTANCE;
        for (TerrainActionRow row : terrainActionRows) {
            if (mouseX >= row.x() && mouseX < row.x() + row.w()
                    && mouseY >= row.y() && mouseY < row.y() + 16) {
                // Each action maps to one TerrainState setter, and the switch covers every
                // TerrainAction.
                switch (row.action()) {
                    case PRIORITY_BOTTOM -> terrain.setPriority(TerrainState.Priority.BOTTOM);
                    case PRIORITY_UNIFORM -> terrain.setPriority(TerrainState.Priority.UNIFORM);
                    case PRIORITY_TOP -> terrain.setPriority(TerrainState.Priority.TOP);
                    case OP_RAISE -> terrain.setOp(TerrainState.Op.RAISE);
                    case OP_LOWER -> terrain.setOp(TerrainState.Op.LOWER);
                    case OP_SMOOTH -> terrain.setOp(TerrainState.Op.SMOOTH);
                    case OP_RESET -> terrain.setOp(TerrainState.Op.RESET);
                }
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------
    // Curve tab controls and input.
    // -------------------------------------------------------------------

    /** The action a Curve-page control fires on click. */
    private enum CurveAction {
        TYPE_POLYLINE, TYPE_BEZIER, ADD, DELETE, CLEAR,
        MODE_MOVE, MODE_ROTATE, FILL, REPLACE, ERASE, EXPORT
    }

    /** A Curve-page control's row y, action and enabled state. */
    private record CurveActionRow(int y, CurveAction action, boolean enabled) {}

    /**
     * Row y values are screen coordinates from the last frame, already shifted by the page scroll.
     */
    private final List<CurveActionRow> curveActionRows = new ArrayList<>();

    private boolean draggingCurvePageScrollbar;
    private int curvePageScrollbarGrabOffset;

    /**
     * Largest downscale before a label reads as gibberish: below this
     * {@link #shorten(String, int)} keeps a legible stub instead.
     */
    private static final float MIN_TEXT_SCALE = 0.45f;

    /** Draws a checkable Curve row; returns the y of the next row. */
    private int curveTypeButton(GuiGraphicsExtractor graphics, int contentL, int y, String label,
                                boolean selected, CurveAction action) {
        int rowBg = selected ? SLIDER_FILL : CELL_BG;
        graphics.fill(contentL + 4, y, contentL + PANEL_WIDTH - 4, y + CURVE_ROW_HEIGHT, rowBg);
        outline(graphics, contentL + 4, y, PANEL_WIDTH - 8, CURVE_ROW_HEIGHT,
                selected ? OUTLINE_SELECTED : EDGE);
        fitText(graphics, font, label, contentL + 12, y + 4, 110, 0xFFFFFFFF);
        if (selected) {
            graphics.text(font, "✓", contentL + PANEL_WIDTH - 16, y + 4, 0xFFFFFFFF);
        }
        // Type and gizmo rows are recorded as enabled, so a press on them always runs their
        // action.
        curveActionRows.add(new CurveActionRow(y, action, true));
        return y + CURVE_ROW_HEIGHT + 4;
    }

    /** Draws a Curve action row, greyed when disabled; returns the y of the next row. */
    private int curveActionButton(GuiGraphicsExtractor graphics, int contentL, int y, String label,
                                  boolean enabled, CurveAction action) {
        int rowBg = enabled ? CELL_BG : 0xFF141A24;
        graphics.fill(contentL + 4, y, contentL + PANEL_WIDTH - 4, y + CURVE_ROW_HEIGHT, rowBg);
        outline(graphics, contentL + 4, y, PANEL_WIDTH - 8, CURVE_ROW_HEIGHT,
                enabled ? EDGE : 0xFF223044);
        fitText(graphics, font, label, contentL + 12, y + 4, 110,
                enabled ? 0xFFFFFFFF : SCROLLBAR_THUMB);
        // Recorded with its enabled flag; a press on a disabled row is consumed without running
        // the action.
        curveActionRows.add(new CurveActionRow(y, action, enabled));
        return y + CURVE_ROW_HEIGHT + 4;
    }

    /** Draws the curve-preset name list with its scrollbar. */
    private void extractCurvePresetList(GuiGraphicsExtractor graphics, int x, int y, int width,
                                        int height, int mouseX, int mouseY) {
        graphics.fill(x, y, x + width, y + height, CELL_BG);

        // Names are read again from CurvePresets on every frame and every press, so indices refer
        // to the current list.
        List<String> names = CurvePresets.listNames();
        int maxScroll = Math.max(0, names.size() * CURVE_PRESET_ROW_HEIGHT - height);
        curvePresetScroll = Math.min(curvePresetScroll, maxScroll);

        graphics.enableScissor(x, y, x + width, y + height);
        CurveState state = CurveState.INSTANCE;
        for (int index = 0; index < names.size(); index++) {
            int rowY = y + index * CURVE_PRESET_ROW_HEIGHT - curvePresetScroll;
            if (rowY + CURVE_PRESET_ROW_HEIGHT < y || rowY > y + height) continue;
            String name = names.get(index);
            // A preset is highlighted only while it is pending, matched by name.
            boolean selected = state.pendingPreset() != null && name.equals(state.pendingPresetName());
            if (selected) {
                graphics.fill(x + 1, rowY + 1, x + width - 1,
                        rowY + CURVE_PRESET_ROW_HEIGHT - 1, SLIDER_FILL);
            }
            fitText(graphics, font, name, x + 4, rowY + 3, width - 8,
                    selected ? 0xFFFFFFFF : TEXT_DIM);
        }
        graphics.disableScissor();

        if (maxScroll > 0) {
            int scrollbarL = x + width - SCROLLBAR_WIDTH - 1;
            int thumbHeight = Math.max(10,
                    height * height / (names.size() * CURVE_PRESET_ROW_HEIGHT));
            int thumbTop = y + (height - thumbHeight) * curvePresetScroll / maxScroll;
            graphics.fill(scrollbarL, y, scrollbarL + SCROLLBAR_WIDTH, y + height, SCROLLBAR_BG);
            graphics.fill(scrollbarL, thumbTop, scrollbarL + SCROLLBAR_WIDTH,
                    thumbTop + thumbHeight, SCROLLBAR_THUMB);
        }
    }

    private boolean curveTabMouseClicked(int mouseX, int mouseY) {
        int contentL = CONTENT_LEFT;
        int x = contentL + 4;
        int width = PANEL_WIDTH - 8;
        int pageTop = PANEL_MARGIN + 14;
        // Same page bounds as extractCurveTab: y 18 to 200, a 182-pixel view.
        int pageBottom = PANEL_MARGIN + PANEL_HEIGHT - PANEL_MARGIN;

        if (curvePageContentHeight > pageBottom - pageTop
                && mouseX >= contentL + PANEL_WIDTH - SCROLLBAR_WIDTH - 1
                && mouseX < contentL + PANEL_WIDTH
                && mouseY >= pageTop && mouseY < pageBottom) {
            draggingCurvePageScrollbar = true;
            int maxScroll = curvePageContentHeight - (pageBottom - pageTop);
            int viewHeight = pageBottom - pageTop;
            int thumbHeight = Math.max(10, viewHeight * viewHeight / curvePageContentHeight);
            int thumbTop = pageTop + (viewHeight - thumbHeight) * curvePageScroll / maxScroll;
            curvePageScrollbarGrabOffset = mouseY - thumbTop;
            scrollCurvePageScrollbarTo(mouseY);
            return true;
        }
        if (mouseY < pageTop || mouseY >= pageBottom || mouseX < contentL
                || mouseX >= contentL + PANEL_WIDTH) {
            return false;
        }

        CurveState state = CurveState.INSTANCE;
        // Tests the zoom slider, then the confirm button, then the recorded rows, in their
        // top-to-bottom order.
        if (curveZoomSlider.mouseClicked(mouseX, mouseY)) return true;
        // Confirm calls commitZoom whatever the preview state is, whether or not the renderer
        // shows the button lit.
        if (mouseX >= curveZoomConfirmX && mouseX < x + width
                && mouseY >= curveZoomConfirmY && mouseY < curveZoomConfirmY + 14) {
            state.commitZoom();
            return true;
        }
        // Rows span the full width; a disabled row swallows the press.
        for (CurveActionRow row : curveActionRows) {
            // Only y is tested, because x was limited to the content column above.
            if (mouseY >= row.y() && mouseY < row.y() + CURVE_ROW_HEIGHT) {
                if (row.enabled()) {
                    runCurveAction(row.action(), state);
                }
                return true;
            }
        }

        // Preset label, then the preset list below the last control row.
        int lastRowBottom = curveActionRows.isEmpty()
                ? pageTop
                : curveActionRows.get(curveActionRows.size() - 1).y() + CURVE_ROW_HEIGHT + 4;
        // The last recorded row is Export. Its bottom plus the 4-pixel gap gives the top of the
        // preset label, as in the drawing.
        int y = lastRowBottom + 4;
        // A press on the preset label is consumed.
        if (mouseY >= y && mouseY < y + 14) return true;
        y += 14;

        int listTop = y;
        int listHeight = CURVE_PRESET_LIST_HEIGHT;
        if (mouseX >= x && mouseX < x + width && mouseY >= listTop && mouseY < listTop + listHeight) {
            List<String> names = CurvePresets.listNames();
            int listMax = Math.max(0, names.size() * CURVE_PRESET_ROW_HEIGHT - listHeight);
            if (listMax > 0) {
                int scrollbarL = x + width - SCROLLBAR_WIDTH - 1;
                if (mouseX >= scrollbarL && mouseX <= scrollbarL + SCROLLBAR_WIDTH) {
                    draggingCurvePresetScrollbar = true;
                    int thumbHeight = Math.max(10,
                            listHeight * listHeight / (names.size() * CURVE_PRESET_ROW_HEIGHT));
                    int thumbTop = listTop + (listHeight - thumbHeight) * curvePresetScroll / listMax;
                    curvePresetScrollbarGrabOffset = mouseY - thumbTop;
                    return true;
                }
            }
            // Example: with curvePresetScroll at 14, a press 20 pixels below listTop picks (20 +
            // 14) / 14 = row 2.
            int row = (mouseY - listTop + curvePresetScroll) / CURVE_PRESET_ROW_HEIGHT;
            if (row >= 0 && row < names.size()) {
                // Only remembered here; mouseReleased passes the name to
                // CurveController.selectPreset.
                pressedCurvePresetIndex = row;
                return true;
            }
        }
        return false;
    }

    private void runCurveAction(CurveAction action, CurveState state) {
        switch (action) {
            case TYPE_POLYLINE -> state.setUiCurveType(Curve.Type.POLYLINE);
            case TYPE_BEZIER -> state.setUiCurveType(Curve.Type.QUADRATIC_BEZIER);
            case ADD -> CurveController.INSTANCE.addPositionAfterSelection();
            case DELETE -> CurveController.INSTANCE.deleteSelectedPosition();
            case CLEAR -> state.removeCurveOfSelection();
            case MODE_MOVE -> state.setGizmoMode(CurveState.GizmoMode.MOVE);
            case MODE_ROTATE -> state.setGizmoMode(CurveState.GizmoMode.ROTATE);
            // Fill passes the selected block state, which may be null; what a fill does for the
            // shape or biome object is up to CurveController.
            case FILL -> CurveController.INSTANCE.fillCurve(CurveController.CurveOp.FILL,
                    BlockPlacementController.INSTANCE.selectedState());
            case REPLACE -> {
                if (!isShapeEditing()) {
                    CurveController.INSTANCE.fillCurve(CurveController.CurveOp.REPLACE,
                            BlockPlacementController.INSTANCE.selectedState());
                }
            }
            case ERASE -> {
                if (!isShapeEditing()) {
                    // Erase passes no block state.
                    CurveController.INSTANCE.fillCurve(CurveController.CurveOp.ERASE, null);
                }
            }
            case EXPORT -> CurveController.INSTANCE.exportSelectedCurve();
        }
    }

    /** Translates the pressed mouse Y into a Curve-page scroll offset. */
    private void scrollCurvePageScrollbarTo(int mouseY) {
        // PANEL_HEIGHT - 18 = 182, the Curve page's view height from y 18 to 200.
        int viewHeight = PANEL_HEIGHT - 18;
        int maxScroll = Math.max(0, curvePageContentHeight - viewHeight);
        if (maxScroll == 0) return;
        int pageTop = PANEL_MARGIN + 14;
        int thumbHeight = Math.max(10, viewHeight * viewHeight / curvePageContentHeight);
        int thumbTop = mouseY - curvePageScrollbarGrabOffset;
        int scroll = (thumbTop - pageTop) * maxScroll / (viewHeight - thumbHeight);
        curvePageScroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    /** Translates the pressed mouse Y into a curve-preset list scroll offset. */
    private void scrollCurvePresetScrollbarTo(int mouseY) {
        List<String> names = CurvePresets.listNames();
        int contentHeight = names.size() * CURVE_PRESET_ROW_HEIGHT;
        int maxScroll = Math.max(0, contentHeight - CURVE_PRESET_LIST_HEIGHT);
        if (maxScroll == 0) return;

        // Rebuilds the list top from the recorded content height, the same way mouseScrolled does.
        int listTop = PANEL_MARGIN + 14 + curvePageContentHeight
                - CURVE_PRESET_LIST_HEIGHT - curvePageScroll;
        int thumbHeight = Math.max(10,
                CURVE_PRESET_LIST_HEIGHT * CURVE_PRESET_LIST_HEIGHT / contentHeight);
        int thumbTop = mouseY - curvePresetScrollbarGrabOffset;
        int scroll = (thumbTop - listTop) * maxScroll / (CURVE_PRESET_LIST_HEIGHT - thumbHeight);
        curvePresetScroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    // -------------------------------------------------------------------
    // Block tab pieces.
    // -------------------------------------------------------------------

    /** Draws the category button: the current category and a chevron. */
    private void extractCategoryButton(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        List<BlockPalette.Category> categories = BlockPalette.INSTANCE.categories();
        String label;
        // Index 0 or any out-of-range index shows the translated "All" label instead of a category
        // name.
        if (selectedCategory > 0 && selectedCategory < categories.size()) {
            label = categories.get(selectedCategory).label().getString();
        } else {
            label = Component.translatable("god-mode.ui.category.all").getString();
        }
        graphics.fill(x, y, x + width, y + height, INPUT_BG);
        outline(graphics, x, y, width, height, categoryDropdownOpen ? INPUT_EDGE_FOCUSED : INPUT_EDGE);
        // A minimum scale of 0.3 lets long category names shrink further than the default 0.45
        // before they are shortened.
        fitText(graphics, font, label, x + 3, y + (height - 8) / 2, width - 12, 0xFFFFFFFF, 0.3f);
        graphics.text(font, "▾", x + width - 8, y + (height - 8) / 2, TEXT_DIM);
    }

    /** Draws the expanded category list below the button. */
    private void extractCategoryDropdown(GuiGraphicsExtractor graphics, int x, int y, int width) {
        List<BlockPalette.Category> categories = BlockPalette.INSTANCE.categories();
        // One 12-pixel row per entry of categories(); blockTabMouseClicked uses the same row
        // height.
        int itemHeight = 12;
        int height = categories.size() * itemHeight;
        // A nearly opaque background, so the grid beneath doesn't show through the floating list.
        graphics.fill(x, y, x + width, y + height, 0xF00D121C);
        outline(graphics, x, y, width, height, INPUT_EDGE_FOCUSED);
        for (int i = 0; i < categories.size(); i++) {
            int itemY = y + i * itemHeight;
            // Row i is highlighted when it equals selectedCategory, so the dropdown rows and
            // selectedCategory share indices.
            if (i == selectedCategory) {
                graphics.fill(x + 1, itemY + 1, x + width - 1, itemY + itemHeight - 1, SLIDER_FILL);
            }
            String label = categories.get(i).label().getString();
            fitText(graphics, font, label, x + 3, itemY + 2, width - 6, 0xFFFFFFFF, 0.3f);
        }
    }

    /** Draws the block grid clipped to its viewport, with a scrollbar on overflow. */
    private void extractBlockGrid(GuiGraphicsExtractor graphics, int gridL, int gridT,
                                  int mouseX, int mouseY) {
        List<BlockPalette.Entry> entries = visibleBlockEntries();
        int gridWidth = gridWidth();
        int viewportBottom = gridT + BLOCK_GRID_HEIGHT;
        int cellStride = BLOCK_CELL + BRUSH_GAP;
        // The + BRUSH_GAP adds back the gap the last column doesn't have: (122 + 4) / 28 = 4
        // columns. Never fewer than 1, so the divisions below cannot fail.
        int cols = Math.max(1, (gridWidth + BRUSH_GAP) / cellStride);
        // Unlike the brush grid, the last row's gap is counted: 30 entries in four columns make 8
        // rows of 28, which is 224 pixels and 224 - 154 = 70 pixels of scroll.
        int contentHeight = (entries.size() + cols - 1) / cols * cellStride;
        int maxScroll = Math.max(0, contentHeight - BLOCK_GRID_HEIGHT);
        blockScroll = Math.min(blockScroll, maxScroll);

        int scrollbarL = gridL + gridWidth + 2;
        // The clip ends at the scrollbar's left edge, 2 pixels past the grid.
        graphics.enableScissor(gridL, gridT, scrollbarL, viewportBottom);
        for (int index = 0; index < entries.size(); index++) {
            BlockPalette.Entry entry = entries.get(index);
            int col = index % cols;
            int row = index / cols;
            int x = gridL + col * cellStride;
            int y = gridT + row * cellStride - blockScroll;
            if (y + BLOCK_CELL < gridT || y > viewportBottom) continue;
            graphics.fill(x, y, x + BLOCK_CELL, y + BLOCK_CELL, CELL_BG);
            // The item is drawn 4 pixels in, which centres a 16-pixel icon in the 24-pixel cell.
            if (!entry.icon.isEmpty()) {
                graphics.item(entry.icon, x + 4, y + 4);
            } else {
                // No item form: show the registry path's initial instead.
                String initial = entry.registryPath.isEmpty()
                        ? "?"
                        : entry.registryPath.substring(0, 1).toUpperCase(Locale.ROOT);
                graphics.centeredText(font, initial, x + 12, y + 8, TEXT_DIM);
            }
            // Selection is by block identity, so any state of the same block matches its cell.
            BlockState selected = BlockPlacementController.INSTANCE.selectedState();
            boolean selectedEntry = selected != null && selected.getBlock() == entry.block;
            // Checks the cell's drawn rect first, then confirms with the click hit test, so a
            // partly clipped cell never shows hover.
            boolean hovered = !draggingBlockScrollbar
                    && mouseX >= x && mouseX < x + BLOCK_CELL
                    && mouseY >= y && mouseY < y + BLOCK_CELL
                    && blockIndexAt(entries, mouseX, mouseY) == index;
            if (selectedEntry) {
                outline(graphics, x, y, BLOCK_CELL, BLOCK_CELL, OUTLINE_SELECTED);
            } else if (hovered) {
                outline(graphics, x, y, BLOCK_CELL, BLOCK_CELL, OUTLINE_HOVER);
            }
        }
        graphics.disableScissor();

        if (maxScroll > 0) {
            int thumbHeight = Math.max(10, BLOCK_GRID_HEIGHT * BLOCK_GRID_HEIGHT / contentHeight);
            int thumbTop = gridT + (BLOCK_GRID_HEIGHT - thumbHeight) * blockScroll / maxScroll;
            graphics.fill(scrollbarL, gridT, scrollbarL + SCROLLBAR_WIDTH, viewportBottom,
                    SCROLLBAR_BG);
            graphics.fill(scrollbarL, thumbTop, scrollbarL + SCROLLBAR_WIDTH,
                    thumbTop + thumbHeight, SCROLLBAR_THUMB);
        }
    }

    private List<BlockPalette.Entry> visibleBlockEntries() {
        // The same list the hit tests and scroll handlers use, so drawing and input agree on
        // indices.
        return filteredEntries();
    }

    /**
     * Grid width inside the content column, leaving room for the scrollbar.
     */
    private static int gridWidth() {
        // 136 - 8 - 4 - 2 = 122 pixels.
        return PANEL_WIDTH - 8 - SCROLLBAR_WIDTH - 2;
    }

    /**
     * Truncates {@code text} to fit within {@code maxWidth}, appending an
     * ellipsis when shortened.
     */
    private static String shorten(String text, int maxWidth) {
        // Measures with the client's font, not one passed in by the caller.
        Font font = Minecraft.getInstance().font;
        if (font.width(text) <= maxWidth) return text;
        // Drops one char at a time from the end until the text plus the ellipsis fits, keeping at
        // least one char. If a single char still overflows, it is returned with the ellipsis
        // anyway.
        while (text.length() > 1 && font.width(text + "…") > maxWidth) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "…";
    }

    /** Draws {@code text} at (x, y), scaled down when it would overflow. */
    private static void fitText(GuiGraphicsExtractor graphics, Font font, String text,
                                int x, int y, int maxWidth, int color) {
        // The default minimum scale is MIN_TEXT_SCALE, 0.45.
        fitText(graphics, font, text, x, y, maxWidth, color, MIN_TEXT_SCALE);
    }

    /**
     * Draws {@code text} at (x, y), scaled down to fit {@code maxWidth}
     * instead of overflowing into neighbouring rows. Falls back to
     * {@link #shorten(String, int) a truncated stub} when the text is more
     * than {@code 1 / minScale} times the available width.
     */
    private static void fitText(GuiGraphicsExtractor graphics, Font font, String text,
                                int x, int y, int maxWidth, int color, float minScale) {
        // With zero or negative space nothing is drawn.
        if (maxWidth <= 0) return;
        int natural = font.width(text);
        if (natural <= maxWidth) {
            graphics.text(font, text, x, y, color);
            return;
        }
        // Example: a 200-pixel label in 120 pixels is scaled by 0.6. A 300-pixel label would need
        // 0.4, which is below 0.45, so it is shortened instead.
        float scale = (float) maxWidth / natural;
        if (scale < minScale) {
            graphics.text(font, shorten(text, maxWidth), x, y, color);
            return;
        }
        Matrix3x2fStack pose = graphics.pose();
        // Pushed and popped around the scaled draw, so the scale doesn't carry over to later
        // drawing.
        pose.pushMatrix();
        // Keep the shrunken line vertically centred in the same row.
        pose.translate(x, y + Math.round((1f - scale) * 4f));
        // At scale 0.6 the vertical offset is round(0.4 * 4) = 2 pixels.
        pose.scale(scale, scale);
        graphics.text(font, text, 0, 0, color);
        pose.popMatrix();
    }

    /**
     * Centered variant of {@link #fitText(GuiGraphicsExtractor, Font, String, int, int, int, int)}:
     * centers on the draw position, scaling down (or truncating, see
     * {@link #shorten}) when the text would overflow {@code maxWidth}.
     */
    private static void fitCenteredText(GuiGraphicsExtractor graphics, Font font, String text,
                                        int centerX, int y, int maxWidth, int color) {
        if (maxWidth <= 0) return;
        int natural = font.width(text);
        if (natural <= maxWidth) {
            graphics.centeredText(font, text, centerX, y, color);
            return;
        }
        float scale = (float) maxWidth / natural;
        if (scale < MIN_TEXT_SCALE) {
            graphics.centeredText(font, shorten(text, maxWidth), centerX, y, color);
            return;
        }
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        // Shifts left by half the scaled width so the shrunken text stays centred on centerX; a
        // 100-pixel label at scale 0.5 starts 25 pixels left of centerX.
        pose.translate(centerX - natural * scale / 2f, y + Math.round((1f - scale) * 4f));
        pose.scale(scale, scale);
        graphics.text(font, text, 0, 0, color);
        pose.popMatrix();
    }

    /**
     * Outlines the rectangle [x, y, x+w, y+h) with one-pixel {@code color}
     * lines.
     */
    private void outline(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int color) {
        // Four one-pixel fills: top, bottom, left and right, with the corners painted twice.
        graphics.fill(x, y, x + w, y + 1, color);
        graphics.fill(x, y + h - 1, x + w, y + h, color);
        graphics.fill(x, y, x + 1, y + h, color);
        graphics.fill(x + w - 1, y, x + w, y + h, color);
    }

    /** The sidebar tab under the mouse, or null. */
    private Tab tabAt(int mouseX, int mouseY) {
        int pL = PANEL_MARGIN;
        int pT = PANEL_MARGIN;
        // Accepts x 7 to 29, the horizontal span of the tab buttons; the bar's margins around them
        // hit nothing.
        if (mouseX < pL + 3 || mouseX > pL + TAB_BAR_WIDTH - 3) return null;
        int tabY = pT + 4;
        for (Tab tab : Tab.values()) {
            // Same 20-pixel button and 22-pixel step as the render loop, so the 2-pixel gaps
            // between tabs return null.
            if (mouseY >= tabY && mouseY < tabY + 20) {
                return tab;
            }
            tabY += 22;
        }
        return null;
    }

    /** Left edge of the brush and block grids. */
    private int gridLeft() {
        // CONTENT_LEFT (34) + 4. The renderer's grids and the Block search row start at
        // contentL + 4, and the hit tests depend on the two staying equal.
        return 38;
    }

    /** Brush grid top — below the two Brush sliders. */
    private int gridTop() {
        // 62 is 18 plus two 22-pixel slider rows, where extractBrushTab starts the grid.
        return 62;
    }

    // -------------------------------------------------------------------
    // Input
    // -------------------------------------------------------------------

    /**
     * Routes key input to the focused search box first, so typing never
     * triggers the panel key or other shortcuts.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // A focused search box consumes every key, so the panel key and the copy/paste shortcuts
        // below act only when the current tab's box has no focus.
        if (selectedTab == Tab.BLOCK && blockSearch.keyPressed(event)) {
            return true;
        }
        if (selectedTab == Tab.BIOME && biomeSearch.keyPressed(event)) {
            return true;
        }
        // The panel key closes the panel while it is open.
        if (KeyBindings.TOOL_PANEL.matches(event)) {
            onClose();
            return true;
        }
        // Selection-mode copy/paste (Ctrl+C / Ctrl+V).
        SelectionState selection = SelectionState.INSTANCE;
        // The shortcuts act only in select mode, with an existing selection and Ctrl held;
        // otherwise the event falls through to the default Screen handling.
        if (selection.isSelectMode() && selection.hasSelection() && event.hasControlDownWithQuirk()) {
            if (event.shortcutKey() == 99) {
                SelectionController.INSTANCE.copySelection();
                return true;
            }
            if (event.shortcutKey() == 118) {
                SelectionController.INSTANCE.pasteSelection();
                return true;
            }
        }
        // Falls back to Screen's own key handling.
        return super.keyPressed(event);
    }

    /**
     * Types into the focused search box of the current tab.
     */
    @Override
    public boolean charTyped(CharacterEvent event) {
        if (selectedTab == Tab.BLOCK && blockSearch.charTyped(event)) {
            return true;
        }
        if (selectedTab == Tab.BIOME && biomeSearch.charTyped(event)) {
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Event coordinates are doubles, but everything here works in whole GUI pixels, so they
        // are truncated.
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();

        // Top-level tab bar.
        Tab hit = tabAt(mouseX, mouseY);
        if (hit != null) {
            // A click on the tab already selected changes nothing, but it is still consumed.
            if (hit != selectedTab) {
                // Crossing the Selection or Curve tab boundary enters or
                // leaves that mode.
                if (hit == Tab.SELECTION) {
                    // Entering Selection switches into select mode, and leaving it for any other
                    // tab switches out of it.
                    SelectionController.INSTANCE.enterSelectMode();
                } else if (selectedTab == Tab.SELECTION) {
                    SelectionController.INSTANCE.exitSelectMode();
                }
                if (hit == Tab.CURVE) {
                    setCurveEditing(true);
                } else if (selectedTab == Tab.CURVE) {
                    setCurveEditing(false);
                }
                // selectedTab is updated only after the mode checks above, which compare against
                // the old value.
                selectedTab = hit;
                // Any tab switch closes the category dropdown.
                categoryDropdownOpen = false;
                // Only object tabs change the active editing object. Tool tabs such as Curve or
                // Mode keep the previous one, which the Curve fill rules read.
                if (hit.editingObject != null) {
                    // Switching away from the biome object ends its session.
                    if (activeEditingObject == EditableObject.BIOME
                            && hit.editingObject != EditableObject.BIOME) {
                        BiomeBrushController.INSTANCE.clearSession();
                    }
                    activeEditingObject = hit.editingObject;
                }
                // The new tab's search box takes focus and the other box loses it, so typing right
                // after the switch goes into the search.
                blockSearch.setFocused(hit == Tab.BLOCK);
                biomeSearch.setFocused(hit == Tab.BIOME);
            }
            return true;
        }

        // Per-tab content.
        if (selectedTab == Tab.SELECTION) {
            if (selectionTabMouseClicked(mouseX, mouseY)) return true;
        } else if (selectedTab == Tab.TERRAIN) {
            if (terrainTabMouseClicked(mouseX, mouseY)) return true;
        } else if (selectedTab == Tab.BIOME) {
            if (biomeTabMouseClicked(mouseX, mouseY)) return true;
        } else if (selectedTab == Tab.CURVE) {
            if (curveTabMouseClicked(mouseX, mouseY)) return true;
        } else if (selectedTab == Tab.SHAPE) {
            if (shapeTabMouseClicked(mouseX, mouseY)) return true;
        } else if (selectedTab == Tab.BLOCK) {
            if (blockTabMouseClicked(mouseX, mouseY)) return true;
        } else if (selectedTab == Tab.MODE) {
            // Mode rows are hit-tested from fixed geometry, so they need no state from the last
            // frame.
            EditMode mode = modeRowAt(mouseX, mouseY);
            if (mode != null) {
                BrushState.INSTANCE.setMode(mode);
                return true;
            }
        } else if (radiusSlider.mouseClicked(mouseX, mouseY)
                || strengthSlider.mouseClicked(mouseX, mouseY)) {
            // Reached only on the Brush tab, the one tab not matched above; a press on a slider
            // starts a drag.
            return true;
        }
        // Brush presses that no slider took go to the grid: first its scrollbar, then a cell.
        if (selectedTab == Tab.BRUSH) {
            List<BrushShape> shapes = BrushLibrary.INSTANCE.shapes();
            // Scrollbar press grabs the thumb for dragging.
            int cellStride = BRUSH_CELL + BRUSH_GAP;
            int gridWidth = gridWidth();
            int gridTop = gridTop();
            int rows = (shapes.size() + COLUMNS - 1) / COLUMNS;
            int contentHeight = rows * cellStride - BRUSH_GAP;
            int maxScroll = Math.max(0, contentHeight - GRID_HEIGHT);
            // The scrollbar starts at 38 + 122 + 2 = 162.
            int scrollbarL = gridLeft() + gridWidth + 2;
            if (maxScroll > 0
                    && mouseX >= scrollbarL && mouseX <= scrollbarL + SCROLLBAR_WIDTH
                    && mouseY >= gridTop && mouseY <= gridTop + GRID_HEIGHT) {
                draggingScrollbar = true;
                int thumbHeight = Math.max(10, GRID_HEIGHT * GRID_HEIGHT / contentHeight);
                int thumbTop = gridTop + (GRID_HEIGHT - thumbHeight) * brushScroll / maxScroll;
                scrollbarGrabOffset = mouseY - thumbTop;
                // Because the grab offset came from the current thumb, this call keeps the offset
                // where it was, up to rounding; the drag events that follow move it.
                scrollBrushScrollbarTo(mouseY);
                return true;
            }
            // A press on a cell is only recorded; the shape is picked on release.
            int index = visibleBrushIndexAt(shapes, gridLeft(), gridTop(), mouseX, mouseY);
            if (index >= 0) {
                pressedBrushIndex = index;
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Hit-tests the Block panel: category button/dropdown, search box, grid
     * scrollbar and cells. Mirrors {@link #extractBlockTab}; a click that
     * hits nothing unfocuses the search box.
     */
    private boolean blockTabMouseClicked(int mouseX, int mouseY) {
        // 38, the row's left edge as drawn; rowT is 18, as in extractBlockTab.
        int rowL = gridLeft();
        int rowT = PANEL_MARGIN + 14;
        int rowWidth = PANEL_WIDTH - 8;
        int searchWidth = rowWidth * 2 / 3;
        int dropdownWidth = rowWidth - searchWidth - 2;
        // Left edge of the dropdown button: 38 + 85 + 2 = 125.
        int dropdownL = rowL + searchWidth + 2;

        // While open, the dropdown floats over the grid, so it is tested before anything else. Any
        // press closes it, and a press inside its rows also picks a category.
        if (categoryDropdownOpen) {
            List<BlockPalette.Category> categories = BlockPalette.INSTANCE.categories();
            int itemHeight = 12;
            int listTop = rowT + FILTER_ROW_HEIGHT;
            if (mouseX >= dropdownL && mouseX <= dropdownL + dropdownWidth
                    && mouseY >= listTop && mouseY < listTop + categories.size() * itemHeight) {
                // Example: a press 30 pixels below the list top picks row 30 / 12 = 2.
                selectedCategory = Math.min(categories.size() - 1,
                        (mouseY - listTop) / itemHeight);
                categoryDropdownOpen = false;
                // A new category resets the grid to its top, because the old offset referred to a
                // different list.
                blockScroll = 0;
                return true;
            }
            // A press outside the list only closes it and then carries on, so the same press can
            // still hit the search box or a cell.
            categoryDropdownOpen = false;
        }

        if (blockSearch.mouseClicked(mouseX, mouseY)) return true;

        // The button toggles the list, which is drawn below it on the next frame.
        if (mouseX >= dropdownL && mouseX <= dropdownL + dropdownWidth
                && mouseY >= rowT && mouseY < rowT + FILTER_ROW_HEIGHT) {
            categoryDropdownOpen = !categoryDropdownOpen;
            return true;
        }

        // Grid: scrollbar press grabs the thumb; a cell press waits for
        // release so a press+drag off the cell selects nothing.
        List<BlockPalette.Entry> entries = filteredEntries();
        int gridTop = blockGridTop();
        int gridWidth = gridWidth();
        int cols = Math.max(1, (gridWidth + BRUSH_GAP) / (BLOCK_CELL + BRUSH_GAP));
        int cellStride = BLOCK_CELL + BRUSH_GAP;
        int contentHeight = (entries.size() + cols - 1) / cols * cellStride;
        int maxScroll = Math.max(0, contentHeight - BLOCK_GRID_HEIGHT);
        int scrollbarL = gridLeft() + gridWidth + 2;
        // Unlike the Brush scrollbar, this press records the grab without an immediate scroll
        // call.
        if (maxScroll > 0 && mouseX >= scrollbarL && mouseX <= scrollbarL + SCROLLBAR_WIDTH
                && mouseY >= gridTop && mouseY <= gridTop + BLOCK_GRID_HEIGHT) {
            draggingBlockScrollbar = true;
            int thumbHeight = Math.max(10, BLOCK_GRID_HEIGHT * BLOCK_GRID_HEIGHT / contentHeight);
            int thumbTop = gridTop + (BLOCK_GRID_HEIGHT - thumbHeight) * blockScroll / maxScroll;
            blockScrollbarGrabOffset = mouseY - thumbTop;
            return true;
        }
        int index = blockIndexAt(entries, mouseX, mouseY);
        if (index >= 0) {
            pressedBlockIndex = index;
            return true;
        }
        // Nothing was hit: the search box loses focus and the press goes to the default handling.
        blockSearch.setFocused(false);
        return false;
    }

    /** Search-filtered, then category-filtered — the grid's visible entries. */
    private List<BlockPalette.Entry> filteredEntries() {
        BlockPalette palette = BlockPalette.INSTANCE;
        // Text filter first, then category. Index 0 or an out-of-range category skips the second
        // step and returns the text-filtered list as it is.
        List<BlockPalette.Entry> filtered = palette.filter(blockSearch.text());
        if (selectedCategory > 0 && selectedCategory < palette.categories().size()) {
            List<BlockPalette.Entry> result = new ArrayList<>();
            for (BlockPalette.Entry entry : filtered) {
                // Each entry's int category is compared directly with selectedCategory.
                if (entry.category == selectedCategory) result.add(entry);
            }
            return result;
        }
        return filtered;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Scrollbar drags are checked first, in a fixed order. Each flag is set by a press handler
        // that returns right away, so one press sets at most one flag.
        if (draggingScrollbar) {
            scrollBrushScrollbarTo((int) event.y());
            return true;
        }
        if (draggingBlockScrollbar) {
            scrollBlockScrollbarTo((int) event.y());
            return true;
        }
        if (draggingShapeScrollbar) {
            scrollShapeListScrollbarTo((int) event.y());
            return true;
        }
        if (draggingShapePageScrollbar) {
            scrollShapePageScrollbarTo((int) event.y());
            return true;
        }
        if (draggingSelectionPageScrollbar) {
            scrollSelectionPageScrollbarTo((int) event.y());
            return true;
        }
        if (draggingCurvePageScrollbar) {
            scrollCurvePageScrollbarTo((int) event.y());
            return true;
        }
        if (draggingCurvePresetScrollbar) {
            scrollCurvePresetScrollbarTo((int) event.y());
            return true;
        }
        if (draggingBiomeScrollbar) {
            scrollBiomeScrollbarTo((int) event.y());
            return true;
        }
        // A slider reports a drag only after it took the press, so polling each in turn moves just
        // the one being dragged.
        if (selectedTab == Tab.BRUSH) {
            // Only x matters to a slider. The drag follows the mouse even outside the track, and
            // apply pins the value at the track's ends.
            if (radiusSlider.mouseDragged((int) event.x())
                    || strengthSlider.mouseDragged((int) event.x())) {
                return true;
            }
        } else if (selectedTab == Tab.SHAPE) {
            if (densitySlider.mouseDragged((int) event.x())) return true;
            // Rotation sliders are polled only while their fold-out is open.
            if (rotationFoldoutOpen) {
                if (rotMinYSlider.mouseDragged((int) event.x())) return true;
                if (rotMaxYSlider.mouseDragged((int) event.x())) return true;
                if (rotMinXSlider.mouseDragged((int) event.x())) return true;
                if (rotMaxXSlider.mouseDragged((int) event.x())) return true;
                if (rotMinZSlider.mouseDragged((int) event.x())) return true;
                if (rotMaxZSlider.mouseDragged((int) event.x())) return true;
            }
            // Offset sliders are polled whenever the Position fold-out is open; like the others,
            // they report a drag only if they took the press.
            if (positionFoldoutOpen) {
                if (offMinYSlider.mouseDragged((int) event.x())) return true;
                if (offMaxYSlider.mouseDragged((int) event.x())) return true;
                if (offMinXSlider.mouseDragged((int) event.x())) return true;
                if (offMaxXSlider.mouseDragged((int) event.x())) return true;
                if (offMinZSlider.mouseDragged((int) event.x())) return true;
                if (offMaxZSlider.mouseDragged((int) event.x())) return true;
            }
        } else if (selectedTab == Tab.TERRAIN) {
            if (terrainRangeSlider.mouseDragged((int) event.x())) return true;
        } else if (selectedTab == Tab.CURVE) {
            if (curveZoomSlider.mouseDragged((int) event.x())) return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ending a scrollbar drag returns at once, so neither the sliders nor the pending presses
        // below are touched on that release.
        if (draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        if (draggingBlockScrollbar) {
            draggingBlockScrollbar = false;
            return true;
        }
        if (draggingShapeScrollbar) {
            draggingShapeScrollbar = false;
            return true;
        }
        if (draggingShapePageScrollbar) {
            draggingShapePageScrollbar = false;
            return true;
        }
        if (draggingSelectionPageScrollbar) {
            draggingSelectionPageScrollbar = false;
            return true;
        }
        if (draggingCurvePageScrollbar) {
            draggingCurvePageScrollbar = false;
            return true;
        }
        if (draggingCurvePresetScrollbar) {
            draggingCurvePresetScrollbar = false;
            return true;
        }
        if (draggingBiomeScrollbar) {
            draggingBiomeScrollbar = false;
            return true;
        }
        // All sliders are released on any release, whichever tab is showing; releasing one that
        // wasn't dragging just clears a false flag.
        radiusSlider.mouseReleased();
        terrainRangeSlider.mouseReleased();
        curveZoomSlider.mouseReleased();
        strengthSlider.mouseReleased();
        densitySlider.mouseReleased();
        rotMinYSlider.mouseReleased();
        rotMaxYSlider.mouseReleased();
        rotMinXSlider.mouseReleased();
        rotMaxXSlider.mouseReleased();
        rotMinZSlider.mouseReleased();
        rotMaxZSlider.mouseReleased();
        offMinYSlider.mouseReleased();
        offMaxYSlider.mouseReleased();
        offMinXSlider.mouseReleased();
        offMaxXSlider.mouseReleased();
        offMinZSlider.mouseReleased();
        offMaxZSlider.mouseReleased();
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();
        // Pending presses are committed in this order. Each press handler sets at most one of them
        // and returns, so a single press leaves at most one to commit.
        if (pressedBrushIndex >= 0) {
            List<BrushShape> shapes = BrushLibrary.INSTANCE.shapes();
            // Tests the release point again: the shape is picked only when press and release hit
            // the same visible cell, so dragging off the cell cancels.
            int index = visibleBrushIndexAt(shapes, gridLeft(), gridTop(), mouseX, mouseY);
            if (index == pressedBrushIndex) {
                // index equals pressedBrushIndex, which is at least 0, so the list access is in
                // range.
                BrushState.INSTANCE.setShape(shapes.get(index));
            }
            pressedBrushIndex = -1;
            return true;
        }
        if (pressedBlockIndex >= 0) {
            // Filtered again, which gives the same list as at press time as long as the search
            // text and category didn't change in between.
            List<BlockPalette.Entry> entries = filteredEntries();
            int index = blockIndexAt(entries, mouseX, mouseY);
            if (index == pressedBlockIndex) {
                // Stores the block's default state, not any particular variant.
                BlockPlacementController.INSTANCE.setSelectedState(
                        entries.get(index).block.defaultBlockState());
            }
            pressedBlockIndex = -1;
            return true;
        }
        // The shape, preset and biome lists commit the pressed row on any release without testing
        // the release point again; they only check that the index still exists.
        if (pressedShapeIndex >= 0) {
            List<String> names = shapeNames;
            // The index is checked against the current list, which the server may have replaced
            // since the press.
            if (pressedShapeIndex < names.size()) {
                String name = names.get(pressedShapeIndex);
                ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;
                // Re-picking the applied shape is a no-op; a new pick is
                // queried from the server.
                if (!name.equals(settings.shapeName())) {
                    // The name is stored before the query goes out, so the panel shows the pick at
                    // once.
                    settings.setShapeName(name);
                    ClientPlayNetworking.send(new GodModePayloads.ShapeQueryC2S(name));
                }
            }
            pressedShapeIndex = -1;
            return true;
        }
        if (pressedCurvePresetIndex >= 0) {
            List<String> names = CurvePresets.listNames();
            if (pressedCurvePresetIndex < names.size()) {
                String name = names.get(pressedCurvePresetIndex);
                CurveController.INSTANCE.selectPreset(name);
            }
            pressedCurvePresetIndex = -1;
            return true;
        }
        if (pressedBiomeIndex >= 0) {
            List<BiomeBrushController.BiomeEntry> entries = visibleBiomeEntries();
            if (pressedBiomeIndex < entries.size()) {
                // Selects by id, so the choice holds even if the filter changes later.
                BiomeBrushController.INSTANCE.setSelectedBiome(
                        entries.get(pressedBiomeIndex).id());
            }
            pressedBiomeIndex = -1;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        int gridLeft = gridLeft();
        int gridWidth = gridWidth();
        if (selectedTab == Tab.BRUSH) {
            int gridTop = gridTop();
            // Outside the grid the wheel goes to the default handling.
            if (x < gridLeft || x > gridLeft + gridWidth
                    || y < gridTop || y > gridTop + GRID_HEIGHT) {
                return super.mouseScrolled(x, y, scrollX, scrollY);
            }
            List<BrushShape> shapes = BrushLibrary.INSTANCE.shapes();
            int rows = (shapes.size() + COLUMNS - 1) / COLUMNS;
            int contentHeight = rows * (BRUSH_CELL + BRUSH_GAP) - BRUSH_GAP;
            int maxScroll = Math.max(0, contentHeight - GRID_HEIGHT);
            // One wheel notch moves 24 pixels. A positive scrollY (wheel up) lowers the offset
            // toward the top, and the result is clamped to 0..maxScroll.
            brushScroll = Math.max(0, Math.min(maxScroll, brushScroll - (int) (scrollY * 24)));
            return true;
        }
        if (selectedTab == Tab.SHAPE) {
            int contentL = CONTENT_LEFT;
            if (x < contentL || x > contentL + PANEL_WIDTH) {
                return super.mouseScrolled(x, y, scrollX, scrollY);
            }
            // The name list (located from the last rendered layout) scrolls
            // before the page.
            int listTop = PANEL_MARGIN + 14 + shapePageContentHeight
                    - SHAPE_LIST_HEIGHT - shapePageScroll;
            int listHeight = SHAPE_LIST_HEIGHT;
            // A zero height means the page hasn't been drawn yet, so there is no list to locate. A
            // list that can't scroll lets the wheel reach the page.
            if (shapePageContentHeight > 0 && y >= listTop && y <= listTop + listHeight) {
                int listMax = Math.max(0, shapeNames.size() * SHAPE_ROW_HEIGHT - listHeight);
                if (listMax > 0) {
                    shapeScroll = Math.max(0, Math.min(listMax,
                            shapeScroll - (int) (scrollY * 24)));
                    return true;
                }
            }
            // PANEL_HEIGHT - 18 = 182, the Shape page's view height.
            int pageMax = Math.max(0, shapePageContentHeight - (PANEL_HEIGHT - 18));
            shapePageScroll = Math.max(0, Math.min(pageMax,
                    shapePageScroll - (int) (scrollY * 24)));
            // Anywhere else in the column the page scrolls, and the event is consumed even when
            // nothing moves.
            return true;
        }
        if (selectedTab == Tab.SELECTION) {
            int contentL = CONTENT_LEFT;
            if (x < contentL || x > contentL + PANEL_WIDTH) {
                return super.mouseScrolled(x, y, scrollX, scrollY);
            }
            // PANEL_HEIGHT - 28 equals the Selection page viewport: pageBottom (190) - pageTop
            // (18) = 172. The Selection page leaves 14 px at the bottom for its status line, not
            // PANEL_MARGIN.
            int pageMax = Math.max(0, selectionPageContentHeight - (PANEL_HEIGHT - 28));
            selectionPageScroll = Math.max(0, Math.min(pageMax,
                    selectionPageScroll - (int) (scrollY * 24)));
            return true;
        }
        if (selectedTab == Tab.CURVE) {
            int contentL = CONTENT_LEFT;
            if (x < contentL || x > contentL + PANEL_WIDTH) {
                return super.mouseScrolled(x, y, scrollX, scrollY);
            }
            // Nested list scrolls (from the last rendered layout) before the page.
            List<String> names = CurvePresets.listNames();
            int listHeight = CURVE_PRESET_LIST_HEIGHT;
            int listTop = PANEL_MARGIN + 14 + curvePageContentHeight
                    - listHeight - curvePageScroll;
            if (curvePageContentHeight > 0 && y >= listTop && y <= listTop + listHeight) {
                int listMax = Math.max(0, names.size() * CURVE_PRESET_ROW_HEIGHT - listHeight);
                if (listMax > 0) {
                    curvePresetScroll = Math.max(0, Math.min(listMax,
                            curvePresetScroll - (int) (scrollY * 24)));
                    return true;
                }
            }
            int pageMax = Math.max(0, curvePageContentHeight - (PANEL_HEIGHT - 18));
            curvePageScroll = Math.max(0, Math.min(pageMax,
                    curvePageScroll - (int) (scrollY * 24)));
            return true;
        }
        if (selectedTab == Tab.BIOME) {
            int contentL = CONTENT_LEFT;
            // The biome list top, fixed because the Biome page doesn't scroll.
            int listTop = 58;
            if (x >= contentL && x <= contentL + PANEL_WIDTH
                    && y >= listTop && y <= listTop + BIOME_LIST_HEIGHT) {
                int listMax = Math.max(0, visibleBiomeEntries().size() * BIOME_ROW_HEIGHT
                        - BIOME_LIST_HEIGHT);
                if (listMax > 0) {
                    biomeScroll = Math.max(0, Math.min(listMax,
                            biomeScroll - (int) (scrollY * 24)));
                    return true;
                }
            }
            // Outside the list, or when the list can't scroll, the wheel goes to the default
            // handling.
            return super.mouseScrolled(x, y, scrollX, scrollY);
        }
        if (selectedTab == Tab.TERRAIN) {
            // Nothing scrolls on the Terrain page.
            return super.mouseScrolled(x, y, scrollX, scrollY);
        }
        // Block and Mode are the tabs left at this point; both scroll the block grid's offset when
        // the wheel is over its area.
        int gridTop = blockGridTop();
        if (x < gridLeft || x > gridLeft + gridWidth
                || y < gridTop || y > gridTop + BLOCK_GRID_HEIGHT) {
            return super.mouseScrolled(x, y, scrollX, scrollY);
        }
        List<BlockPalette.Entry> entries = filteredEntries();
        int cols = Math.max(1, (gridWidth + BRUSH_GAP) / (BLOCK_CELL + BRUSH_GAP));
        int rows = (entries.size() + cols - 1) / cols;
        int contentHeight = rows * (BLOCK_CELL + BRUSH_GAP);
        int maxScroll = Math.max(0, contentHeight - BLOCK_GRID_HEIGHT);
        blockScroll = Math.max(0, Math.min(maxScroll, blockScroll - (int) (scrollY * 24)));
        return true;
    }

    /**
     * Translates the pressed mouse Y into a brush-grid scroll offset,
     * inverting the thumb-position formula the renderer draws with.
     */
    private void scrollBrushScrollbarTo(int mouseY) {
        List<BrushShape> shapes = BrushLibrary.INSTANCE.shapes();
        int cellStride = BRUSH_CELL + BRUSH_GAP;
        int rows = (shapes.size() + COLUMNS - 1) / COLUMNS;
        int contentHeight = rows * cellStride - BRUSH_GAP;
        int maxScroll = Math.max(0, contentHeight - GRID_HEIGHT);
        // With nothing to scroll the offset stays as it is, and the division below never gets a
        // zero-length track.
        if (maxScroll == 0) return;
        int thumbHeight = Math.max(10, GRID_HEIGHT * GRID_HEIGHT / contentHeight);
        int thumbTop = mouseY - scrollbarGrabOffset;
        // Example: 164 pixels of content, a 116-pixel thumb and a thumb top 11 pixels below
        // gridTop give 11 * 26 / 22 = 13.
        int scroll = (thumbTop - gridTop()) * maxScroll / (GRID_HEIGHT - thumbHeight);
        brushScroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    /** Translates the pressed mouse Y into a block-grid scroll offset. */
    private void scrollBlockScrollbarTo(int mouseY) {
        List<BlockPalette.Entry> entries = filteredEntries();
        int cols = Math.max(1, (gridWidth() + BRUSH_GAP) / (BLOCK_CELL + BRUSH_GAP));
        int cellStride = BLOCK_CELL + BRUSH_GAP;
        int contentHeight = (entries.size() + cols - 1) / cols * cellStride;
        int maxScroll = Math.max(0, contentHeight - BLOCK_GRID_HEIGHT);
        if (maxScroll == 0) return;
        int thumbHeight = Math.max(10, BLOCK_GRID_HEIGHT * BLOCK_GRID_HEIGHT / contentHeight);
        int thumbTop = mouseY - blockScrollbarGrabOffset;
        // Same inversion for the block grid, with its 154-pixel viewport starting at y 38.
        int scroll = (thumbTop - blockGridTop()) * maxScroll / (BLOCK_GRID_HEIGHT - thumbHeight);
        blockScroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    /** Translates the pressed mouse Y into a shape-list scroll offset. */
    private void scrollShapeListScrollbarTo(int mouseY) {
        List<String> names = shapeNames;
        int contentHeight = names.size() * SHAPE_ROW_HEIGHT;
        int maxScroll = Math.max(0, contentHeight - SHAPE_LIST_HEIGHT);
        if (maxScroll == 0) return;

        // The list top is rebuilt from the recorded Shape page height. The list is always the
        // page's last section, so it starts 72 pixels above the end of the content.
        int listTop = PANEL_MARGIN + 14 + shapePageContentHeight
                - SHAPE_LIST_HEIGHT - shapePageScroll;
        int thumbHeight = Math.max(10, SHAPE_LIST_HEIGHT * SHAPE_LIST_HEIGHT / contentHeight);
        int thumbTop = mouseY - shapeScrollbarGrabOffset;
        int scroll = (thumbTop - listTop) * maxScroll / (SHAPE_LIST_HEIGHT - thumbHeight);
        shapeScroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    /** Translates the pressed mouse Y into a Shape-page scroll offset. */
    private void scrollShapePageScrollbarTo(int mouseY) {
        // The Shape page view is PANEL_HEIGHT - 18 = 182 pixels, from y 18 to 200.
        int viewHeight = PANEL_HEIGHT - 18;
        int maxScroll = Math.max(0, shapePageContentHeight - viewHeight);
        if (maxScroll == 0) return;
        int pageTop = PANEL_MARGIN + 14;
        int thumbHeight = Math.max(10, viewHeight * viewHeight / shapePageContentHeight);
        int thumbTop = mouseY - shapePageScrollbarGrabOffset;
        int scroll = (thumbTop - pageTop) * maxScroll / (viewHeight - thumbHeight);
        shapePageScroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    /**
     * Maps a mouse position to a shapes index, or -1 for gaps, out of
     * range, or cells clipped by the viewport.
     */
    private int visibleBrushIndexAt(List<BrushShape> shapes,
                                    int gridLeft, int gridTop, int mouseX, int mouseY) {
        int cellStride = BRUSH_CELL + BRUSH_GAP;
        // Column from the horizontal offset; presses past the third column return -1.
        int col = (mouseX - gridLeft) / cellStride;
        if (col < 0 || col >= COLUMNS) return -1;
        int inCellX = (mouseX - gridLeft) % cellStride;
        // Offsets past the cell's 38 pixels fall in the 4-pixel gap.
        if (inCellX > BRUSH_CELL) return -1;
        // Content-space y: adding the scroll offset maps the press onto the unscrolled grid.
        int y = mouseY + brushScroll - gridTop;
        if (y < 0) return -1;
        int row = y / cellStride;
        int inCellY = y % cellStride;
        if (inCellY > BRUSH_CELL) return -1;
        int index = row * COLUMNS + col;
        if (index >= shapes.size()) return -1;
        int cellTopY = gridTop + row * cellStride - brushScroll;
        // A cell even partly clipped by the viewport can't be hit. With brushScroll at 10 the
        // first row's top is 10 pixels above gridTop, so its cells return -1.
        if (cellTopY < gridTop || cellTopY + BRUSH_CELL > gridTop + GRID_HEIGHT) {
            return -1;
        }
        return index;
    }

    /**
     * Maps a mouse position to a block index, accounting for the active
     * scroll offset and clipping. Returns -1 for gaps, empty slots, or
     * out-of-range cells.
     */
    private int blockIndexAt(List<BlockPalette.Entry> entries, int mouseX, int mouseY) {
        int gridLeft = gridLeft();
        int gridTop = blockGridTop();
        int gridWidth = gridWidth();
        int cols = Math.max(1, (gridWidth + BRUSH_GAP) / (BLOCK_CELL + BRUSH_GAP));
        int cellStride = BLOCK_CELL + BRUSH_GAP;
        int col = (mouseX - gridLeft) / cellStride;
        if (col < 0 || col >= cols) return -1;
        int inCellX = (mouseX - gridLeft) % cellStride;
        if (inCellX > BLOCK_CELL) return -1;
        int y = mouseY + blockScroll - gridTop;
        if (y < 0) return -1;
        int row = y / cellStride;
        int inCellY = y % cellStride;
        if (inCellY > BLOCK_CELL) return -1;
        int index = row * cols + col;
        if (index >= entries.size()) return -1;
        int cellTopY = gridTop + row * cellStride - blockScroll;
        if (cellTopY < gridTop || cellTopY + BLOCK_CELL > gridTop + BLOCK_GRID_HEIGHT) {
            return -1;
        }
        return index;
    }

    /**
     * A labelled horizontal slider bound to a getter/setter pair, linear or
     * logarithmic.
     */
    private final class Slider {
        private final String labelKey;
        private final float min;
        private final float max;
        private final DoubleSupplier getter;
        private final DoubleConsumer setter;
        private final String format;
        /** Maps track position t in [0, 1] to a value. */
        private final DoubleUnaryOperator toValue;
        /** Maps a value to track position t in [0, 1]. */
        private final DoubleUnaryOperator toT;
        /**
         * Set by a press on the track and cleared by mouseReleased; while it is set, every drag
         * updates the value.
         */
        private boolean dragging;
        /**
         * Track rect recorded by the last render. Hit tests and the value mapping both use it, so
         * a slider must be drawn before its input means anything.
         */
        private int trackX;
        private int trackY;
        private int trackWidth;

        Slider(String labelKey, float min, float max, DoubleSupplier getter, DoubleConsumer setter,
               String format) {
            // Linear by default.
            this(labelKey, min, max, getter, setter, format, false);
        }

        Slider(String labelKey, float min, float max, DoubleSupplier getter, DoubleConsumer setter,
               String format, boolean logarithmic) {
            this.labelKey = labelKey;
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            this.format = format;
            if (logarithmic) {
                // Value and track position are related through the log of the ratio, so equal
                // distances along the track multiply the value by equal factors. The mapping needs
                // a positive min.
                double logRatio = Math.log(max / min);
                toValue = t -> min * Math.exp(t * logRatio);
                toT = v -> Math.log(v / min) / logRatio;
            } else {
                // Linear: t = 0.25 on a 0 to 64 slider gives 16.
                toValue = t -> min + t * (max - min);
                toT = v -> (v - min) / (max - min);
            }
        }

        private float value() {
            return (float) getter.getAsDouble();
        }

        /** Draws label, value and track; returns the y of the next row. */
        int render(GuiGraphicsExtractor graphics, Font font, int x, int y, int width,
                   int mouseX, int mouseY) {
            trackX = x;
            // The track starts 8 pixels below the label line and is 6 pixels tall.
            trackY = y + 8;
            trackWidth = width;
            // Formatted with Locale.ROOT so the value looks the same in every language; the
            // pattern "%.2f×" shows 1.5 as "1.50×".
            String valueText = String.format(Locale.ROOT, format, value());
            String labelText = Component.translatable(labelKey).getString();
            // The label gets whatever width the value text leaves, at least 10 pixels, and shrinks
            // to fit it.
            GodModeScreen.fitText(graphics, font, labelText, x, y,
                    Math.max(10, width - font.width(valueText) - 4), TEXT_DIM);
            graphics.text(font, valueText, x + width - font.width(valueText), y, 0xFFFFFFFF);
            graphics.fill(x, trackY, x + width, trackY + 6, SLIDER_BG);
            // The track position comes from the current value, so changes made elsewhere show on
            // the next frame.
            float t = (float) toT.applyAsDouble(value());
            // Example: a width of 128 and t = 0.25 fill the first 32 pixels.
            int fillEnd = x + Math.round(width * t);
            graphics.fill(x, trackY, fillEnd, trackY + 6, SLIDER_FILL);
            // A 3-pixel knob around the end of the fill, kept inside the track.
            int knobX = Math.max(x, Math.min(x + width - 3, fillEnd - 1));
            graphics.fill(knobX, trackY - 1, knobX + 3, trackY + 7, SLIDER_KNOB);
            // The row is 22 pixels: 8 for the label, 6 for the track and 8 below it.
            return trackY + 14;
        }

        private boolean inTrack(int mouseX, int mouseY) {
            // Accepts the knob's full height, one pixel above and below the track.
            return mouseY >= trackY - 1 && mouseY <= trackY + 7
                    && mouseX >= trackX && mouseX <= trackX + trackWidth;
        }

        boolean mouseClicked(int mouseX, int mouseY) {
            if (!inTrack(mouseX, mouseY)) return false;
            dragging = true;
            // A press jumps the value straight to the pressed position.
            apply(mouseX);
            return true;
        }

        boolean mouseDragged(int mouseX) {
            if (!dragging) return false;
            apply(mouseX);
            return true;
        }

        void mouseReleased() {
            dragging = false;
        }

        private void apply(int mouseX) {
            // Position along the track, clamped so drags past either end pin the value at min or
            // max.
            float t = (float) (mouseX - trackX) / trackWidth;
            t = Math.max(0f, Math.min(1f, t));
            setter.accept(toValue.applyAsDouble(t));
        }
    }

    /**
     * A minimal single-line search field with cursor movement, word-wise
     * deletion and paste.
     */
    private final class SearchBox implements GuiEventListener {
        /**
         * The full text; the box shows a window of it around the cursor.
         */
        private String text = "";
        /**
         * Cursor as a char index into text, from 0 to text.length().
         */
        private int cursor;
        private boolean focused;
        /**
         * Rect from the last render, used by mouseClicked; its width is zero until the box is
         * first drawn.
         */
        private int renderX;
        private int renderY;
        private int renderW;
        private int renderH;

        String text() {
            return text;
        }

        @Override
        public void setFocused(boolean focused) {
            // A repeated call with the same value returns early and doesn't report another focus
            // change.
            if (this.focused == focused) return;
            this.focused = focused;
            if (focused) {
                // Gaining focus puts the cursor at the end of the text.
                cursor = text.length();
            }
            // Tells the client which element now owns text input.
            Minecraft.getInstance().onTextInputFocusChange(this, focused);
        }

        @Override
        public boolean isFocused() {
            return focused;
        }

        void render(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int height) {
            renderX = x;
            renderY = y;
            renderW = width;
            renderH = height;
            graphics.fill(x, y, x + width, y + height, INPUT_BG);
            outlineSelf(graphics, x, y, width, height, focused ? INPUT_EDGE_FOCUSED : INPUT_EDGE);
            // Centres an 8-pixel line vertically in the box.
            int textY = y + (height - 8) / 2;
            // Trim from the left until the text up to the cursor fits, then
            // from the right until the visible window fits.
            int maxTextWidth = width - 8;
            // Moves the window's start right until the text from it to the cursor fits, with 1
            // pixel kept for the caret.
            int start = 0;
            while (start < cursor && font.width(text.substring(start, cursor)) + 1 > maxTextWidth) {
                start++;
            }
            // Then trims the end until the whole window fits.
            int end = text.length();
            while (end > start && font.width(text.substring(start, end)) + 1 > maxTextWidth) {
                end--;
            }
            // The cursor position, clamped into the window.
            int split = Math.max(start, Math.min(end, cursor));
            // Never split a surrogate pair.
            if (split > start && split < end && Character.isHighSurrogate(text.charAt(split - 1))
                    && Character.isLowSurrogate(text.charAt(split))) {
                split--;
            }
            String before = text.substring(start, split);
            String after = text.substring(split, end);
            // The caret follows the visible text, not the whole text.
            int cursorX = cursorPixelX(font, x, before);
            // While focused, the caret rect is reported to the client's text-input manager every
            // frame.
            if (focused) {
                Minecraft.getInstance().textInputManager()
                        .setTextInputArea(cursorX, textY, cursorX + 1, textY + 9);
            }
            graphics.text(font, before, x + 4, textY, 0xFFFFFFFF);
            // Text after the cursor starts one pixel past the caret, so the caret has its own
            // column.
            graphics.text(font, after, cursorX + 1, textY, 0xFFFFFFFF);
            // currentTimeMillis() / 300 counts 300 ms slots, and the caret shows in even slots, so
            // it is on for 300 ms and off for 300 ms.
            if (focused && System.currentTimeMillis() / 300L % 2L == 0L) {
                graphics.fill(cursorX, y + 2, cursorX + 1, y + height - 2, 0xFFFFFFFF);
            }
            // The hint is drawn only for empty text, in the dim scrollbar color.
            if (text.isEmpty()) {
                graphics.text(font, Component.translatable("god-mode.ui.search_hint").getString(),
                        x + 4, textY, SCROLLBAR_THUMB);
            }
        }

        private int cursorPixelX(Font font, int x, String before) {
            return x + 4 + font.width(before);
        }

        private void outlineSelf(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int color) {
            graphics.fill(x, y, x + w, y + 1, color);
            graphics.fill(x, y + h - 1, x + w, y + h, color);
            graphics.fill(x, y, x + 1, y + h, color);
            graphics.fill(x + w - 1, y, x + w, y + h, color);
        }

        /** Focuses the box when the press lands inside its last rendered rect. */
        boolean mouseClicked(int mouseX, int mouseY) {
            if (renderW <= 0) return false;
            boolean inside = mouseX >= renderX && mouseX < renderX + renderW
                    && mouseY >= renderY && mouseY < renderY + renderH;
            if (inside) {
                setFocused(true);
                return true;
            }
            return false;
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            if (!focused) return false;
            int code = event.shortcutKey();
            // Backspace
            if (code == 8) {
                // Ctrl+Backspace deletes back to the previous word boundary, plain Backspace
                // deletes one char, and at the start there is nothing to delete.
                int to = event.hasControlDownWithQuirk() ? wordPosition(cursor, -1) : cursor - 1;
                if (to < 0) to = 0;
                if (to < cursor) {
                    text = text.substring(0, to) + text.substring(cursor);
                    cursor = to;
                }
                // Consumed even when nothing was deleted.
                return true;
            }
            // Delete
            if (code == 127) {
                // Delete removes text forward and leaves the cursor where it is.
                int to = event.hasControlDownWithQuirk() ? wordPosition(cursor, 1) : cursor + 1;
                if (to > text.length()) to = text.length();
                if (to > cursor) {
                    text = text.substring(0, cursor) + text.substring(to);
                }
                return true;
            }
            // Left and right arrows are handled after this block; every other key is matched here.
            if (!event.isLeft() && !event.isRight()) {
                // Home
                if (code == 1073741898) {
                    cursor = 0;
                    return true;
                }
                // End
                if (code == 1073741901) {
                    cursor = text.length();
                    return true;
                }
                if (event.isPaste()) {
                    String clipboard = Minecraft.getInstance().keyboardHandler.getClipboard();
                    insert(clipboard);
                    return true;
                }
                if (event.isEscape()) {
                    // Escape only drops focus, so the next Escape can reach the screen.
                    setFocused(false);
                    return true;
                }
                // Swallow every other key while focused.
                return true;
            }
            int dir = event.isLeft() ? -1 : 1;
            if (event.hasControlDownWithQuirk()) {
                // Ctrl+arrow jumps by word and a plain arrow by one code point, so arrow keys
                // never put the cursor inside a surrogate pair.
                cursor = wordPosition(cursor, dir);
            } else {
                cursor = Util.offsetByCodepoints(text, cursor, dir);
            }
            return true;
        }

        @Override
        public boolean charTyped(CharacterEvent event) {
            if (!focused) return false;
            int codepoint = event.codepoint();
            // Control characters below 32 are ignored; a code point outside the basic plane is
            // inserted as two chars.
            if (codepoint >= 32) {
                insert(new String(Character.toChars(codepoint)));
                return true;
            }
            return false;
        }

        private void insert(String value) {
            if (value.isEmpty()) return;
            text = text.substring(0, cursor) + value + text.substring(cursor);
            // The cursor moves past the inserted chars.
            cursor += value.length();
        }

        /** The next word boundary from {@code from} in direction {@code dir}. */
        private int wordPosition(int from, int dir) {
            // Example on "stone brick" with the cursor at the end (11): going back skips no
            // whitespace, then skips "brick" and stops at 6. Going forward from 0 skips "stone"
            // and the space and also stops at 6.
            int pos = from;
            if (dir < 0) {
                while (pos > 0 && Character.isWhitespace(text.charAt(pos - 1))) pos--;
                while (pos > 0 && !Character.isWhitespace(text.charAt(pos - 1))) pos--;
            } else {
                while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))) pos++;
                while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
            }
            return pos;
        }
    }
}
