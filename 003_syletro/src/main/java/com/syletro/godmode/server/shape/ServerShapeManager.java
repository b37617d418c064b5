/*
 * Reads structure-format NBT shape files from a shapes folder under the game directory and keeps
 * each parsed result in a concurrent map keyed by shape name. listNames scans that folder for
 * selectable names. load validates a name, keeps the resolved path inside the folder, checks file
 * size and modification time, and then either returns the cached ShapeData or runs parse and
 * updates the cache entry. Callers get a block lookup from blockLookup and pass it to load,
 * because parse resolves palette entries through it.
 */
package com.syletro.godmode.server.shape;

import com.syletro.GodMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 服务端 {@code .nbt} 形状读取与内存缓存。
 *
 * <p>形状目录为 {@code <gameDir>/godmode/shapes/}，文件为标准 {@code .nbt} 结构文件
 * （{@code size} + {@code palette}/{@code palettes} + {@code blocks}）。本类负责目录扫描、
 * gzip 压缩结构的解析，以及按文件修改时间失效的内存缓存。</p>
 */
public final class ServerShapeManager {

    private static final String EXTENSION = ".nbt";

    /** 单个形状文件尺寸硬上限。 */
    private static final long MAX_FILE_BYTES = 8L * 1024 * 1024;

    /**
     * 已加载形状的内存表示。
     *
     * <p>{@code relativePositions}：非 Air 方块在结构内坐标的 {@link BlockPos#asLong} 编码；
     * {@code states}：与之下标对齐的方块状态；{@code sizeX/Y/Z}：结构声明的包围盒尺寸；
     * {@code lowestOnY/X/Z}：非 Air 方块各轴的最小坐标（无方块时为 0）。</p>
     */
    public record ShapeData(
            String name,
            int sizeX,
            int sizeY,
            int sizeZ,
            long[] relativePositions,
            BlockState[] states,
            int lowestOnY,
            int lowestOnX,
            int lowestOnZ
    ) {
    }

    public static final ServerShapeManager INSTANCE = new ServerShapeManager();

    /**
     * lastModifiedMillis is the file's last-modified time at parse; it is only ever compared for
     * equality.
     */
    private record CachedShape(long lastModifiedMillis, ShapeData data) {
    }

    /**
     * An entry is replaced when the file's modification time differs and removed when parsing
     * fails. The concurrent map lets several threads call load without corrupting it.
     */
    private final Map<String, CachedShape> cache = new ConcurrentHashMap<>();

    /**
     * The constructor is private, so INSTANCE is the only owner of the cache.
     */
    private ServerShapeManager() {}

    /** {@code <gameDir>/godmode/shapes/}。 */
    public static Path shapesDir() {
        return FabricLoader.getInstance().getGameDir().resolve("godmode").resolve("shapes");
    }

