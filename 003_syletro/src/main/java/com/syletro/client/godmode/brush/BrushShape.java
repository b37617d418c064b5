/*
 * Holds one square alpha mask stored row by row at index y*size+x, with its size checked against
 * the array at construction.
 */
package com.syletro.client.godmode.brush;

/** 笔刷形状：名称加一个 size*size 的灰度 alpha 采样数组。 */
public final class BrushShape {
	private final String name;
	private final int size;
	private final float[] alpha;

	public BrushShape(String name, int size, float[] alpha) {
		if (size <= 0 || alpha.length != size * size) {
			throw new IllegalArgumentException("alpha 数组尺寸必须为 size*size");
		}
		this.name = name;
		this.size = size;
		this.alpha = alpha;
	}

	public String name() {
		return name;
	}

	public int size() {
		return size;
	}

	/** 归一化坐标 u,v∈[0,1) 处的掩码 alpha，越界返回 0。 */
	public float sample(float u, float v) {
		// With size 64, u = 0.5 maps to column 32. The explicit u < 0 test is needed because a
		// small negative u would truncate to 0.
		int x = (int) (u * size);
		int y = (int) (v * size);
		return u < 0F || v < 0F || x >= size || y >= size ? 0F : this.alpha[y * size + x];
	}

	public float alphaAt(int x, int y) {
		return this.alpha[y * size + x];
	}
}
