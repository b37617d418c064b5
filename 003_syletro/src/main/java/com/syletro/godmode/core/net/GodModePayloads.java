package com.syletro.godmode.core.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.IdMapper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Networking payloads for God Mode.
 *
 * <ul>
 *   <li>{@link ToggleC2S} — god mode toggle.</li>
 *   <li>{@link StateS2C} — syncs the active state with the client.</li>
 *   <li>{@link PlaceBlocksC2S} — bulk placement of {@code state} at all {@code positions}.</li>
 *   <li>{@link StrokeC2S} — stroke marker (begin/end).</li>
 *   <li>{@link UndoRedoC2S} — undo/redo request.</li>
 * </ul>
 */
public final class GodModePayloads {
	private GodModePayloads() {}

	// ----- C2S: toggle -----

	public record ToggleC2S() implements CustomPacketPayload {
		public static final ToggleC2S INSTANCE = new ToggleC2S();
		public static final Type<ToggleC2S> TYPE = CustomPacketPayload.createType("god-mode/toggle");
		/**
		 * Unit codec: nothing is written, and decode always returns INSTANCE.
		 */
		public static final StreamCodec<FriendlyByteBuf, ToggleC2S> CODEC = StreamCodec.unit(INSTANCE);

		@Override
		public Type<ToggleC2S> type() {
			return TYPE;
		}
	}

	// ----- C2S: place blocks -----

	/**
	 * Places {@code state} at all {@code positions}.
	 *
	 * @param state     state to place.
	 * @param positions list of positions to paint.
	 * @param replace   whether existing blocks are replaced.
	 */
	public record PlaceBlocksC2S(BlockState state, List<BlockPos> positions, boolean replace)
			implements CustomPacketPayload {
		public static final Type<PlaceBlocksC2S> TYPE =
				CustomPacketPayload.createType("god-mode/place_blocks");

		/** Max number of positions read from one packet. */
		public static final int MAX_POSITIONS = 32768;

		/**
		 * State ids come from the block-state id map. Sender and receiver must have the same block
		 * states registered for an id to mean the same state.
		 */
		private static final IdMapper<BlockState> STATE_REGISTRY = Block.BLOCK_STATE_REGISTRY;

		@Override
		public Type<PlaceBlocksC2S> type() {
			return TYPE;
		}

		public static final StreamCodec<FriendlyByteBuf, PlaceBlocksC2S> CODEC = StreamCodec.of(
				PlaceBlocksC2S::writePlaceBlocks,
				PlaceBlocksC2S::readPlaceBlocks);

		private static void writePlaceBlocks(FriendlyByteBuf buf, PlaceBlocksC2S p) {
			buf.writeById(STATE_REGISTRY::getId, p.state());
			buf.writeBoolean(p.replace());
			List<BlockPos> positions = p.positions();
			buf.writeVarInt(positions.size());
			for (int i = 0; i < positions.size(); i++) buf.writeBlockPos(positions.get(i));
		}

		private static PlaceBlocksC2S readPlaceBlocks(FriendlyByteBuf buf) {
			// An id with no matching state throws and fails the decode rather than producing a
			// null state.
			BlockState state = buf.readById(STATE_REGISTRY::byIdOrThrow);
			boolean replace = buf.readBoolean();
			int count = buf.readVarInt();
			// Presizing with the capped count stops a large declared count from allocating memory
			// before any entry is read. A negative count makes the constructor throw and fails the
			// decode.
			List<BlockPos> positions = new ArrayList<>(Math.min(count, MAX_POSITIONS));
			// At most MAX_POSITIONS positions are read from one packet, whatever count says.
			for (int i = 0; i < count && i < MAX_POSITIONS; i++) {
				positions.add(buf.readBlockPos());
			}
			// List.copyOf makes the decoded positions unmodifiable.
			return new PlaceBlocksC2S(state, List.copyOf(positions), replace);
		}
	}

	// ----- C2S: stroke (begin/end) -----

	/**
	 * Stroke marker: {@code begin} is true at the start of a stroke and false at its end.
	 */
	public record StrokeC2S(boolean begin) implements CustomPacketPayload {
		public static final Type<StrokeC2S> TYPE =
				CustomPacketPayload.createType("god-mode/stroke");

