/*
 * Paints biomes by turning the brush footprint into quarts (4x4x4 block cells) and sending them to
 * the server. onMouseDown starts a stroke and paints once, tick paints again whenever the hovered
 * block or face changes, and onMouseUp ends the stroke. Each paint runs collectQuarts, dilate, a
 * Y-range filter and removal of quarts already covered this stroke, then sends SetBiomeC2S
 * batches. coveredQuarts lasts one stroke, while sessionQuarts keeps each painted quart's biome id
 * until close or clearSession, with sessionVersion bumped on every change.
 */
package com.syletro.client.godmode.biome;

import com.syletro.client.godmode.brush.BrushShape;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.render.EditMode;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.godmode.core.net.GodModePayloads;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

public final class BiomeBrushController {

    public static final BiomeBrushController INSTANCE = new BiomeBrushController();

    /** Maximum quart positions per C2S packet. */
    private static final int MAX_QUARTS_PER_PACKET = GodModePayloads.SetBiomeC2S.MAX_QUARTS;

    // ── Biome list entries ──

    public record BiomeEntry(String id, String label, int color) {
        public BiomeEntry(String id, int color) {
            // The label drops a leading minecraft: namespace, so minecraft:plains is labelled
            // plains, while ids from other namespaces keep their full text.
            this(id, id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id, color);
        }
    }

    // ── Paint intent ──

    private boolean replaceMode = true;
    /**
     * Null until a biome is chosen; while replaceMode is true and this is null, paintAtBrush sends
     * nothing.
     */
    private String selectedBiomeId;
    private List<BiomeEntry> allBiomes = List.of();

    public List<BiomeEntry> allBiomesView() { return allBiomes; }

    public boolean replaceMode() { return replaceMode; }
    public void setReplaceMode(boolean replace) { this.replaceMode = replace; }
    public String selectedBiomeId() { return selectedBiomeId; }
    public void setSelectedBiome(String biomeId) { this.selectedBiomeId = biomeId; }

    // ── Session coverage ──

    private final LongOpenHashSet coveredQuarts = new LongOpenHashSet();
    /**
     * Unlike coveredQuarts, this map survives endStroke and keeps the last intent written for each
     * quart across strokes.
     */
    private final Long2ObjectOpenHashMap<String> sessionQuarts = new Long2ObjectOpenHashMap<>();
    private long sessionVersion;

    public LongOpenHashSet coveredQuartsView() { return coveredQuarts; }
    public Long2ObjectOpenHashMap<String> sessionQuartsView() { return sessionQuarts; }
    public long sessionVersion() { return sessionVersion; }

    /**
     * Null outside replace mode, which is also the value stored in sessionQuarts for quarts
     * painted in that mode.
     */
    public String currentIntentId() { return replaceMode ? selectedBiomeId : null; }

    /**
     * Does the same bookkeeping as paintAtBrush for a given set of quarts but sends no packet; a
     * repeated quart simply has its intent overwritten.
     */
    public void recordStroke(Collection<Long> quarts, String intent) {
        for (long q : quarts) {
            coveredQuarts.add(q);
            sessionQuarts.put(q, intent);
        }
        sessionVersion++;
    }

    public boolean isCovered(long quartPacked) {
        return coveredQuarts.contains(quartPacked);
    }

    public void endStroke() {
        coveredQuarts.clear();
    }

    public void close() {
        allBiomes = List.of();
        selectedBiomeId = null;
        placing = false;
        coveredQuarts.clear();
        sessionQuarts.clear();
        sessionVersion++;
    }

    public void clearSession() {
        coveredQuarts.clear();
        sessionQuarts.clear();
        sessionVersion++;
    }

    // ── Biome list management ──

