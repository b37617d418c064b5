/*
 * Saves and loads curves as JSON files in the game directory's godmode/curves folder. export
 * shifts every point and handle relative to the first point and writes a PresetFile through Gson.
 * parse reads a file back through fromPreset, which checks the data and returns null on any
 * failure. A loaded curve's first point sits at the origin.
 */
package com.syletro.client.godmode.curve;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syletro.GodMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.phys.Vec3;

public final class CurvePresets {

    private static final String EXTENSION = ".json";
    /**
     * listNames skips files over 1 MiB, and fromPreset rejects more than 4096 points.
     */
    private static final long MAX_FILE_BYTES = 1024L * 1024L;
    private static final int MAX_POINTS = 4096;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The field names are the JSON keys. A missing key keeps its default, and any type other than
     * "polyline" loads as a bezier.
     */
    public static final class PresetFile {
        int version = 1;
        String type = "bezier2";
        float[][] positions = new float[0][];
        float[][] handles = new float[0][];
    }

    private CurvePresets() {
    }

    public static Path curvesDir() {
        return FabricLoader.getInstance().getGameDir().resolve("godmode").resolve("curves");
    }

    /**
     * Matches the extension case-insensitively and strips it, so "Arc.JSON" lists as "Arc". A
     * missing folder gives an empty list.
     */
    public static List<String> listNames() {
        Path dir = curvesDir();
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(EXTENSION))
                    .filter(p -> {
                        try {
                            // A file whose size cannot be read is left out instead of failing the
                            // whole listing.
                            return Files.size(p) <= MAX_FILE_BYTES;
                        } catch (IOException ex) {
                            return false;
                        }
                    })
                    .map(p -> p.getFileName().toString())
                    .map(n -> n.substring(0, n.length() - EXTENSION.length()))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
        } catch (IOException e) {
            GodMode.LOGGER.error("扫描曲线目录失败 {}", dir, e);
            return List.of();
        }
    }

    public static boolean isValidName(final String name) {
        return ServerShapeManagerBridge.isValidName(name);
    }

    /**
     * Points (10,64,5) and (13,64,5) are stored as (0,0,0) and (3,0,0), as floats. Missing parent
     * folders are created and an existing file is replaced.
     */
    public static void export(final Curve curve, final Path target) throws IOException {
        if (curve.positions().isEmpty()) {
            throw new IOException("empty curve");
        }
        // 将骨架点归一化到第一个点，使预设<em>位置无关</em>。
        Vec3 anchor = curve.positions().get(0);
        PresetFile file = new PresetFile();
        // These two strings are the ones fromPreset tells apart.
        file.type = curve.type() == Curve.Type.POLYLINE ? "polyline" : "bezier2";
        file.positions = new float[curve.positions().size()][3];
        for (int i = 0; i < curve.positions().size(); i++) {
            Vec3 w = curve.positions().get(i).subtract(anchor);
            file.positions[i] = new float[]{(float) w.x, (float) w.y, (float) w.z};
        }
        file.handles = new float[curve.handles().size()][3];
        for (int i = 0; i < curve.handles().size(); i++) {
            Vec3 w = curve.handles().get(i).subtract(anchor);
            file.handles[i] = new float[]{(float) w.x, (float) w.y, (float) w.z};
        }
        Files.createDirectories(target.getParent());
        Files.writeString(target, GSON.toJson(file));
    }

    public static Curve parse(final Path file) {
        try {
            // Any exception, whether I/O or malformed JSON, is logged and gives null. A null from
            // Gson also becomes null through fromPreset.
            PresetFile data = GSON.fromJson(Files.readString(file), PresetFile.class);
            return fromPreset(data);
        } catch (Exception e) {
            GodMode.LOGGER.error("解析曲线预设失败 {}", file, e);
            return null;
        }
    }

    public static Curve fromPreset(final PresetFile data) {
        if (data == null || data.positions == null || data.positions.length == 0 || data.positions.length > MAX_POINTS) {
            return null;
        }
        Curve.Type type = "polyline".equals(data.type)
                ? Curve.Type.POLYLINE
                : Curve.Type.QUADRATIC_BEZIER;
        Curve curve = new Curve(type);
        for (float[] p : data.positions) {
            // Parts after the third are ignored. A null or short entry rejects the whole preset.
            if (p == null || p.length < 3) {
                return null;
            }
            curve.positions().add(new Vec3(p[0], p[1], p[2]));
        }
        if (type == Curve.Type.QUADRATIC_BEZIER) {
            int spans = curve.positions().size() - 1;
            // A handle count that does not match the spans (for example three points with one
            // handle) falls back to midpoints. Handles are ignored entirely for polylines.
            if (data.handles == null || data.handles.length != spans) {
                // 重建缺失手柄而不是丢弃整个预设。
                Curve.rebuildHandles(curve);
            } else {
                for (float[] p : data.handles) {
                    if (p == null || p.length < 3) {
                        return null;
                    }
                    curve.handles().add(new Vec3(p[0], p[1], p[2]));
                }
            }
        }
        return curve;
    }
}