		public static final StreamCodec<FriendlyByteBuf, StrokeC2S> CODEC = StreamCodec.of(
				(buf, p) -> buf.writeBoolean(p.begin()),
				buf -> new StrokeC2S(buf.readBoolean()));

		@Override
		public Type<StrokeC2S> type() {
			return TYPE;
		}
	}

	// ----- C2S: undo / redo -----

	public enum UndoRedoAction {
		UNDO, REDO;

		public static final StreamCodec<FriendlyByteBuf, UndoRedoAction> CODEC = StreamCodec.of(
				(buf, v) -> buf.writeByte(v.ordinal()),
				buf -> {
					// readByte is signed, so bytes 128 to 255 arrive negative and fail the
					// lower-bound check. Ordinals are the wire format, so reordering or inserting
					// constants changes what existing values mean on the other side.
					int o = buf.readByte();
					if (o < 0 || o >= UndoRedoAction.values().length) {
						throw new IllegalStateException("Bad UndoRedoAction index: " + o);
					}
					return UndoRedoAction.values()[o];
				});
	}

	public record UndoRedoC2S(UndoRedoAction action) implements CustomPacketPayload {
		public static final Type<UndoRedoC2S> TYPE =
				CustomPacketPayload.createType("god-mode/undo_redo");

		public static final StreamCodec<FriendlyByteBuf, UndoRedoC2S> CODEC = StreamCodec.of(
				(buf, p) -> UndoRedoAction.CODEC.encode(buf, p.action()),
				buf -> new UndoRedoC2S(UndoRedoAction.CODEC.decode(buf)));

		@Override
		public Type<UndoRedoC2S> type() {
			return TYPE;
		}
	}

	// ----- C2S: selection edit (fill / replace / clear / move / rotate) -----

