/*
 * Holds the brush masks read from PNG files in the game directory's brush folder, along with the
 * GPU textures that show them. load writes any missing generated default PNGs into the folder,
 * reads every PNG in lower-cased name order into a BrushShape, falls back to an in-memory sphere
 * if none loads, and hands the first shape to BrushState. Three lists stay index-aligned: the
 * shape, its DynamicTexture, and that texture's registered Identifier. Icons are built on the
 * first iconLocation or maskView query. close frees them on the client thread and resets the
 * library so the next load rescans the folder.
 */
package com.syletro.client.godmode.brush;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.syletro.GodMode;
import com.syletro.client.GodModeClient;
import com.syletro.client.godmode.render.BrushState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/** 笔刷库：扫描 .minecraft/godmode/brushes/*.png 作为笔刷，每个笔刷一个掩码 alpha 数组与一张掩码图标。 */
public final class BrushLibrary {
	public static final BrushLibrary INSTANCE = new BrushLibrary();

	public static final String CIRCLE_NAME = "circle";
	public static final String SPHERE_NAME = "sphere";

	private static final int DEFAULT_SIZE = 64;

	/**
	 * Index i in shapes, iconByShape and iconLocations describes one brush. addShape grows all
	 * three together, and the icon slots stay null until ensureIcon fills them.
	 */
	private final List<BrushShape> shapes = new ArrayList<>();
	private final List<DynamicTexture> iconByShape = new ArrayList<>();
	private final List<Identifier> iconLocations = new ArrayList<>();
	private boolean loaded;

	private BrushLibrary() {
	}

	public static Path brushesDir() {
		return FabricLoader.getInstance().getGameDir().resolve("godmode").resolve("brushes");
	}

	/** 首次加载：建目录并写入缺失的默认笔刷 PNG、读出全部笔刷；一个都没有时退回内置球形笔刷。 */
	public void load() {
		// Repeat calls do nothing until close clears the flag, so shapes are never appended twice.
		if (loaded) {
			return;
		}
		loaded = true;
		try {
			// A failure is only logged, so loading continues and can still reach the sphere
			// fallback below.
			Files.createDirectories(brushesDir());
		} catch (IOException e) {
			GodModeClient.LOGGER.error("无法创建笔刷目录 {}", brushesDir(), e);
		}
		ensureDefaultBrushes();
		try (Stream<Path> files = Files.list(brushesDir())) {
			// Sorting by lower-cased name fixes the order regardless of case, and that order
			// decides which brush becomes the initial BrushState shape.
			List<Path> pngs = files
					.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
					.sorted(Comparator.comparing(p -> p.getFileName().toString().toLowerCase(Locale.ROOT)))
					.toList();
			for (Path png : pngs) {
				String name = png.getFileName().toString();
				// Drops the four-character extension the filter matched, e.g. "Test_Ring.PNG"
				// gives "Test_Ring".
				name = name.substring(0, name.length() - 4);
				try (NativeImage image = NativeImage.read(Files.newInputStream(png))) {
					addShape(readShape(name, image));
				} catch (IOException e) {
					// A file that fails to read is skipped, and the remaining files still load.
					GodModeClient.LOGGER.error("读取笔刷 {} 失败，跳过", png, e);
				}
			}
		} catch (IOException e) {
			GodModeClient.LOGGER.error("扫描笔刷目录失败 {}", brushesDir(), e);
		}
		// Uses the same formula as generateSphere but exists only in memory, so a brush is
		// available even when the folder cannot be written or read.
		if (shapes.isEmpty()) {
			float[] alpha = new float[DEFAULT_SIZE * DEFAULT_SIZE];
			float center = (DEFAULT_SIZE - 1) * 0.5F;
			float radius = DEFAULT_SIZE * 0.5F;
			for (int y = 0; y < DEFAULT_SIZE; y++) {
				for (int x = 0; x < DEFAULT_SIZE; x++) {
					float dx = x - center;
					float dy = y - center;
					// Linear falloff from the centre: with size 64 the centre is 31.5 and the
					// radius is 32, so pixel (31,31) gets about 0.98 and corner (0,0) lies about
					// 44.5 away, which clamps to 0.
					alpha[y * DEFAULT_SIZE + x] = Math.max(0F, 1F - (float) Math.sqrt(dx * dx + dy * dy) / radius);
				}
			}
			addShape(new BrushShape(SPHERE_NAME, DEFAULT_SIZE, alpha));
		}
		// The fallback guarantees at least one shape here, so get(0) cannot fail.
		BrushState.INSTANCE.setShape(shapes.get(0));
		GodModeClient.LOGGER.info("已加载 {} 个笔刷：{}", shapes.size(), shapes.stream().map(BrushShape::name).toList());
	}

