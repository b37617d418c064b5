/*
 * Turns a MiniModelData into lists the renderer can draw. The data is a palette of block-state
 * strings plus a grid of palette indices forming a cube of density cells per side. bake walks
 * every cell in z, y, x order using index z*d*d + y*d + x. Ordinary blocks yield baked quads split
 * by layer with tint colour, and blocks whose block entity has a renderer also get a stored render
 * state. A second pass sends every cell holding a fluid through the game's fluid renderer into
 * FluidVertexCollector. Both bake and sampleGrid need a loaded client level and return null
 * without one.
 */
package com.syletro.client.minimodel.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.syletro.minimodel.MiniModelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class MiniModelGeometry {
	/**
	 * One baked quad placed at cell x, y, z; color is the tint as ARGB, or -1 (opaque white) when
	 * the quad is untinted.
	 */
	public record QuadEntry(int x, int y, int z, BakedQuad quad, int color) {
	}

	/**
	 * A fluid vertex whose position has already been shifted by the cell's low four bits, plus its
	 * colour, texture coordinates and normal.
	 */
	public record FluidVertex(float x, float y, float z, int color, float u, float v, float nx, float ny, float nz) {
	}

	/**
	 * Exactly four vertices, in the order the fluid renderer emitted them.
	 */
	public record FluidQuad(int x, int y, int z, boolean translucent, FluidVertex[] vertices) {
	}

	/**
	 * A cell drawn by its block entity renderer, with the render state extracted once at bake
	 * time.
	 */
	public record SpecialCell(int x, int y, int z, BlockEntityRenderState renderState) {
	}

	public final int density;
	public final List<QuadEntry> cutout = new ArrayList<>();
	public final List<QuadEntry> translucent = new ArrayList<>();
	public final List<FluidQuad> fluidSolid = new ArrayList<>();
	public final List<FluidQuad> fluidTranslucent = new ArrayList<>();
	public final List<SpecialCell> specialCells = new ArrayList<>();

	private MiniModelGeometry(int density) {
		this.density = density;
	}

	/**
	 * True only when all five lists are empty, e.g. a grid of only air or only unparseable palette
	 * entries.
	 */
	public boolean isEmpty() {
		return cutout.isEmpty() && translucent.isEmpty()
				&& fluidSolid.isEmpty() && fluidTranslucent.isEmpty() && specialCells.isEmpty();
	}

	public static @Nullable MiniModelGeometry bake(MiniModelData data) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			return null;
		}

		HolderLookup<Block> lookup = minecraft.level.registryAccess().lookupOrThrow(Registries.BLOCK);
		// Palette order is kept, so grid values index this list directly; entries that fail to
		// parse become air.
		List<BlockState> states = resolveStates(lookup, data);

		int density = data.density();
		int[] grid = data.unpackGrid();
		BlockStateModelSet modelSet = minecraft.getModelManager().getBlockStateModelSet();
		BlockColors blockColors = minecraft.getBlockColors();

		MiniModelGeometry geometry = new MiniModelGeometry(density);
		// Computed once per distinct block before the loop, so the registry probe is not repeated
		// for each cell.
		Map<Block, BlockEntityType<?>> specialTypes = buildSpecialTypes(minecraft.getBlockEntityRenderDispatcher(), states);
		// Reused for every cell and cleared before each collectParts call.
		List<BlockStateModelPart> parts = new ArrayList<>();
		for (int z = 0; z < density; z++) {
			for (int y = 0; y < density; y++) {
				for (int x = 0; x < density; x++) {
					BlockState state = states.get(grid[(z * density * density) + (y * density) + x]);
					// Liquid blocks are left to bakeFluids; a block that merely holds a fluid is
					// not a LiquidBlock and goes through both passes.
					if (state.isAir() || state.getBlock() instanceof LiquidBlock) {
						continue;
					}

					try {
						// There is no else: a special cell still collects its baked model quads as
						// well.
						if (specialTypes.containsKey(state.getBlock())) {
							addSpecialCell(geometry, minecraft, specialTypes.get(state.getBlock()), state, x, y, z);
						}

						BlockStateModel model = modelSet.get(state);
						parts.clear();
						// Seeded from the cell position, so random model variants come out the
						// same each time the same data is baked.
						model.collectParts(RandomSource.create(state.getSeed(new BlockPos(x, y, z))), parts);
						for (BlockStateModelPart part : parts) {
							for (Direction direction : Direction.values()) {
								// The six directional quad lists are culled against neighbours;
								// the null list on the next step holds quads tied to no face and
								// is never culled.
								collectFace(geometry, part.getQuads(direction), state, grid, states, density, x, y, z, direction, blockColors);
							}
							collectFace(geometry, part.getQuads(null), state, grid, states, density, x, y, z, null, blockColors);
						}
					} catch (Exception ignored) {
					}
				}
			}
		}

		// Fluids are baked after the block pass, reusing the resolved states and grid.
		bakeFluids(geometry, minecraft, states, grid, density);
		return geometry;
	}

	/**
	 * 只有确实有渲染器的方块才进入特殊渲染路径，大多数普通方块仍走快速的烘焙模型。
	 */
	private static Map<Block, BlockEntityType<?>> buildSpecialTypes(BlockEntityRenderDispatcher dispatcher,
																	List<BlockState> states) {
		// Keyed by block, not state: the first palette state that finds a renderer decides for
		// every state of that block.
		Map<Block, BlockEntityType<?>> special = new HashMap<>();
		for (BlockState state : states) {
			Block block = state.getBlock();
			if (block == Blocks.AIR || special.containsKey(block)) {
				continue;
			}
			// Only the first registered type valid for this state is probed; the break below ends
			// the search whether or not that type had a renderer.
			for (BlockEntityType<?> type : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
				if (!type.isValid(state)) {
					continue;
				}
				try {
					// A throwaway entity at the origin, made only to ask the dispatcher for a
					// renderer; if creation throws, the block stays on the baked path.
					BlockEntity probe = type.create(BlockPos.ZERO, state);
					if (dispatcher.getRenderer(probe) != null) {
						special.put(block, type);
					}
				} catch (Exception ignored) {
				}
				break;
			}
		}
		return special;
	}

	/**
	 * 调用方块原本的渲染器（箱子、告示牌、旗帜等），抽出渲染状态并按小方格坐标记录。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void addSpecialCell(MiniModelGeometry geometry, Minecraft minecraft, BlockEntityType<?> type,
									   BlockState state, int x, int y, int z) {
		try {
			// Created at the cell coordinates and given the client level, so the renderer can read
			// world data while extracting.
			BlockEntity blockEntity = type.create(new BlockPos(x, y, z), state);
			blockEntity.setLevel(minecraft.level);
			BlockEntityRenderDispatcher dispatcher = minecraft.getBlockEntityRenderDispatcher();
			BlockEntityRenderer renderer = dispatcher.getRenderer(blockEntity);
			if (renderer == null) {
				return;
			}

			// If extraction throws, no special cell is added and only the cell's baked quads
			// remain.
			BlockEntityRenderState renderState = extractRenderState(renderer, blockEntity);
			geometry.specialCells.add(new SpecialCell(x, y, z, renderState));
		} catch (Exception ignored) {
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static BlockEntityRenderState extractRenderState(BlockEntityRenderer renderer, BlockEntity blockEntity) {
		BlockEntityRenderState renderState = renderer.createRenderState();
		// Uses partial tick 0 and camera position Vec3.ZERO; the final argument is passed as null.
		renderer.extractRenderState(blockEntity, renderState, 0.0F, Vec3.ZERO, null);
		return renderState;
	}

	/**
	 * 把小方格里的液体用 FluidRenderer 烘焙成顶点，并按实心与半透明分别收集。
	 */
	private static void bakeFluids(MiniModelGeometry geometry, Minecraft minecraft, List<BlockState> states,
								   int[] grid, int density) {
		FluidRenderer fluidRenderer = new FluidRenderer(minecraft.getModelManager().getFluidStateModelSet());
		// A level view over the same states and grid, handed to tesselate in place of the world,
		// so anything the renderer reads about surroundings comes from this view.
		MiniModelLevel level = new MiniModelLevel(states, grid, density);
		FluidVertexCollector collector = new FluidVertexCollector(geometry.fluidSolid, geometry.fluidTranslucent);
		// 按渲染层切换收集目标（半透明或实心）
		FluidRenderer.Output output = layer -> collector.withLayer(layer == ChunkSectionLayer.TRANSLUCENT);
		for (int z = 0; z < density; z++) {
			for (int y = 0; y < density; y++) {
				for (int x = 0; x < density; x++) {
					BlockState state = states.get(grid[(z * density * density) + (y * density) + x]);
					FluidState fluidState = state.getFluidState();
					// Any state with a non-empty fluid state counts, whether it is a liquid block
					// or a waterlogged one.
					if (fluidState.isEmpty()) {
						continue;
					}

					try {
						BlockPos pos = new BlockPos(x, y, z);
						// Must precede tesselate, so the collector subtracts this cell's offset
						// and tags quads with it.
						collector.setCell(x, y, z);
						fluidRenderer.tesselate(level, pos, output, state, fluidState);
						// The last vertex is held pending until another addVertex arrives, so
						// flush commits it and completes the final quad.
						collector.flush();
					} catch (Exception ignored) {
					}
				}
			}
		}
	}

	/**
	 * Produces exactly one state per palette entry, in the same order.
	 */
	private static List<BlockState> resolveStates(HolderLookup<Block> lookup, MiniModelData data) {
		List<BlockState> states = new ArrayList<>(data.palette().size());
		for (String entry : data.palette()) {
			BlockState state = Blocks.AIR.defaultBlockState();
			try {
				state = BlockStateParser.parseForBlock(lookup, entry, false).blockState();
			} catch (Exception ignored) {
			}
			states.add(state);
		}
		return states;
	}

	/**
	 * 从模型数据中为八个图标槽位采样方块外观：按出现次数从多到少的种类轮流分配槽位。
	 */
	public static @Nullable BlockState[] sampleGrid(MiniModelData data) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			return null;
		}

		HolderLookup<Block> lookup = minecraft.level.registryAccess().lookupOrThrow(Registries.BLOCK);
		List<BlockState> states = resolveStates(lookup, data);
		int[] grid = data.unpackGrid();

		// LinkedHashMap keeps first-seen order and List.sort is stable, so kinds with equal counts
		// stay in grid order after sorting.
		Map<BlockState, Integer> counts = new LinkedHashMap<>();
		for (int index : grid) {
			BlockState state = states.get(index);
			if (!state.isAir()) {
				counts.merge(state, 1, Integer::sum);
			}
		}

		if (counts.isEmpty()) {
			// The grid is all air, so all eight slots are null.
			return new BlockState[8];
		}

		List<Map.Entry<BlockState, Integer>> sorted = new ArrayList<>(counts.entrySet());
		sorted.sort(Map.Entry.<BlockState, Integer>comparingByValue().reversed());

		// 轮流分摊八个槽位，保证种类最多的前几种（而非单个仅有少许方块的稀罕种类）占据图标
		int size = sorted.size();
		int[] remaining = new int[size];
		for (int i = 0; i < size; i++) {
			remaining[i] = sorted.get(i).getValue();
		}

		BlockState[] sample = new BlockState[8];
		int placed = 0;
		int idx = 0;
		// Example: counts A=10, B=3, C=1 fill A, B, C, A, B, A, B, A; counts A=2, B=1 give A, B, A
		// and leave five slots empty. With eight or more kinds, the eight most common take one
		// slot each.
		while (placed < 8) {
			boolean any = false;
			for (int r : remaining) {
				if (r > 0) {
					any = true;
					break;
				}
			}
			if (!any) {
				break; // 方块总数不足八个，其余槽位留空
			}
			// Skips kinds with no blocks left; it ends because the check above found a kind that
			// still has some.
			while (remaining[idx % size] == 0) {
				idx++;
			}
			int i = idx % size;
			sample[placed++] = sorted.get(i).getKey();
			remaining[i]--;
			idx++;
		}
		return sample;
	}

	private static void collectFace(MiniModelGeometry geometry, List<BakedQuad> quads, BlockState state, int[] grid,
									List<BlockState> states, int density, int x, int y, int z, @Nullable Direction direction,
									BlockColors blockColors) {
		if (quads.isEmpty()) {
			return;
		}

		if (direction != null) {
			int nx = x + direction.getStepX();
			int ny = y + direction.getStepY();
			int nz = z + direction.getStepZ();
			// Neighbours outside the grid are not looked up, so faces on the cube's outer boundary
			// are always kept.
			if (nx >= 0 && nx < density && ny >= 0 && ny < density && nz >= 0 && nz < density) {
				BlockState neighbor = states.get(grid[(nz * density * density) + (ny * density) + nx]);
				if (!Block.shouldRenderFace(state, neighbor, direction)) {
					return;
				}
			}
		}

		for (BakedQuad quad : quads) {
			int tintIndex = quad.materialInfo().tintIndex();
			int color = -1;
			// Colour stays -1 when the quad is untinted or its tint index lies beyond this state's
			// tint sources.
			if (tintIndex != -1) {
				List<BlockTintSource> sources = blockColors.getTintSources(state);
				if (tintIndex < sources.size()) {
					color = sources.get(tintIndex).color(state);
				}
			}

			QuadEntry entry = new QuadEntry(x, y, z, quad, color);
			// Every quad not on a translucent layer, including solid ones, goes into cutout.
			if (quad.materialInfo().layer().translucent()) {
				geometry.translucent.add(entry);
			} else {
				geometry.cutout.add(entry);
			}
		}
	}

	/**
	 * 把流体顶点收集为四边形，坐标减去所在格在区段内的偏移。
	 */
	public static final class FluidVertexCollector implements VertexConsumer {
		private final List<FluidQuad> solid;
		private final List<FluidQuad> translucent;
		/**
		 * Holds the quad being built; each vertex goes into slot vertexCount & 3.
		 */
		private final FluidVertex[] current = new FluidVertex[4];
		private int vertexCount;
		/**
		 * True while a started vertex still awaits its attributes; it is saved only at the next
		 * addVertex or flush.
		 */
		private boolean pending;
		private boolean translucentFlag;
		private int cellX, cellY, cellZ;
		/**
		 * Colour, UV and normal are not reset between vertices, so an unset attribute carries over
		 * from the previous vertex.
		 */
		private float x, y, z, u, v, nx, ny, nz;
		private int color;

		public FluidVertexCollector(List<FluidQuad> solid, List<FluidQuad> translucent) {
			this.solid = solid;
			this.translucent = translucent;
		}

		public void setCell(int x, int y, int z) {
			this.cellX = x;
			this.cellY = y;
			this.cellZ = z;
		}

		/**
		 * Called each time the fluid renderer picks a layer; it restarts the quad and discards any
		 * pending vertex.
		 */
		public VertexConsumer withLayer(boolean translucent) {
			this.translucentFlag = translucent;
			this.vertexCount = 0;
			this.pending = false;
			return this;
		}

		public void flush() {
			if (pending) {
				saveVertex();
			}
		}

		@Override
		public VertexConsumer addVertex(float x, float y, float z) {
			if (pending) {
				saveVertex();
			}
			this.x = x;
			this.y = y;
			this.z = z;
			this.pending = true;
			return this;
		}

		private void saveVertex() {
			// Masking keeps the cell's offset within a 16-block section: for cell x=18 the mask
			// gives 2, so a vertex emitted at 2.5 is stored as 0.5.
			current[vertexCount & 3] = new FluidVertex(x - (cellX & 0xF), y - (cellY & 0xF),
					z - (cellZ & 0xF), color, u, v, nx, ny, nz);
			vertexCount++;
			pending = false;
			// Every fourth saved vertex completes a quad; the array is cloned because current is
			// overwritten by the next quad.
			if ((vertexCount & 3) == 0) {
				List<FluidQuad> target = translucentFlag ? translucent : solid;
				target.add(new FluidQuad(cellX, cellY, cellZ, translucentFlag, current.clone()));
			}
		}

		@Override
		public VertexConsumer setColor(int r, int g, int b, int a) {
			// Packs the four channels into one ARGB int, with alpha in the highest byte.
			this.color = ARGB.color(a, r, g, b);
			return this;
		}

		@Override
		public VertexConsumer setColor(int color) {
			this.color = color;
			return this;
		}

		@Override
		public VertexConsumer setUv(float u, float v) {
			this.u = u;
			this.v = v;
			return this;
		}

		@Override
		public VertexConsumer setUv1(int u, int v) {
			// Overlay and light coordinates are discarded; FluidVertex has no fields for them.
			return this;
		}

		@Override
		public VertexConsumer setUv2(int u, int v) {
			return this;
		}

		@Override
		public VertexConsumer setNormal(float x, float y, float z) {
			this.nx = x;
			this.ny = y;
			this.nz = z;
			return this;
		}

		@Override
		public VertexConsumer setLineWidth(float width) {
			return this;
		}
	}
}