	/**
	 * Selection edit described by a compact region descriptor rather than a block list.
	 *
	 * <p>FILL/REPLACE/CLEAR use {@link #min}/{@link #max}/{@link #target};
	 * MOVE uses {@link #min}/{@link #max} with destination corner {@link #newMin};
	 * ROTATE carries source bounds {@link #min}/{@link #max}, destination corner
	 * {@link #newMin}, {@link #rotation}, {@link #rotateAxis}, {@link #pivot} and
	 * {@link #cornerPivot}. {@link #target} is only written when non-null.
	 */
	public record SelectionEditC2S(SelectionEditC2S.Op op,
																 BlockPos min, BlockPos max,
																 BlockPos newMin,
																 BlockState target,
																 Rotation rotation,
																 int rotateAxis,
																 BlockPos pivot,
																 boolean cornerPivot)
			implements CustomPacketPayload {
		public static final Type<SelectionEditC2S> TYPE =
				CustomPacketPayload.createType("god-mode/selection_edit");

		/**
		 * The constant order is the wire encoding because the codec sends ordinals. Only constants
		 * appended at the end leave existing values unchanged.
		 */
		public enum Op {
			FILL, REPLACE, CLEAR, MOVE, ROTATE;

			public static final StreamCodec<FriendlyByteBuf, Op> CODEC = StreamCodec.of(
					(buf, v) -> buf.writeByte(v.ordinal()),
					buf -> {
						int o = buf.readByte();
						if (o < 0 || o >= Op.values().length) {
							throw new IllegalStateException("Bad SelectionEdit op index: " + o);
						}
						return Op.values()[o];
					});
		}

		@Override
		public Type<SelectionEditC2S> type() {
			return TYPE;
		}

		/** Corner 1 and 2 of an axis-aligned region (FILL / REPLACE / CLEAR). */
		public static SelectionEditC2S region(Op op, BlockPos min, BlockPos max, BlockState target) {
			// newMin and pivot default to min, and rotation to NONE, because write emits every
			// field unconditionally. Only target may be null.
			return new SelectionEditC2S(op, min, max, min, target,
					Rotation.NONE, 0, min, false);
		}

		/** Translate {@code min}/{@code max} by {@code (dx, dy, dz)}. */
		public static SelectionEditC2S move(BlockPos min, BlockPos max, int dx, int dy, int dz) {
			// Only the destination corner moves; min and max stay the source bounds. min (0, 64,
			// 0) with (5, 0, -2) gives newMin (5, 64, -2).
			BlockPos newMin = new BlockPos(min.getX() + dx, min.getY() + dy, min.getZ() + dz);
			return new SelectionEditC2S(Op.MOVE, min, max, newMin, null,
					Rotation.NONE, 0, min, false);
		}

		/**
		 * ROTATE descriptor: source bounds {@code min}/{@code max}, destination corner
		 * {@code newMin}, the rotation, {@code rotateAxis}, and the {@code pivot} with
		 * its {@code cornerPivot} flag. {@code newMax} is not carried in the payload.
		 */
		public static SelectionEditC2S rotate(BlockPos min, BlockPos max,
																					BlockPos newMin, BlockPos newMax,
																					Rotation rotation,
																					int rotateAxis, BlockPos pivot, boolean cornerPivot) {
			// newMax is accepted here but not stored in the payload.
			return new SelectionEditC2S(Op.ROTATE, min, max, newMin, null, rotation, rotateAxis, pivot, cornerPivot);
		}

		private static final IdMapper<BlockState> STATE_REGISTRY = Block.BLOCK_STATE_REGISTRY;

		public static final StreamCodec<FriendlyByteBuf, SelectionEditC2S> CODEC =
				StreamCodec.of(SelectionEditC2S::write, SelectionEditC2S::read);

		private static void write(FriendlyByteBuf buf, SelectionEditC2S p) {
			Op.CODEC.encode(buf, p.op());
			buf.writeBlockPos(p.min());
			buf.writeBlockPos(p.max());
			buf.writeBlockPos(p.newMin());
			// Presence flag for the optional target. read checks the same flag before reading a
			// state id.
			buf.writeBoolean(p.target() != null);
			if (p.target() != null) {
				buf.writeById(STATE_REGISTRY::getId, p.target());
			}
			Rotation.STREAM_CODEC.encode(buf, p.rotation());
			// Only the low 8 bits of rotateAxis go on the wire, and the reader sign-extends them.
			// Only values from -128 to 127 come back unchanged.
			buf.writeByte(p.rotateAxis());
			buf.writeBlockPos(p.pivot());
			buf.writeBoolean(p.cornerPivot());
		}

		private static SelectionEditC2S read(FriendlyByteBuf buf) {
			Op op = Op.CODEC.decode(buf);
			BlockPos min = buf.readBlockPos();
			BlockPos max = buf.readBlockPos();
			BlockPos newMin = buf.readBlockPos();
			BlockState target = null;
			if (buf.readBoolean()) {
				target = buf.readById(STATE_REGISTRY::byIdOrThrow);
			}
			Rotation rotation = Rotation.STREAM_CODEC.decode(buf);
			int rotateAxis = buf.readByte();
			BlockPos pivot = buf.readBlockPos();
			boolean cornerPivot = buf.readBoolean();
			return new SelectionEditC2S(op, min, max, newMin, target, rotation, rotateAxis, pivot, cornerPivot);
		}
	}

	// ----- C2S: set biome -----

	/**
	 * Biome write request: {@code biomeId} (up to 256 chars), a {@code reset} flag,
	 * and the packed quart positions to apply it to.
	 */
	public record SetBiomeC2S(String biomeId, boolean reset, List<Long> quarts)
			implements CustomPacketPayload {
		public static final Type<SetBiomeC2S> TYPE =
				CustomPacketPayload.createType("god-mode/set_biome");

		/** Max number of quarts read from one packet. */
		public static final int MAX_QUARTS = 3200;

		@Override
		public Type<SetBiomeC2S> type() {
			return TYPE;
		}

		public static final StreamCodec<FriendlyByteBuf, SetBiomeC2S> CODEC =
				StreamCodec.of(SetBiomeC2S::write, SetBiomeC2S::read);

		private static void write(FriendlyByteBuf buf, SetBiomeC2S p) {
			// Ids longer than 256 characters fail the write, and read enforces the same limit.
			buf.writeUtf(p.biomeId(), 256);
			buf.writeBoolean(p.reset());
			List<Long> q = p.quarts();
			buf.writeVarInt(q.size());
			for (int i = 0; i < q.size(); i++) {
				buf.writeLong(q.get(i));
			}
		}

		private static SetBiomeC2S read(FriendlyByteBuf buf) {
			String biomeId = buf.readUtf(256);
			boolean reset = buf.readBoolean();
			int count = buf.readVarInt();
			List<Long> q = new ArrayList<>(Math.min(count, MAX_QUARTS));
			// Reads at most MAX_QUARTS longs, whatever count says.
			for (int i = 0; i < count && i < MAX_QUARTS; i++) {
				q.add(buf.readLong());
			}
			return new SetBiomeC2S(biomeId, reset, List.copyOf(q));
		}
	}