    /**
     * 扫描形状目录得到可用形状名（去掉 {@code .nbt} 后缀）列表。目录不存在视为空。
     * 单个文件超出硬上限时跳过。
     */
    public List<String> listNames() {
        Path dir = shapesDir();
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            // A file named "Castle.nbt" passes the case-insensitive suffix filter and is listed as
            // "Castle". Sorting ignores case, and the stream is closed by the surrounding try
            // block.
            return files
                    .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(EXTENSION))
                    .filter(p -> {
                        try {
                            // A file whose size cannot be read is left out instead of failing the
                            // whole listing.
                            return Files.size(p) <= MAX_FILE_BYTES;
                        } catch (IOException ignored) {
                            return false;
                        }
                    })
                    .map(p -> p.getFileName().toString())
                    .map(name -> name.substring(0, name.length() - EXTENSION.length()))
                    .sorted(Comparator.comparing(n -> n.toLowerCase(Locale.ROOT)))
                    .toList();
        } catch (IOException e) {
            GodMode.LOGGER.error("扫描形状目录失败 {}", dir, e);
            return List.of();
        }
    }

    /** 名字非空、不超过 64 字符，且每个字符都通过 {@link Identifier#validPathChar} 校验。 */
    public static boolean isValidName(String name) {
        // A null or empty name, or one longer than 64 characters, is rejected before any character
        // is checked.
        if (name == null || name.isEmpty() || name.length() > 64) return false;
        for (char c : name.toCharArray()) {
            if (!Identifier.validPathChar(c)) return false;
        }
        return true;
    }

    /** 按名读取并按需解析形状（带内存缓存）；名字非法/文件不存在/读取或解析失败返回 null。 */
    public ShapeData load(String name, HolderGetter<Block> blocks) {
        if (!isValidName(name)) {
            return null;
        }
        Path dir = shapesDir();
        Path file = dir.resolve(name + EXTENSION);
        // 名字允许 '/' 与 '.'，需防止解析到形状目录之外
        if (!file.normalize().startsWith(dir.normalize())) {
            return null;
        }
        if (!Files.isRegularFile(file)) {
            return null;
        }
        // The modification time is read before the size check, and an IOException from either call
        // makes load return null without touching the cache.
        long mtime;
        try {
            mtime = Files.getLastModifiedTime(file).toMillis();
            if (Files.size(file) > MAX_FILE_BYTES) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        CachedShape cached = cache.get(name);
        // A cached entry is used only when the stored time matches exactly. Any change, even to an
        // earlier time, forces a reparse.
        if (cached != null && cached.lastModifiedMillis() == mtime) {
            return cached.data();
        }
        ShapeData data = parse(name, file, blocks);
        if (data != null) {
            cache.put(name, new CachedShape(mtime, data));
        } else {
            // Dropping the entry on failure stops a shape that has become unreadable from being
            // served from memory.
            cache.remove(name);
        }
        return data;
    }

    /** 取服务端方块查找表（供 {@link #load} 解析 palette）。 */
    public static HolderGetter<Block> blockLookup(ServerLevel level) {
        return level.registryAccess().lookupOrThrow(Registries.BLOCK);
    }

    /** 解析结构 NBT；尺寸非法或 palette 为空时返回 null。 */
    private static ShapeData parse(String name, Path file, HolderGetter<Block> blocks) {
        CompoundTag tag;
        try {
            // The file must be gzip-compressed NBT. The accounter sets no heap limit, so the size
            // check in load is the only bound.
            tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            GodMode.LOGGER.error("读取形状 {} 失败", file, e);
            return null;
        }

        ListTag sizeTag = tag.getListOrEmpty("size");
        // Missing size entries default to 0, which fails the check below, so the method returns
        // null.
        int sx = sizeTag.getIntOr(0, 0);
        int sy = sizeTag.getIntOr(1, 0);
        int sz = sizeTag.getIntOr(2, 0);
        if (sx < 1 || sy < 1 || sz < 1) {
            return null;
        }

        // 有多套 palettes 时取第一套，否则用单一 palette
        ListTag paletteList = tag.getList("palettes")
                .map(p -> p.getListOrEmpty(0))
                .orElse(tag.getListOrEmpty("palette"));
        // A non-empty palette also guarantees that states.size() - 1 is at least 0 for the index
        // clamp in the block loop.
        if (paletteList.isEmpty()) {
            return null;
        }

        List<BlockState> states = new ArrayList<>(paletteList.size());
        for (int i = 0; i < paletteList.size(); i++) {
            states.add(NbtUtils.readBlockState(blocks, paletteList.getCompoundOrEmpty(i)));
        }

        ListTag blockList = tag.getListOrEmpty("blocks");
        List<Long> positions = new ArrayList<>(blockList.size());
        List<BlockState> blockStates = new ArrayList<>(blockList.size());
        // These MAX_VALUE sentinels stay unchanged when every block is air. The constructor call
        // then turns them into 0.
        int lowestY = Integer.MAX_VALUE;
        int lowestX = Integer.MAX_VALUE;
        int lowestZ = Integer.MAX_VALUE;
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag blockTag = blockList.getCompoundOrEmpty(i);
            // Indices above the palette are clamped: with 3 palette entries, a state of 7 maps to
            // index 2. A block without a state uses index 0.
            int index = Math.min(states.size() - 1, blockTag.getIntOr("state", 0));
            BlockState state = states.get(index);
            if (state.isAir()) {
                continue; // Air 不放
            }
            ListTag posTag = blockTag.getListOrEmpty("pos");
            int x = posTag.getIntOr(0, 0);
            int y = posTag.getIntOr(1, 0);
            int z = posTag.getIntOr(2, 0);
            // The position and its state are added together, so index i in both lists describes
            // the same block.
            positions.add(BlockPos.asLong(x, y, z));
            blockStates.add(state);
            lowestY = Math.min(lowestY, y);
            lowestX = Math.min(lowestX, x);
            lowestZ = Math.min(lowestZ, z);
        }

        // Unboxing into a long array matches the relativePositions component of ShapeData.
        long[] positionArray = new long[positions.size()];
        for (int i = 0; i < positionArray.length; i++) {
            positionArray[i] = positions.get(i);
        }
        BlockState[] stateArray = blockStates.toArray(new BlockState[0]);
        // The minimum arguments are passed in Y, X, Z order to match the record components
        // lowestOnY, lowestOnX and lowestOnZ.
        return new ShapeData(name, sx, sy, sz, positionArray, stateArray,
                lowestY == Integer.MAX_VALUE ? 0 : lowestY,
                lowestX == Integer.MAX_VALUE ? 0 : lowestX,
                lowestZ == Integer.MAX_VALUE ? 0 : lowestZ);
    }

    /** 返回世界种子。 */
    public static long worldSeed(ServerLevel level) {
        return level.getSeed();
    }

    /** 尺寸各维是否都在 1 到 48 之间。 */
    public static boolean withinLimit(int sx, int sy, int sz) {
        // For example, 48×1×10 passes, while any dimension of 0 or 49 fails.
        return sx >= 1 && sy >= 1 && sz >= 1
                && sx <= 48
                && sy <= 48
                && sz <= 48;
    }
}