    public List<BiomeEntry> filter(String query) {
        // An empty query returns the shared list itself. Matching is a substring test of the
        // lowercased query against the id, not the label, so forest matches minecraft:dark_forest.
        if (query == null || query.isEmpty()) return allBiomes;
        String q = query.toLowerCase(java.util.Locale.ROOT);
        List<BiomeEntry> result = new ArrayList<>();
        for (BiomeEntry e : allBiomes) {
            if (e.id().contains(q)) {
                result.add(e);
            }
        }
        return result;
    }

    public void ensureBiomeList(Minecraft mc) {
        // Built only once per connection: a non-empty list returns early, and close resets it to
        // empty so the next call rebuilds from the new level's registry.
        if (!allBiomes.isEmpty()) return;
        if (mc.level == null) return;

        List<BiomeEntry> entries = new ArrayList<>();
        var biomeRegistry = mc.level.registryAccess()
            .lookupOrThrow(Registries.BIOME);
        biomeRegistry.listElements().forEach(holder -> {
            // Holders without a registry key map to an empty id and are skipped.
            String id = holder.unwrapKey().map(k -> k.identifier().toString()).orElse("");
            if (!id.isEmpty()) {
                entries.add(new BiomeEntry(id, biomeColor(holder)));
            }
        });
        entries.sort(java.util.Comparator.comparing(BiomeEntry::id));
        allBiomes = List.copyOf(entries);
    }

    /**
     * Each channel is scaled by 1.35, truncated, raised by 30 and capped at 255. A channel of 100
     * becomes 165, and a channel of 200 becomes 255 rather than 300.
     */
    private static int biomeColor(Holder<Biome> holder) {
        int base = holder.value().getSpecialEffects().waterColor();
        int r = (base >> 16) & 0xFF;
        int g = (base >> 8) & 0xFF;
        int b = base & 0xFF;
        // Lighter tint of the water color.
        r = Math.min(255, (int) (r * 1.35f) + 30);
        g = Math.min(255, (int) (g * 1.35f) + 30);
        b = Math.min(255, (int) (b * 1.35f) + 30);
        return (r << 16) | (g << 8) | b;
    }

    // ── Paint-on-drag state ──

    private boolean placing;
    /**
     * Block and face of the last paint trigger; tick repaints only when either of them differs.
     */
    private long lastTriggerBlockLong;
    private int lastTriggerFaceKey;