	// ----- C2S: paste a clipboard chunk at a region corner -----

	/**
	 * One chunk of a copied selection for paste. {@link #destMin} is the paste anchor;
	 * {@code sizeX/Y/Z} and {@code paletteIds} are sent on every chunk, and
	 * {@code voxelOffset} tells where {@code voxelData} starts in the voxel stream.
	 */
	public record SelectionClipboardC2S(BlockPos destMin,
																			int sizeX, int sizeY, int sizeZ,
																			int[] paletteIds,
																			int voxelOffset,
																			byte[] voxelData)
			implements CustomPacketPayload {
		public static final Type<SelectionClipboardC2S> TYPE =
				CustomPacketPayload.createType("god-mode/selection_clipboard");

		/** Raw-byte cap per packet. */
		public static final int MAX_CHUNK_BYTES = 24_576;
		/** Ceiling on a declared paste region's volume. */
		public static final int MAX_VOLUME = 131072;

		@Override
		public Type<SelectionClipboardC2S> type() {
			return TYPE;
		}

		public static final StreamCodec<FriendlyByteBuf, SelectionClipboardC2S> CODEC =
				StreamCodec.of(SelectionClipboardC2S::write, SelectionClipboardC2S::read);

		private static void write(FriendlyByteBuf buf, SelectionClipboardC2S p) {
			buf.writeBlockPos(p.destMin());
			buf.writeVarInt(p.sizeX());
			buf.writeVarInt(p.sizeY());
			buf.writeVarInt(p.sizeZ());
			// The palette length precedes its entries. read checks it against the remaining bytes
			// before allocating.
			buf.writeVarInt(p.paletteIds().length);
			for (int id : p.paletteIds()) {
				buf.writeVarInt(id);
			}
			buf.writeVarInt(p.voxelOffset());
			// writeByteArray prefixes the data with its length as a varint.
			buf.writeByteArray(p.voxelData());
		}

		private static SelectionClipboardC2S read(FriendlyByteBuf buf) {
			BlockPos destMin = buf.readBlockPos();
			int sx = buf.readVarInt();
			int sy = buf.readVarInt();
			int sz = buf.readVarInt();
			int n = buf.readVarInt();
			// Every palette entry takes at least one byte, so a count beyond what is left cannot be valid.
			if (n < 0 || n > buf.readableBytes()) {
				throw new IllegalStateException("Bad SelectionClipboard palette size: " + n);
			}
			int[] palette = new int[n];
			for (int i = 0; i < n; i++) {
				palette[i] = buf.readVarInt();
			}
			int voxelOffset = buf.readVarInt();
			byte[] voxelData = buf.readByteArray();
			return new SelectionClipboardC2S(destMin, sx, sy, sz, palette, voxelOffset, voxelData);
		}
	}

	// ----- C2S: terrain edit (raise/lower/smooth/reset) -----

