/*
 * Draws translucent coloured boxes over the 4×4×4-block quart cells of the biome-brush session
 * while biome editing is active. On each end-of-main-level render callback, renderFrame reuses or
 * rebuilds the box list depending on the session version. To rebuild it, buildBoxes reads each
 * cell's current biome from the world, splits the cells into touching same-biome components,
 * colours them so touching components differ, and merges each one into boxes. The frame matrices
 * and each box are written into two lazily created ring buffers, and one 36-vertex draw is issued
 * per box. The ring buffers, the box cache and the closed flag are static state shared by every
 * call; close defers freeing the buffers to the next render callback, and reopen lets them be
 * recreated on demand.
 */
package com.syletro.client.godmode.biome;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.commands.RenderPassDescriptor;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.syletro.GodMode;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.ui.GodModeScreen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class BiomeOverlayRenderer {
   /**
    * Two std140 mat4 values and one vec4, 64 + 64 + 16 = 144 bytes, in the same order
    * writeFrameUbo writes them.
    */
   private static final int FRAME_UBO_SIZE = new Std140SizeCalculator().putMat4f().putMat4f().putVec4().get();
   /**
    * Three vec4 values, 48 bytes: the min corner, the max corner and the RGBA colour, as written
    * by writeBoxUbo.
    */
   private static final int BOX_UBO_SIZE = new Std140SizeCalculator().putVec4().putVec4().putVec4().get();
   /**
    * Bounds both the list that buildBoxes returns and the size of the box ring buffer, so index *
    * boxBlockSize in writeBoxUbo stays inside the buffer.
    */
   private static final int MAX_BOXES = 512;
   /**
    * All six entries have alpha 110, so each int is positive; buildBoxes relies on this when it
    * uses -1 to mean no palette colour was free.
    */
   private static final int[] PALETTE = new int[]{
      ARGB.color(110, 255, 80, 80),
      ARGB.color(110, 80, 255, 120),
      ARGB.color(110, 90, 140, 255),
      ARGB.color(110, 255, 220, 80),
      ARGB.color(110, 255, 120, 230),
      ARGB.color(110, 120, 240, 240)
   };
   private static final int RESET_COLOR = ARGB.color(90, 240, 240, 240);
   private static final int FALLBACK_COLOR = ARGB.color(110, 160, 160, 160);
   /**
    * The uniform name must match the setUniform("BiomeFrame") call in renderFrame.
    */
   public static final BindGroupLayout FRAME_LAYOUT = BindGroupLayout.builder()
      .withUniform("BiomeFrame", UniformType.UNIFORM_BUFFER)
      .build();
   /**
    * Bound once per box through setUniform("BiomeBox"), with a different slice for each draw.
    */
   public static final BindGroupLayout BOX_LAYOUT = BindGroupLayout.builder()
      .withUniform("BiomeBox", UniformType.UNIFORM_BUFFER)
      .build();
   /**
    * Binds the frame block, the box block and a sampler, blends translucently and draws triangles
    * without culling, so both sides of every face are drawn.
    */
   private static final RenderPipeline BIOME_PIPELINE = RenderPipeline.builder()
      .withLocation(GodMode.id("pipeline/biome"))
      .withVertexShader(GodMode.id("core/biome"))
      .withFragmentShader(GodMode.id("core/biome"))
      .withBindGroupLayout(FRAME_LAYOUT)
      .withBindGroupLayout(BOX_LAYOUT)
      .withBindGroupLayout(BindGroupLayouts.IN_SAMPLER)
      .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
      .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
      .withCull(false)
      .build();
   /**
    * Both buffers are created lazily by their writers and are closed and set to null only by
    * releaseUbos.
    */
   private static MappableRingBuffer frameUbo;
   private static MappableRingBuffer boxUbo;
   /**
    * Set in the same step as boxUbo, and reset to 0 when boxUbo is released.
    */
   private static int boxBlockSize;
   /**
    * Volatile, so a value written by close or reopen is seen by the render callback.
    */
   private static volatile boolean closed;
   /**
    * Starts at -1, so the first frame rebuilds the box list unless the controller reports version
    * -1.
    */
   private static long cachedVersion = -1L;
   private static List<Box> cachedBoxes = List.of();

   private BiomeOverlayRenderer() {
   }

   public static void initialize() {
      // Each call adds another listener, so calling it twice would draw the overlay twice per
      // frame.
      LevelRenderEvents.END_MAIN.register(context -> renderFrame());
   }

   public static void prewarmPipeline() {
      // Requests the same compiled pipeline that renderFrame fetches every frame, so it can be
      // built before the first overlay frame.
      RenderSystem.getCompiledPipeline(BIOME_PIPELINE);
   }

   public static void close() {
      // Frees nothing here; the buffers are released on the next render callback that sees the
      // flag.
      closed = true;
   }

   public static void reopen() {
      // Buffers released while closed are recreated by the next writeFrameUbo or writeBoxUbo call.
      closed = false;
   }

   private static void renderFrame() {
      // Runs on every frame while closed; the null checks in releaseUbos make repeat calls do
      // nothing.
      if (closed) {
         releaseUbos();
      } else if (GodModeSession.get().isActive() && GodModeScreen.isBiomeEditing()) {
         Minecraft minecraft = Minecraft.getInstance();
         if (minecraft.level != null) {
            // The keys are packed block positions; the values are not read on this path.
            Long2ObjectOpenHashMap<String> session = BiomeBrushController.INSTANCE.sessionQuartsView();
            if (!session.isEmpty()) {
               long version = BiomeBrushController.INSTANCE.sessionVersion();
               List<Box> boxes;
               // The cached list is reused while the version is unchanged, even if the world
               // biomes that buildBoxes read have changed since.
               if (version == cachedVersion) {
                  boxes = cachedBoxes;
               } else {
                  boxes = buildBoxes(session);
                  cachedVersion = version;
                  cachedBoxes = boxes;
               }

               if (!boxes.isEmpty()) {
                  RenderTarget mainTarget = minecraft.gameRenderer.mainRenderTarget();
                  // Both views are needed: the colour view becomes the attachment and the depth
                  // view is bound as a sampled texture.
                  if (mainTarget != null && mainTarget.getColorTextureView() != null && mainTarget.getDepthTextureView() != null) {
                     CameraRenderState cameraState = minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
                     GpuSampler nearestSampler = RenderSystem.getSamplerCache()
                        .getClampToEdge(FilterMode.NEAREST);
                     CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
                     // Only a colour attachment is given; depth reaches the shader as the
                     // InSampler texture, not as a depth attachment.
                     RenderPassDescriptor descriptor = RenderPassDescriptor.builder(() -> "GodMode biome overlay")
                        .withColorAttachment(mainTarget.getColorTextureView())
                        .build();
                     // Written once before the pass opens; every draw below reads this one slice.
                     GpuBufferSlice frameSlice = writeFrameUbo(cameraState.viewRotationMatrix, cameraState.projectionMatrix, cameraState.pos);
                     CompiledRenderPipeline pipeline = RenderSystem.getCompiledPipeline(BIOME_PIPELINE);

                     try (RenderPass renderPass = encoder.createRenderPass(descriptor)) {
                        renderPass.setPipeline(pipeline);
                        renderPass.setUniform("BiomeFrame", frameSlice);
                        renderPass.setUniform("InSampler", mainTarget.getDepthTextureView(), nearestSampler);

                        // One cube (36 vertices) per box, each with its own uniform slice
                        for (int i = 0; i < boxes.size(); i++) {
                           // Each box goes to its own aligned offset, i * boxBlockSize, and the
                           // 512-box cap on the list keeps i inside the buffer.
                           GpuBufferSlice boxSlice = writeBoxUbo(boxes.get(i), i);
                           renderPass.setUniform("BiomeBox", boxSlice);
                           // No vertex or index buffer is bound in this pass; the draw supplies
                           // only a count of 36 vertices and one instance.
                           renderPass.draw(36, 1, 0, 0);
                        }
                     }

                     // Advances both ring buffers so the next frame writes into different
                     // buffers than the ones this frame's draws read.
                     frameUbo.rotate();
                     boxUbo.rotate();
                  }
               }
            }
         }
      }
   }

   /**
    * Builds the box list. Cells are kept only if they are loaded and have a biome key, then
    * grouped by that biome id, split into face-connected components, coloured and merged. For
    * example, two touching cells of one biome form one component and end up as a single 8×4×4 box.
    */
   private static List<Box> buildBoxes(Long2ObjectOpenHashMap<String> session) {
      ClientLevel level = Minecraft.getInstance().level;
      Map<Long, String> actualById = new HashMap<>();
      List<Long> edited = new ArrayList<>(session.size());

      for (Long2ObjectMap.Entry<String> e : session.long2ObjectEntrySet()) {
         long packed = e.getLongKey();
         BlockPos pos = BlockPos.of(packed);
         // Chunk coordinates come from block >> 4, and the biome is sampled at the quart that
         // contains the block.
         if (level != null && level.isLoaded(pos)) {
            String actual = level.getChunk(pos.getX() >> 4, pos.getZ() >> 4)
               .getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()))
               .unwrapKey()
               .map(key -> key.identifier().toString())
               .orElse("");
            // A biome with no key gives an empty id and the cell is dropped, so every kept cell
            // has a non-empty id.
            if (!actual.isEmpty()) {
               actualById.put(packed, actual);
               edited.add(packed);
            }
         }
      }

      if (edited.isEmpty()) {
         return List.of();
      }

      Map<String, List<Long>> byIntent = new HashMap<>();

      // Groups by the biome id just read from the world, not by the session map's value.
      for (long packed : edited) {
         String intent = actualById.get(packed);
         byIntent.computeIfAbsent(intent, k -> new ArrayList<>()).add(packed);
      }

      Map<String, Long2ObjectOpenHashMap<Long>> parentByIntent = new HashMap<>();
      Map<String, List<Component>> compsByIntent = new HashMap<>();
      Map<String, Map<Long, Component>> rootToCompByIntent = new HashMap<>();

      // Split each biome group into connected components via union-find over face neighbours
      for (Map.Entry<String, List<Long>> group : byIntent.entrySet()) {
         Long2ObjectOpenHashMap<Long> parent = new Long2ObjectOpenHashMap<>();
         parentByIntent.put(group.getKey(), parent);

         for (long packed : group.getValue()) {
            // Every cell starts as its own root before any unions are made.
            parent.put(packed, (Long) packed);
         }

         for (long packed : group.getValue()) {
            // Only neighbours in the same biome group are present in parent, so components never
            // span two biomes.
            for (long n : neighbors(packed)) {
               if (parent.containsKey(n)) {
                  union(parent, packed, n);
               }
            }
         }

         Map<Long, Component> byRoot = new HashMap<>();
         List<Component> comps = new ArrayList<>();

         // Cells that share a root share one Component, which is created the first time that root
         // is seen.
         for (long packed : group.getValue()) {
            long root = find(parent, packed);
            Component comp = byRoot.get(root);
            if (comp == null) {
               comp = new Component(group.getKey());
               byRoot.put(root, comp);
               comps.add(comp);
            }

            comp.quarts.add(packed);
         }

         compsByIntent.put(group.getKey(), comps);
         rootToCompByIntent.put(group.getKey(), byRoot);
      }

      Map<Component, Set<Component>> adjacency = new HashMap<>();

      // Records an edge in both directions for every face contact between components of different
      // biomes.
      for (Map.Entry<String, List<Long>> group : byIntent.entrySet()) {
         Map<Long, Component> selfByRoot = rootToCompByIntent.get(group.getKey());

         for (long packed : group.getValue()) {
            Component self = selfByRoot.get(find(parentByIntent.get(group.getKey()), packed));

            for (long n : neighbors(packed)) {
               String otherIntent = actualById.get(n);
               if (otherIntent != null && !otherIntent.equals(group.getKey())) {
                  Map<Long, Component> otherByRoot = rootToCompByIntent.get(otherIntent);
                  if (otherByRoot != null) {
                     Long2ObjectOpenHashMap<Long> otherParent = parentByIntent.get(otherIntent);
                     Component other = otherParent.containsKey(n) ? otherByRoot.get(find(otherParent, n)) : null;
                     if (other != null && other != self) {
                        adjacency.computeIfAbsent(self, k -> new HashSet<>()).add(other);
                        adjacency.computeIfAbsent(other, k -> new HashSet<>()).add(self);
                     }
                  }
               }
            }
         }
      }

      List<Component> ordered = new ArrayList<>();

      for (List<Component> comps : compsByIntent.values()) {
         ordered.addAll(comps);
      }

      // Greedy colouring, largest components first, avoiding colours used by adjacent components
      ordered.sort((a, b) -> Integer.compare(b.quarts.size(), a.quarts.size()));
      Map<Component, Integer> colorOf = new HashMap<>();

      for (Component comp : ordered) {
         Set<Component> neighbors = adjacency.getOrDefault(comp, Set.of());
         // The biome's own colour wins unless a neighbour already coloured has taken it;
         // neighbours not yet coloured do not count.
         int preferred = preferredColor(comp.intent);
         if (neighbors.stream().noneMatch(n -> {
            Integer c = colorOf.get(n);
            return c != null && c == preferred;
         })) {
            colorOf.put(comp, preferred);
         } else {
            int chosen = -1;

            // Otherwise takes the first palette entry that no coloured neighbour uses.
            for (int candidate : PALETTE) {
               if (neighbors.stream().noneMatch(n -> {
                  Integer c = colorOf.get(n);
                  return c != null && c == candidate;
               })) {
                  chosen = candidate;
                  break;
               }
            }

            // All six entries are taken, so the entry is picked by list position and alpha is
            // lowered to 0x50; for example, position 8 takes PALETTE[2] at alpha 80.
            if (chosen < 0) {
               chosen = PALETTE[ordered.indexOf(comp) % PALETTE.length] & 0xFFFFFF | 0x50000000;
            }

            colorOf.put(comp, chosen);
         }
      }

      List<Box> boxes = new ArrayList<>();

      for (Component comp : ordered) {
         // Each component is merged on its own, so no box ever covers cells of two colours.
         mergeQuarts(comp.quarts, colorOf.getOrDefault(comp, FALLBACK_COLOR), boxes);
      }

      // Boxes appear in component order, so the cut keeps the boxes of the largest components.
      return boxes.size() > MAX_BOXES ? new ArrayList<>(boxes.subList(0, MAX_BOXES)) : boxes;
   }

   /**
    * Scans the brush's biome list for the first matching id and forces alpha to 0x6E (110), the
    * palette's alpha; an unknown id gets FALLBACK_COLOR and an empty id gets RESET_COLOR.
    */
   private static int preferredColor(String intent) {
      if (intent.isEmpty()) {
         return RESET_COLOR;
      } else {
         for (BiomeBrushController.BiomeEntry entry : BiomeBrushController.INSTANCE.allBiomesView()) {
            if (entry.id().equals(intent)) {
               return entry.color() & 0xFFFFFF | 0x6E000000;
            }
         }

         return FALLBACK_COLOR;
      }
   }

   /**
    * Steps of 4 blocks on each axis reach the six face-adjacent quarts; a neighbour matches only
    * if its key has the same offset inside its quart.
    */
   private static long[] neighbors(long packed) {
      BlockPos pos = BlockPos.of(packed);
      return new long[]{
         BlockPos.asLong(pos.getX() - 4, pos.getY(), pos.getZ()),
         BlockPos.asLong(pos.getX() + 4, pos.getY(), pos.getZ()),
         BlockPos.asLong(pos.getX(), pos.getY() - 4, pos.getZ()),
         BlockPos.asLong(pos.getX(), pos.getY() + 4, pos.getZ()),
         BlockPos.asLong(pos.getX(), pos.getY(), pos.getZ() - 4),
         BlockPos.asLong(pos.getX(), pos.getY(), pos.getZ() + 4)
      };
   }

   // Union-find root lookup with path compression
   private static long find(Long2ObjectOpenHashMap<Long> parent, long packed) {
      // Every key passed in must be in parent, as all callers ensure; the root is the entry whose
      // parent is itself, and the second loop points each visited entry straight at it.
      long root = packed;

      while (parent.get(root) != root) {
         root = parent.get(root);
      }

      while (packed != root) {
         long next = parent.get(packed);
         parent.put(packed, (Long) root);
         packed = next;
      }

      return root;
   }

   /**
    * Attaches a's root under b's root with no rank, so trees stay shallow only through the path
    * compression in find.
    */
   private static void union(Long2ObjectOpenHashMap<Long> parent, long a, long b) {
      long ra = find(parent, a);
      long rb = find(parent, b);
      if (ra != rb) {
         parent.put(ra, (Long) rb);
      }
   }

   // Merges quarts into boxes: vertical column runs, then runs along X, then stacked slabs along Y
   private static void mergeQuarts(List<Long> quarts, int color, List<Box> out) {
      Map<Long, List<int[]>> columns = new HashMap<>();

      for (long packed : quarts) {
         BlockPos pos = BlockPos.of(packed);
         int qx = QuartPos.fromBlock(pos.getX());
         int qy = QuartPos.fromBlock(pos.getY());
         int qz = QuartPos.fromBlock(pos.getZ());
         // qx goes in the high 32 bits and qz in the masked low 32 bits, so a negative qz cannot
         // overwrite qx; each cell is a span [qy, qy+1).
         columns.computeIfAbsent((long)qx << 32 | qz & 0xFFFFFFFFL, k -> new ArrayList<>()).add(new int[]{qy, qy + 1});
      }

      List<ColumnSeg> segs = new ArrayList<>();

      for (Map.Entry<Long, List<int[]>> col : columns.entrySet()) {
         int qx = (int)(col.getKey() >> 32);
         int qz = (int)(col.getKey() & 0xFFFFFFFFL);
         // Spans are sorted by start, and any span that starts at or before prevEnd is merged;
         // cells at qy 3, 4 and 5 become [3, 6), and duplicates fold in.
         col.getValue().sort(Comparator.comparingInt(a -> a[0]));
         // MIN_VALUE marks that no span is open yet in this column.
         int start = Integer.MIN_VALUE;
         int prevEnd = -1;

         for (int[] span : col.getValue()) {
            if (start == Integer.MIN_VALUE) {
               start = span[0];
               prevEnd = span[1];
            } else if (span[0] <= prevEnd) {
               prevEnd = Math.max(prevEnd, span[1]);
            } else {
               segs.add(new ColumnSeg(qx, qz, start, prevEnd));
               start = span[0];
               prevEnd = span[1];
            }
         }

         if (start != Integer.MIN_VALUE) {
            segs.add(new ColumnSeg(qx, qz, start, prevEnd));
         }
      }

      // This order puts segments with the same qyMin and qz next to each other in ascending qx, so
      // an X run is a sequence of consecutive entries.
      segs.sort(Comparator.comparingInt(ColumnSeg::qyMin).thenComparingInt(ColumnSeg::qz).thenComparingInt(ColumnSeg::qx));
      List<Slab> slabs = new ArrayList<>();
      int runStartX = -1;
      int runEndX = -1;
      ColumnSeg runHead = null;

      for (ColumnSeg cur : segs) {
         // Extends the run only for the next x with the same vertical range and z; segments at qx
         // 2, 3 and 4 become a slab with qx [2, 5).
         if (runHead != null
            && cur.qyMin() == runHead.qyMin()
            && cur.qyMax() == runHead.qyMax()
            && cur.qz() == runHead.qz()
            && cur.qx() == runEndX + 1) {
            runEndX = cur.qx();
         } else {
            if (runHead != null) {
               // qxMax is exclusive, hence runEndX + 1.
               slabs.add(new Slab(runStartX, runEndX + 1, runHead.qz(), runHead.qyMin(), runHead.qyMax()));
            }

            runHead = cur;
            runStartX = cur.qx();
            runEndX = cur.qx();
         }
      }

      if (runHead != null) {
         slabs.add(new Slab(runStartX, runEndX + 1, runHead.qz(), runHead.qyMin(), runHead.qyMax()));
      }

      slabs.sort(
         Comparator.comparingInt(Slab::qyMin)
            .thenComparingInt(Slab::qxMin)
            .thenComparingInt(Slab::qxMax)
            .thenComparingInt(Slab::qz)
      );
      Slab chainBase = null;
      Slab chainTop = null;

      for (Slab cur : slabs) {
         // Joins a slab onto the chain only when it comes right after the chain top in sorted
         // order and stackable accepts it.
         if (chainTop != null && stackable(chainTop, cur)) {
            chainTop = cur;
         } else {
            if (chainTop != null) {
               out.add(toBox(chainBase, chainTop.qyMax(), color));
            }

            chainBase = cur;
            chainTop = cur;
         }
      }

      if (chainTop != null) {
         out.add(toBox(chainBase, chainTop.qyMax(), color));
      }
   }

   private static boolean stackable(Slab a, Slab b) {
      // True when both slabs share an x range and z and b starts exactly where a ends.
      return a.qxMin() == b.qxMin() && a.qxMax() == b.qxMax() && a.qz() == b.qz() && a.qyMax() == b.qyMin();
   }

   /**
    * Multiplies quart coordinates by 4 to get block coordinates; a slab with qx [2, 5), qz 3, qy
    * [0, 2) becomes x 8..20, y 0..8, z 12..16.
    */
   private static Box toBox(Slab slab, int qyMax, int color) {
      return new Box(
         QuartPos.toBlock(slab.qxMin()),
         QuartPos.toBlock(slab.qyMin()),
         QuartPos.toBlock(slab.qz()),
         QuartPos.toBlock(slab.qxMax()),
         QuartPos.toBlock(qyMax),
         QuartPos.toBlock(slab.qz() + 1),
         color
      );
   }

   /**
    * The mapped view closes when the try block ends, before the slice of the same region is
    * returned for the pass to use.
    */
   private static GpuBufferSlice writeFrameUbo(Matrix4f viewRot, Matrix4f proj, Vec3 cameraPos) {
      if (frameUbo == null) {
         frameUbo = new MappableRingBuffer(() -> "GodMode Biome Frame UBO", 130, FRAME_UBO_SIZE);
      }

      try (GpuBufferSlice.MappedView view = frameUbo.currentBuffer().slice(0L, FRAME_UBO_SIZE).map(false, true)) {
         Std140Builder.intoBuffer(view.data())
            .putMat4f(viewRot)
            .putMat4f(proj)
            .putVec4((float)cameraPos.x, (float)cameraPos.y, (float)cameraPos.z, 1.0F);
      }

      return frameUbo.currentBuffer().slice(0L, FRAME_UBO_SIZE);
   }

   private static GpuBufferSlice writeBoxUbo(Box box, int index) {
      if (boxUbo == null) {
         int alignment = RenderSystem.getDevice().getDeviceInfo().limits().minUniformOffsetAlignment();
         // Rounds each block up to the device's uniform offset alignment; 48 bytes with an
         // alignment of 256 gives 256.
         boxBlockSize = Mth.roundToward(BOX_UBO_SIZE, alignment);
         boxUbo = new MappableRingBuffer(() -> "GodMode Biome Box UBO", 130, boxBlockSize * MAX_BOXES);
      }

      // Box i always takes the same offset within whichever buffer the ring currently points to.
      int offset = index * boxBlockSize;

      try (GpuBufferSlice.MappedView view = boxUbo.currentBuffer().slice(offset, boxBlockSize).map(false, true)) {
         ByteBuffer buf = view.data();
         Std140Builder.intoBuffer(buf)
            .putVec4(box.minX(), box.minY(), box.minZ(), 0.0F)
            .putVec4(box.maxX(), box.maxY(), box.maxZ(), 0.0F)
            .putVec4(ARGB.redFloat(box.color()), ARGB.greenFloat(box.color()), ARGB.blueFloat(box.color()), ARGB.alphaFloat(box.color()));
      }

      return boxUbo.currentBuffer().slice(offset, boxBlockSize);
   }

   private static void releaseUbos() {
      if (frameUbo != null) {
         frameUbo.close();
         frameUbo = null;
      }

      if (boxUbo != null) {
         boxUbo.close();
         boxUbo = null;
      }

      // Reset so the alignment is computed again when the box buffer is recreated.
      boxBlockSize = 0;
   }

   /**
    * Block coordinates, with min on the near faces and max on the far faces of the last quart;
    * color is packed ARGB.
    */
   record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int color) {
   }

   /**
    * Has no equals or hashCode override, so maps and sets keyed by it compare by identity.
    */
   private static final class Component {
      final String intent;
      final List<Long> quarts = new ArrayList<>();

      Component(String intent) {
         this.intent = intent;
      }
   }

   /**
    * One vertical run in a single column; qyMax is exclusive.
    */
   private record ColumnSeg(int qx, int qz, int qyMin, int qyMax) {
   }

   /**
    * A run along X that is one quart deep in Z; qxMax and qyMax are exclusive.
    */
   private record Slab(int qxMin, int qxMax, int qz, int qyMin, int qyMax) {
   }
}