	/** 释放所有掩码图标纹理并清空笔刷列表，下次 load 时重新读取。 */
	public void close() {
		Minecraft minecraft = Minecraft.getInstance();
		// Texture release must run on the client thread. From any other thread the call is queued
		// and returns at once, so the reset happens later.
		if (!minecraft.isSameThread()) {
			minecraft.execute(this::close);
			return;
		}
		// Only slots whose icon was actually built hold a registered location to release.
		for (int i = 0; i < iconLocations.size(); i++) {
			DynamicTexture icon = iconByShape.get(i);
			if (icon != null) {
				minecraft.getTextureManager().release(iconLocations.get(i));
				icon.close();
			}
		}
		iconByShape.clear();
		iconLocations.clear();
		shapes.clear();
		loaded = false;
		BrushState.INSTANCE.setShape(null);
	}

	/**
	 * Returns a copy so callers cannot break the alignment of the three lists.
	 */
	public List<BrushShape> shapes() {
		return List.copyOf(shapes);
	}

	/** 笔刷掩码图标纹理的资源位置，首次查询时按需上传。 */
	public Identifier iconLocation(BrushShape shape) {
		ensureIcon(shape);
		// Returns null for a shape this library no longer holds, such as one kept from before
		// close.
		int index = shapes.indexOf(shape);
		return index < 0 ? null : iconLocations.get(index);
	}

	/** 笔刷掩码图标的纹理视图，首次查询时按需上传。 */
	public GpuTextureView maskView(BrushShape shape) {
		ensureIcon(shape);
		int index = shapes.indexOf(shape);
		if (index < 0) {
			return null;
		}
		DynamicTexture icon = iconByShape.get(index);
		return icon == null ? null : icon.getTextureView();
	}

	private void ensureIcon(BrushShape shape) {
		int index = shapes.indexOf(shape);
		// Skips unknown shapes and icons that are already uploaded, so each brush registers at
		// most one texture.
		if (index < 0 || iconByShape.get(index) != null) {
			return;
		}
		DynamicTexture icon = new DynamicTexture(() -> "GodMode brush icon " + shape.name(), buildIconImage(shape));
		// The index keeps names that sanitize to the same path, such as "My Brush" and "mybrush", apart.
		Identifier location = GodMode.id("brush/" + sanitize(shape.name()) + "_" + index);
		iconByShape.set(index, icon);
		iconLocations.set(index, location);
		Minecraft.getInstance().getTextureManager().register(location, icon);
	}