	/**
	 * One terrain edit step: the op, its priority, the normal axis and direction, the
	 * range, and a list of per-column signed deltas (long position + zigzag varint each).
	 */
	public record TerrainEditC2S(Op op, Priority priority, int normalAxis, boolean normalPositive,
																 List<ColumnDelta> columns, int range)
			implements CustomPacketPayload {
		public static final Type<TerrainEditC2S> TYPE =
				CustomPacketPayload.createType("god-mode/terrain_edit");

		public static final int MAX_COLUMNS = 65536;

		/** Per-step delta cap. */
		public static final int MAX_DELTA = 128;

		/**
		 * Constant order is the wire encoding; the codec sends ordinals.
		 */
		public enum Op { RAISE, LOWER, SMOOTH, RESET;
			public static final StreamCodec<FriendlyByteBuf, Op> CODEC = StreamCodec.of(
					(buf, v) -> buf.writeByte(v.ordinal()),
					buf -> {
						int o = buf.readByte();
						if (o < 0 || o >= Op.values().length) {
							throw new IllegalStateException("Bad TerrainEdit op index: " + o);
						}
						return Op.values()[o];
					});
		}

		/**
		 * Constant order is the wire encoding; the codec sends ordinals.
		 */
		public enum Priority { BOTTOM, UNIFORM, TOP;
			public static final StreamCodec<FriendlyByteBuf, Priority> CODEC = StreamCodec.of(
					(buf, v) -> buf.writeByte(v.ordinal()),
					buf -> {
						int o = buf.readByte();
						if (o < 0 || o >= Priority.values().length) {
							throw new IllegalStateException("Bad TerrainEdit priority index: " + o);
						}
						return Priority.values()[o];
					});
		}

		/** One column's signed delta. */
		public record ColumnDelta(long basePos, int delta) {
			public static final StreamCodec<FriendlyByteBuf, ColumnDelta> CODEC = StreamCodec.of(
					(buf, c) -> {
						buf.writeLong(c.basePos());
						// Zigzag: small signed deltas stay small as varints, negative or not.
						buf.writeVarInt((c.delta() << 1) ^ (c.delta() >> 31));
					},
					buf -> {
						long basePos = buf.readLong();
						int zigzag = buf.readVarInt();
						// Inverse of the zigzag in the encoder. The unsigned shift stops the sign
						// bit from coming back in, and -(zigzag & 1) is either 0 or all ones,
						// which flips the bits of negative values. Zigzag 3 gives 1 ^ -1 = -2.
						int delta = (zigzag >>> 1) ^ -(zigzag & 1);
						return new ColumnDelta(basePos, delta);
					});
		}

		@Override
		public Type<TerrainEditC2S> type() {
			return TYPE;
		}

		public static final StreamCodec<FriendlyByteBuf, TerrainEditC2S> CODEC =
				StreamCodec.of(TerrainEditC2S::write, TerrainEditC2S::read);

		private static void write(FriendlyByteBuf buf, TerrainEditC2S p) {
			Op.CODEC.encode(buf, p.op());
			Priority.CODEC.encode(buf, p.priority());
			buf.writeByte(p.normalAxis());
			buf.writeBoolean(p.normalPositive());
			// Wire order differs from the record's component order: range is sent before the
			// column list. read must mirror this order exactly.
			buf.writeVarInt(p.range());
			buf.writeVarInt(p.columns().size());
			for (ColumnDelta c : p.columns()) {
				ColumnDelta.CODEC.encode(buf, c);
			}
		}

		private static TerrainEditC2S read(FriendlyByteBuf buf) {
			Op op = Op.CODEC.decode(buf);
			Priority priority = Priority.CODEC.decode(buf);
			int normalAxis = buf.readByte();
			boolean normalPositive = buf.readBoolean();
			int range = buf.readVarInt();
			int count = buf.readVarInt();
			List<ColumnDelta> columns = new ArrayList<>(Math.min(count, MAX_COLUMNS));
			// Reads at most MAX_COLUMNS column deltas.
			for (int i = 0; i < count && i < MAX_COLUMNS; i++) {
				columns.add(ColumnDelta.CODEC.decode(buf));
			}
			return new TerrainEditC2S(op, priority, normalAxis, normalPositive, List.copyOf(columns), range);
		}
	}

	// ----- C2S/S2C: shape list and data -----

	public record ShapeListC2S() implements CustomPacketPayload {
		public static final Type<ShapeListC2S> TYPE = CustomPacketPayload.createType("god-mode/shape_list");
		/**
		 * Nothing is written, and every decode returns this one instance.
		 */
		public static final StreamCodec<FriendlyByteBuf, ShapeListC2S> CODEC = StreamCodec.unit(new ShapeListC2S());