    public void onMouseDown() {
        placing = true;
        ensureBiomeList(Minecraft.getInstance());
        var brush = BrushState.INSTANCE;
        BlockPos hitBlock = brush.editHitBlockPos();
        if (brush.isEditValid() && hitBlock != null) {
            lastTriggerBlockLong = hitBlock.asLong();
            Direction hitFace = brush.editHitFace();
            // The face key is 0 for no face and ordinal plus 1 otherwise, so it never equals the
            // -1 sentinel used below.
            lastTriggerFaceKey = hitFace == null ? 0 : hitFace.ordinal() + 1;
        } else {
            // Sentinel values that no real hit matches, so the first valid hit seen in tick
            // triggers a paint.
            lastTriggerBlockLong = Long.MIN_VALUE;
            lastTriggerFaceKey = -1;
        }
        // The stroke-start packet is sent ahead of the first paint's SetBiomeC2S packets;
        // onMouseUp sends the matching stroke-end packet.
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(true));
        paintAtBrush();
    }

    public void tick() {
        if (!placing) return;
        if (SelectionState.INSTANCE.isSelectMode()) return;
        var brush = BrushState.INSTANCE;
        if (!brush.isValid() || brush.center() == null) return;
        if (!brush.isEditValid()) return;

        BlockPos hitBlock = brush.editHitBlockPos();
        if (hitBlock == null) return;
        Direction hitFace = brush.editHitFace();
        int faceKey = hitFace == null ? 0 : hitFace.ordinal() + 1;
        // Holding the brush still on the same block face repaints nothing; painting resumes once
        // the cursor moves to another block or face.
        if (hitBlock.asLong() == lastTriggerBlockLong && faceKey == lastTriggerFaceKey) return;
        lastTriggerBlockLong = hitBlock.asLong();
        lastTriggerFaceKey = faceKey;

        paintAtBrush();
    }

    public void onMouseUp() {
        if (placing) {
            ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(false));
            // Only the per-stroke coverage is cleared; sessionQuarts keeps what was painted.
            endStroke();
        }
        placing = false;
    }

    private void paintAtBrush() {
        Minecraft mc = Minecraft.getInstance();
        if (!GodModeSession.get().isActive() || mc.level == null) return;
        // Outside replace mode no biome is needed, since the packet carries an empty id and a true
        // flag instead.
        if (replaceMode && selectedBiomeId == null) return;

        var brush = BrushState.INSTANCE;
        BrushShape shape = brush.shape();
        if (!brush.isEditValid()) return;

        Vec3 center = brush.editCenter();
        if (center == null || shape == null) return;

        LongOpenHashSet quarts = new LongOpenHashSet();

        collectQuarts(mc, brush, shape, quarts);
        if (quarts.isEmpty()) return;

        // Dilate by 1 quart in every direction (26-connectivity), kept within the level's quart Y
        // range as in collectQuarts
        for (long extra : dilate(quarts)) {
            // dilate returns the min-corner block position of each new quart, so its Y is turned
            // back into a quart Y before the range check.
            int qy = QuartPos.fromBlock(BlockPos.getY(extra));
            if (qy >= QuartPos.fromBlock(mc.level.getMinY()) && qy <= QuartPos.fromBlock(mc.level.getMaxY())) quarts.add(extra);
        }

        // Skip quarts already painted in this stroke
        quarts.removeAll(coveredQuarts);
        if (quarts.isEmpty()) return;

        // Record the painted quarts for this stroke and the session
        List<Long> unique = new ArrayList<>(quarts.size());
        String intent = currentIntentId();
        for (long q : quarts) {
            unique.add(q);
            coveredQuarts.add(q);
            sessionQuarts.put(q, intent);
        }
        sessionVersion++;

        // Send in batches of at most MAX_QUARTS_PER_PACKET quarts
        for (int i = 0; i < unique.size(); i += MAX_QUARTS_PER_PACKET) {
            // For a list 2.5 times the limit, this sends two full packets and then one with the
            // remaining half.
            int end = Math.min(i + MAX_QUARTS_PER_PACKET, unique.size());
            ClientPlayNetworking.send(new GodModePayloads.SetBiomeC2S(
                replaceMode ? selectedBiomeId : "",
                !replaceMode,
                unique.subList(i, end)));
        }
    }

    /**
     * Walks the brush's square footprint in its u/v plane one block per step and keeps cells where
     * the shape's sample is above zero. For each kept cell it adds the quart holding the block
     * plus one neighbouring quart, inside the level's Y range.
     */
    private static void collectQuarts(Minecraft mc, BrushState brush, BrushShape shape,
                                       LongOpenHashSet out) {
        Vec3 center = brush.editCenter();
        Vec3 normal = brush.editNormal();
        Vec3 u = brush.editUAxis();
        Vec3 v = brush.editVAxis();
        float radius = brush.radius();
        int minY = mc.level.getMinY();
        int maxY = mc.level.getMaxY();
        // The range is the sum of the axis's absolute components times the radius, rounded up. For
        // a unit axis along x and radius 3 that is 3, so uRel runs from -3 to 3.
        int uRange = (int) Math.ceil(Math.abs(u.x) * radius + Math.abs(u.y) * radius + Math.abs(u.z) * radius);
        int vRange = (int) Math.ceil(Math.abs(v.x) * radius + Math.abs(v.y) * radius + Math.abs(v.z) * radius);
        boolean vertical = brush.mode() == EditMode.VERTICAL;

        for (int uRel = -uRange; uRel <= uRange; uRel++) {
            for (int vRel = -vRange; vRel <= vRange; vRel++) {
                float nu = uRel / radius, nv = vRel / radius;
                // nu and nv map the cell onto -1..1 of the brush. Cells past the radius are
                // dropped, which happens when an axis is not aligned to a block axis and the range
                // exceeds the radius.
                if (Math.abs(nu) > 1f || Math.abs(nv) > 1f) continue;
                // The sample coordinates map -1..1 to 0..1, with v flipped so that nv of 1 samples
                // at 0. With radius 3, uRel 3 and vRel -3, the sample is taken at (1, 1).
                if (shape.sample(0.5f + nu * 0.5f, 1f - (0.5f + nv * 0.5f)) <= 0f) continue;

                // Each step moves one whole block along the sign of every axis component, so a
                // tilted axis advances diagonally through the grid rather than along its exact
                // direction.
                int basePx = (int) Math.floor(center.x) + (int) Math.signum(u.x) * uRel + (int) Math.signum(v.x) * vRel;
                int basePy = (int) Math.floor(center.y) + (int) Math.signum(u.y) * uRel + (int) Math.signum(v.y) * vRel;
                int basePz = (int) Math.floor(center.z) + (int) Math.signum(u.z) * uRel + (int) Math.signum(v.z) * vRel;

                if (vertical) {
                    int qx = QuartPos.fromBlock(basePx);
                    int qz = QuartPos.fromBlock(basePz);
                    int qy = QuartPos.fromBlock(basePy);
                    // Collect the quart containing the block and the one below it
                    for (int qyOff = -1; qyOff <= 0; qyOff++) {
                        int qyFull = qy + qyOff;
                        if (qyFull >= QuartPos.fromBlock(minY) && qyFull <= QuartPos.fromBlock(maxY)) {
                            out.add(quartPacked(qx, qyFull, qz));
                        }
                    }
                } else {
                    int nx = (int) Math.signum(normal.x);
                    int ny = (int) Math.signum(normal.y);
                    int nz = (int) Math.signum(normal.z);
                    // Collect 2 quarts along the normal axis
                    for (int offset = -1; offset <= 0; offset++) {
                        // offset -1 steps 4 blocks, one quart, against the normal, so the quart
                        // behind the hit face is painted along with the one containing the block.
                        int tx = basePx + (nx * offset * 4);
                        int ty = basePy + (ny * offset * 4);
                        int tz = basePz + (nz * offset * 4);
                        int qx2 = QuartPos.fromBlock(tx);
                        int qy2 = QuartPos.fromBlock(ty);
                        int qz2 = QuartPos.fromBlock(tz);
                        if (qy2 >= QuartPos.fromBlock(minY) && qy2 <= QuartPos.fromBlock(maxY)) {
                            out.add(quartPacked(qx2, qy2, qz2));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns neighbor quart positions (26-connectivity) not already in the input set.
     * Each neighbor is a quart-position 1 quart unit away in any direction.
     */
    public static List<Long> dilate(Collection<Long> quarts) {
        // The set is seeded with the input, so neither input quarts nor neighbours already
        // produced are returned again; a neighbour shared by several input quarts is listed once.
        LongSet existing = new LongOpenHashSet(quarts);
        List<Long> extra = new ArrayList<>();
        for (long q : quarts) {
            int qx = QuartPos.fromBlock(BlockPos.getX(q));
            int qy = QuartPos.fromBlock(BlockPos.getY(q));
            int qz = QuartPos.fromBlock(BlockPos.getZ(q));
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        if (existing.add(quartPacked(qx + dx, qy + dy, qz + dz))) {
                            extra.add(quartPacked(qx + dx, qy + dy, qz + dz));
                        }
                    }
                }
            }
        }
        return extra;
    }

    private static long quartPacked(int qx, int qy, int qz) {
        // Packs the quart as the block position of its minimum corner, so quart (1, -2, 0) is
        // stored as block (4, -8, 0); dilate decodes it with QuartPos.fromBlock.
        return BlockPos.asLong(
            QuartPos.toBlock(qx),
            QuartPos.toBlock(qy),
            QuartPos.toBlock(qz));
    }
}