	private static String sanitize(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toLowerCase(Locale.ROOT).toCharArray()) {
			// Lower-cases the name, then keeps only characters allowed in an identifier path. For
			// example, "My Brush!" becomes "mybrush", and a name with nothing left becomes
			// "unnamed".
			if (Identifier.validPathChar(c)) {
				sb.append(c);
			}
		}
		return sb.isEmpty() ? "unnamed" : sb.toString();
	}

	private void addShape(BrushShape shape) {
		shapes.add(shape);
		iconByShape.add(null);
		iconLocations.add(null);
	}

	private static void ensureDefaultBrushes() {
		Path dir = brushesDir();
		// Each image is generated even when the file exists; writeIfMissing closes it either way.
		writeIfMissing(dir.resolve(CIRCLE_NAME + ".png"), generateCircle(CIRCLE_NAME, DEFAULT_SIZE));
		writeIfMissing(dir.resolve(SPHERE_NAME + ".png"), generateSphere(SPHERE_NAME, DEFAULT_SIZE));
		ensureTestBrushes(dir);
	}

	private static void ensureTestBrushes(Path dir) {
		writeIfMissing(dir.resolve("test_ring.png"), generateRing("test_ring", DEFAULT_SIZE));
		writeIfMissing(dir.resolve("test_square.png"), generateSquare("test_square", DEFAULT_SIZE));
		writeIfMissing(dir.resolve("test_diamond.png"), generateDiamond("test_diamond", DEFAULT_SIZE));
		writeIfMissing(dir.resolve("test_gauss.png"), generateGauss("test_gauss", DEFAULT_SIZE));
		writeIfMissing(dir.resolve("test_stripes.png"), generateStripes("test_stripes", DEFAULT_SIZE));
		writeIfMissing(dir.resolve("test_noise.png"), generateNoise("test_noise", DEFAULT_SIZE));
	}

	private static NativeImage generateRing(String name, int size) {
		float[] alpha = new float[size * size];
		float center = (size - 1) * 0.5F;
		// Fills the band between the outer radius and a third of it. With size 64 that is
		// distances from about 10.3 to 31.
		float radius = size * 0.5F - 1F;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				float dist = (float) Math.sqrt(Math.pow(x - center, 2) + Math.pow(y - center, 2));
				alpha[y * size + x] = (dist <= radius && dist >= radius / 3F) ? 1F : 0F;
			}
		}
		return toImage(name, size, alpha);
	}

	private static NativeImage generateSquare(String name, int size) {
		float[] alpha = new float[size * size];
		// Leaves a 6-pixel transparent border, so with size 64 the opaque block is 52 by 52.
		for (int y = 6; y < size - 6; y++) {
			for (int x = 6; x < size - 6; x++) {
				alpha[y * size + x] = 1F;
			}
		}
		return toImage(name, size, alpha);
	}

	private static NativeImage generateDiamond(String name, int size) {
		float[] alpha = new float[size * size];
		float center = (size - 1) * 0.5F;
		float radius = size * 0.5F - 1F;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Uses Manhattan distance, so the filled region is a diamond touching one pixel
				// inside each edge.
				float dist = Math.abs(x - center) + Math.abs(y - center);
				alpha[y * size + x] = dist <= radius ? 1F : 0F;
			}
		}
		return toImage(name, size, alpha);
	}

	private static NativeImage generateGauss(String name, int size) {
		float[] alpha = new float[size * size];
		float center = (size - 1) * 0.5F;
		// With size 64, sigma is about 10.67, so alpha is about 1 at the centre and about 0.013 at
		// the middle of an edge, 31.5 pixels away.
		float sigma = size / 6F;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				float dx = x - center;
				float dy = y - center;
				float d2 = dx * dx + dy * dy;
				alpha[y * size + x] = (float) Math.exp(-d2 / (2F * sigma * sigma));
			}
		}
		return toImage(name, size, alpha);
	}

	private static NativeImage generateStripes(String name, int size) {
		float[] alpha = new float[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Alternates 8-pixel cells in both axes. For example, (10,3) falls in cell sum 1 +
				// 0, which is odd, so it gets 0.
				boolean check = ((x / 8) + (y / 8)) % 2 == 0;
				alpha[y * size + x] = check ? 1F : 0F;
			}
		}
		return toImage(name, size, alpha);
	}

	private static NativeImage generateNoise(String name, int size) {
		// A fixed seed makes every regeneration of this file identical.
		Random random = new Random(24787L);
		float[] alpha = new float[size * size];
		for (int i = 0; i < alpha.length; i++) {
			alpha[i] = random.nextFloat();
		}
		return toImage(name, size, alpha);
	}

	private static void writeIfMissing(Path file, NativeImage image) {
		// Existing files, including ones a user has edited, are never overwritten.
		if (Files.exists(file)) {
			image.close();
			return;
		}
		try {
			image.writeToFile(file);
			GodModeClient.LOGGER.info("已生成默认笔刷 {}", file);
		} catch (IOException e) {
			GodModeClient.LOGGER.error("写入默认笔刷 {} 失败", file, e);
		} finally {
			image.close();
		}
	}

	private static BrushShape readShape(String name, NativeImage image) {
		// A non-square image is cropped to its top-left square; a 100x64 image reads only columns
		// 0 to 63.
		int size = Math.min(image.getWidth(), image.getHeight());
		float[] alpha = new float[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int abgr = image.getPixel(x, y);
				// Only the top byte of the ABGR pixel, alpha, is used; colour channels are
				// ignored.
				alpha[y * size + x] = (abgr >>> 24) / 255F;
			}
		}
		return new BrushShape(name, size, alpha);
	}

	/** 白色 RGB + 掩码 alpha，作为图标采样时用掩码 alpha 染色。 */
	private static NativeImage buildIconImage(BrushShape shape) {
		NativeImage image = new NativeImage(shape.size(), shape.size(), false);
		for (int y = 0; y < shape.size(); y++) {
			for (int x = 0; x < shape.size(); x++) {
				// Uses the same white RGB plus mask-alpha packing as toImage, so the icon matches
				// the source PNG's alpha after rounding.
				int a = Math.round(shape.alphaAt(x, y) * 255F);
				image.setPixelABGR(x, y, (a << 24) | 0xFFFFFF);
			}
		}
		return image;
	}

	private static NativeImage generateCircle(String name, int size) {
		float[] alpha = new float[size * size];
		float center = (size - 1) * 0.5F;
		float radius = size * 0.5F - 1F;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				float dx = x - center;
				float dy = y - center;
				// Produces a hard edge at radius 31 for size 64, with no partial alpha.
				alpha[y * size + x] = (dx * dx + dy * dy) <= radius * radius ? 1F : 0F;
			}
		}
		return toImage(name, size, alpha);
	}

	private static NativeImage generateSphere(String name, int size) {
		float[] alpha = new float[size * size];
		float center = (size - 1) * 0.5F;
		float radius = size * 0.5F;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				float dx = x - center;
				float dy = y - center;
				// Distance is normalised to half the size, so alpha falls linearly to 0 at 32
				// pixels and stays 0 in the corners.
				float dist = (float) Math.sqrt(dx * dx + dy * dy) / radius;
				alpha[y * size + x] = Math.max(0F, 1F - dist);
			}
		}
		return toImage(name, size, alpha);
	}

	private static NativeImage toImage(String name, int size, float[] alpha) {
		NativeImage image = new NativeImage(size, size, false);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Rounds to the nearest byte, e.g. 0.5 gives 128. RGB is always white, so the PNG
				// carries the mask only in alpha.
				int a = Math.round(alpha[y * size + x] * 255F);
				image.setPixelABGR(x, y, (a << 24) | 0xFFFFFF);
			}
		}
		return image;
	}
}