		@Override
		public Type<ShapeListC2S> type() {
			return TYPE;
		}
	}

	public record ShapeListS2C(List<String> names, long seed) implements CustomPacketPayload {
		public static final Type<ShapeListS2C> TYPE =
				CustomPacketPayload.createType("god-mode/shape_list_data");

		@Override
		public Type<ShapeListS2C> type() {
			return TYPE;
		}

		public static final StreamCodec<FriendlyByteBuf, ShapeListS2C> CODEC =
				StreamCodec.of(ShapeListS2C::write, ShapeListS2C::read);

		private static void write(FriendlyByteBuf buf, ShapeListS2C p) {
			// The seed goes first on the wire even though names is the first record component, and
			// read follows the same order.
			buf.writeLong(p.seed());
			buf.writeVarInt(p.names().size());
			for (String name : p.names()) {
				// Names longer than 64 characters fail the write. The reader applies the same
				// limit and keeps at most 4096 names.
				buf.writeUtf(name, 64);
			}
		}

		private static ShapeListS2C read(FriendlyByteBuf buf) {
			long seed = buf.readLong();
			int count = buf.readVarInt();
			List<String> names = new ArrayList<>(Math.min(count, 4096));
			for (int i = 0; i < count && i < 4096; i++) names.add(buf.readUtf(64));
			return new ShapeListS2C(List.copyOf(names), seed);
		}
	}

	public record ShapeQueryC2S(String name) implements CustomPacketPayload {
		public static final Type<ShapeQueryC2S> TYPE = CustomPacketPayload.createType("god-mode/shape_query");
		public static final StreamCodec<FriendlyByteBuf, ShapeQueryC2S> CODEC = StreamCodec.of(
				(buf, p) -> buf.writeUtf(p.name(), 64),
				buf -> new ShapeQueryC2S(buf.readUtf(64)));

		@Override
		public Type<ShapeQueryC2S> type() {
			return TYPE;
		}
	}

	/**
	 * Shape data: sizes as single bytes, the relative positions as longs, and the
	 * lowest-on cell as 3 trailing bytes (Y, X, Z).
	 */
	public record ShapeDataS2C(String name, int sizeX, int sizeY, int sizeZ, long[] relativePositions,
														 int lowestOnY, int lowestOnX, int lowestOnZ)
			implements CustomPacketPayload {
		public static final Type<ShapeDataS2C> TYPE = CustomPacketPayload.createType("god-mode/shape_data");

		public static final int MAX_POSITIONS = 110592;

		@Override
		public Type<ShapeDataS2C> type() {
			return TYPE;
		}

		public static final StreamCodec<FriendlyByteBuf, ShapeDataS2C> CODEC =
				StreamCodec.of(ShapeDataS2C::write, ShapeDataS2C::read);

		private static void write(FriendlyByteBuf buf, ShapeDataS2C p) {
			buf.writeUtf(p.name(), 64);
			// Each size is sent as one byte and read back unsigned, so sizes 0 to 255 round-trip
			// and 256 would arrive as 0.
			buf.writeByte(p.sizeX());
			buf.writeByte(p.sizeY());
			buf.writeByte(p.sizeZ());
			buf.writeVarInt(p.relativePositions().length);
			for (long pos : p.relativePositions()) buf.writeLong(pos);
			buf.writeByte(p.lowestOnY());
			buf.writeByte(p.lowestOnX());
			buf.writeByte(p.lowestOnZ());
		}

		private static ShapeDataS2C read(FriendlyByteBuf buf) {
			String name = buf.readUtf(64);
			int sizeX = buf.readUnsignedByte();
			int sizeY = buf.readUnsignedByte();
			int sizeZ = buf.readUnsignedByte();
			int count = buf.readVarInt();
			// The array is sized to the entries actually read, so a declared count above
			// MAX_POSITIONS yields exactly MAX_POSITIONS longs. A negative count throws here and
			// fails the decode.
			long[] positions = new long[Math.min(count, MAX_POSITIONS)];
			for (int i = 0; i < count && i < MAX_POSITIONS; i++) {
				positions[i] = buf.readLong();
			}
			// The three lowest-on bytes follow the positions, in Y, X, Z order, matching write.
			int lowestOnY = buf.readUnsignedByte();
			int lowestOnX = buf.readUnsignedByte();
			int lowestOnZ = buf.readUnsignedByte();
			return new ShapeDataS2C(name, sizeX, sizeY, sizeZ, positions, lowestOnY, lowestOnX, lowestOnZ);
		}
	}

