/*
 * Captures a cube of world blocks as a palette of block-state strings plus a bit-packed grid of
 * palette indices, and can save and reload it. capture walks z, then y, then x, so cell (x, y, z)
 * sits at index x + n*(y + n*z). pack writes each index in the fewest bits that hold the largest
 * index, and unpackGrid reverses that. save stores the packed bytes as little-endian ints. load
 * clamps the stored sizes and rebuilds a byte array of exactly the length those sizes imply.
 */
package com.syletro.minimodel;

import com.mojang.serialization.Codec;
import com.syletro.MiniModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MiniModelData {

    /**
     * Upper clamp that load applies to a stored density.
     */
    public static final int MAX_DENSITY = 128;

    /**
     * Entry written for empty cells; capture always puts it at palette index 0.
     */
    public static final String AIR = "minecraft:air";

    private final int density;
    private final int bitsPerCell;
    private final List<String> palette;
    private final byte[] packed;

    private MiniModelData(int density, int bitsPerCell, List<String> palette, byte[] packed) {
        this.density = density;
        this.bitsPerCell = bitsPerCell;
        this.palette = palette;
        this.packed = packed;
    }

    public int density() {
        return this.density;
    }

    public int cellCount() {
        return this.density * this.density * this.density;
    }

    /**
     * Only true when the palette has a single entry; for captured data that entry is AIR, so every
     * cell is empty.
     */
    public boolean isEmpty() {
        return this.palette.size() == 1;
    }

    public List<String> palette() {
        return this.palette;
    }

    public byte[] packed() {
        return this.packed;
    }

    /**
     * Bounds are inclusive and only the max side is checked. With density 4, minX 10 and maxX 11,
     * x = 2 and 3 give wx 12 and 13, which become air.
     */
    public static MiniModelData capture(Level level, int minX, int maxX, int minY, int maxY, int minZ, int maxZ, int density) {
        Map<String, Integer> paletteIndex = new HashMap<>();
        List<String> palette = new ArrayList<>();
        // Seeding AIR first makes index 0 mean empty, which the collision box code relies on.
        paletteIndex.put(AIR, 0);
        palette.add(AIR);

        int total = density * density * density;
        int[] grid = new int[total];
        int maxIndex = 0;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int idx = 0;

        for (int z = 0; z < density; z++) {
            for (int y = 0; y < density; y++) {
                for (int x = 0; x < density; x++, idx++) {
                    int wx = minX + x;
                    int wy = minY + y;
                    int wz = minZ + z;

                    String entry;
                    if (wx > maxX || wy > maxY || wz > maxZ) {
                        entry = AIR;
                    } else {
                        BlockState state = level.getBlockState(pos.set(wx, wy, wz));
                        // A mini model block inside the region is stored as air, so it is not
                        // copied into the new model.
                        if (state.isAir() || state.getBlock() == MiniModel.MINI_MODEL_BLOCK) {
                            entry = AIR;
                        } else {
                            entry = BlockStateParser.serialize(state);
                        }
                    }

                    // New entries get the next index in first-seen order, so indices run
                    // 0..palette.size()-1 with no gaps.
                    int id = paletteIndex.computeIfAbsent(entry, key -> {
                        palette.add(key);
                        return palette.size() - 1;
                    });
                    grid[idx] = id;
                    if (id > maxIndex) {
                        maxIndex = id;
                    }
                }
            }
        }

        // Bit length of the largest index, with a minimum of 1. For maxIndex 5 (101),
        // numberOfLeadingZeros is 29, giving 3 bits; an all-air grid gets 1 bit.
        int bitsPerCell = 32 - Integer.numberOfLeadingZeros(Math.max(1, maxIndex));
        return new MiniModelData(density, bitsPerCell, List.copyOf(palette), pack(grid, bitsPerCell));
    }

    public int[] unpackGrid() {
        // For density 3 and 3 bits, 81 bits round up to 11 bytes. A packed array of another length
        // is zero-padded or cut to this size, so reads never run past the end.
        int expectedBytes = (cellCount() * this.bitsPerCell + 7) / 8;
        byte[] bytes = this.packed.length == expectedBytes ? this.packed : Arrays.copyOf(this.packed, expectedBytes);
        int[] grid = new int[cellCount()];
        int bitPos = 0;
        for (int i = 0; i < grid.length; i++) {
            int value = 0;
            for (int b = 0; b < this.bitsPerCell; b++, bitPos++) {
                // Bit bitPos lives in byte bitPos >>> 3 at position bitPos & 7; bitPos 10 is byte
                // 1, bit 2. With bitsPerCell 0, every cell reads 0.
                if (((bytes[bitPos >>> 3] >>> (bitPos & 7)) & 1) != 0) {
                    value |= 1 << b;
                }
            }
            grid[i] = value;
        }
        return grid;
    }

    public void save(ValueOutput output) {
        output.putInt("density", this.density);
        output.putInt("bits", this.bitsPerCell);
        // Bytes go out as ints; the last int is zero-padded when the byte count is not a multiple
        // of four.
        output.putIntArray("data", toInts(this.packed));
        ValueOutput.TypedOutputList<String> paletteOut = output.list("palette", Codec.STRING);
        for (String entry : this.palette) {
            paletteOut.add(entry);
        }
    }

    public static MiniModelData load(ValueInput input) {
        // Missing density defaults to 16 and missing bits to 0; both are clamped so the byte
        // length below stays within int range.
        int density = Math.max(1, Math.min(MAX_DENSITY, input.getIntOr("density", 16)));
        int bitsPerCell = Math.max(0, Math.min(31, input.getIntOr("bits", 0)));
        int[] data = input.getIntArray("data").orElse(new int[0]);
        List<String> palette = new ArrayList<>();
        for (String entry : input.listOrEmpty("palette", Codec.STRING)) {
            palette.add(entry);
        }
        // Keeps at least one palette entry so isEmpty and index 0 lookups have something to refer
        // to.
        if (palette.isEmpty()) {
            palette.add(AIR);
        }
        // Same length formula as unpackGrid, so toBytes returns exactly what unpackGrid expects.
        int byteLength = (density * density * density * bitsPerCell + 7) / 8;
        return new MiniModelData(density, bitsPerCell, List.copyOf(palette), toBytes(data, byteLength));
    }

    // Packs each cell's palette index into bitsPerCell bits, least significant bit first.
    private static byte[] pack(int[] grid, int bitsPerCell) {
        int totalBits = grid.length * bitsPerCell;
        byte[] out = new byte[(totalBits + 7) / 8];
        int bitPos = 0;
        for (int value : grid) {
            for (int b = 0; b < bitsPerCell; b++, bitPos++) {
                if (((value >>> b) & 1) != 0) {
                    // Only set bits are written because the array starts zeroed. For value 5 (101)
                    // in 3 bits at bitPos 6, byte 0 bit 6 and byte 1 bit 0 are set.
                    out[bitPos >>> 3] |= (byte) (1 << (bitPos & 7));
                }
            }
        }
        return out;
    }

    // Little-endian: four bytes per int.
    private static int[] toInts(byte[] bytes) {
        // Rounds up, so 11 bytes need 3 ints. Masking with 0xFF stops a negative byte from
        // sign-extending into the higher bytes.
        int[] out = new int[(bytes.length + 3) / 4];
        for (int i = 0; i < bytes.length; i++) {
            out[i >>> 2] |= (bytes[i] & 0xFF) << ((i & 3) * 8);
        }
        return out;
    }

    private static byte[] toBytes(int[] ints, int length) {
        byte[] out = new byte[length];
        // The long product avoids int overflow. Bytes past the supplied ints stay zero, and ints
        // beyond length are ignored.
        int available = (int) Math.min(length, (long) ints.length * 4);
        for (int i = 0; i < available; i++) {
            out[i] = (byte) (ints[i >>> 2] >>> ((i & 3) * 8));
        }
        return out;
    }
}