	public record PlaceShapesC2S(String name, List<ShapeInstance> instances) implements CustomPacketPayload {
		public static final Type<PlaceShapesC2S> TYPE = CustomPacketPayload.createType("god-mode/place_shapes");
		public static final int MAX_INSTANCES = 256;

		public record ShapeInstance(long minPos, int rotY, int rotX, int rotZ) {
		}

		@Override
		public Type<PlaceShapesC2S> type() {
			return TYPE;
		}

		public static final StreamCodec<FriendlyByteBuf, PlaceShapesC2S> CODEC =
				StreamCodec.of(PlaceShapesC2S::write, PlaceShapesC2S::read);

		private static void write(FriendlyByteBuf buf, PlaceShapesC2S p) {
			buf.writeUtf(p.name(), 64);
			buf.writeVarInt(p.instances().size());
			for (ShapeInstance inst : p.instances()) {
				buf.writeLong(inst.minPos());
				// Packs three 2-bit turns into one byte: rotY in bits 0-1, rotX in bits 2-3 and
				// rotZ in bits 4-5. Each must be 0 to 3, or it spills into its neighbour. rotY 1,
				// rotX 2, rotZ 3 gives 1 | 8 | 48 = 57.
				buf.writeByte(inst.rotY() | (inst.rotX() << 2) | (inst.rotZ() << 4));
			}
		}

		private static PlaceShapesC2S read(FriendlyByteBuf buf) {
			String name = buf.readUtf(64);
			int count = buf.readVarInt();
			List<ShapeInstance> instances = new ArrayList<>(Math.min(count, MAX_INSTANCES));
			for (int i = 0; i < count && i < MAX_INSTANCES; i++) {
				long minPos = buf.readLong();
				int rotPacked = buf.readUnsignedByte();
				// Unpacks the byte from the writer, so 57 yields rotY 1, rotX 2, rotZ 3. The top
				// two bits are ignored.
				instances.add(new ShapeInstance(minPos, rotPacked & 3, (rotPacked >> 2) & 3, (rotPacked >> 4) & 3));
			}
			return new PlaceShapesC2S(name, List.copyOf(instances));
		}
	}

	// ----- registration -----

	public static void register() {
		// Client-to-server payloads go in the serverbound registry and server-to-client payloads
		// in the clientbound one; each direction needs its own registration.
		PayloadTypeRegistry.serverboundPlay().register(ToggleC2S.TYPE, ToggleC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(PlaceBlocksC2S.TYPE, PlaceBlocksC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(StrokeC2S.TYPE, StrokeC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(UndoRedoC2S.TYPE, UndoRedoC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(SelectionEditC2S.TYPE, SelectionEditC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(ShapeListC2S.TYPE, ShapeListC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(ShapeQueryC2S.TYPE, ShapeQueryC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(PlaceShapesC2S.TYPE, PlaceShapesC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(TerrainEditC2S.TYPE, TerrainEditC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(SetBiomeC2S.TYPE, SetBiomeC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(SelectionClipboardC2S.TYPE, SelectionClipboardC2S.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(StateS2C.TYPE, StateS2C.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ShapeListS2C.TYPE, ShapeListS2C.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ShapeDataS2C.TYPE, ShapeDataS2C.CODEC);
	}

	// ----- S2C: state -----

	public record StateS2C(boolean active) implements CustomPacketPayload {
		public static final Type<StateS2C> TYPE = CustomPacketPayload.createType("god-mode/state");
		public static final StreamCodec<FriendlyByteBuf, StateS2C> CODEC = StreamCodec.of(
				(buf, p) -> buf.writeBoolean(p.active()),
				buf -> new StateS2C(buf.readBoolean()));

		@Override
		public Type<StateS2C> type() {
			return TYPE;
		}
	}
}
