/*
 * Holds a decoded image as its id, its width and height, and one color int per pixel, indexed by
 * row * width + column. CODEC writes these four fields, and STREAM_CODEC sends an instance over
 * the network through that codec. getPreviewColors builds a grid of at most 16 by 16 samples on
 * its first call and caches it. The cache belongs to neither codec, so a decoded copy rebuilds it.
 */
package com.syletro.graffiticanvas.ImageData;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syletro.graffiticanvas.Component.ModComponents;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class ImageData {
    /**
     * These bound the preview grid, not the image itself.
     */
    public static final int MAX_WIDTH = 16;
    public static final int MAX_HEIGHT = 16;

    public final UUID uuid;
    public final int width, height;
    public final int[] colors;
    private int[] previewColors;


    public static final Codec<ImageData> CODEC = RecordCodecBuilder.create((instance) -> instance.group(
            UUIDUtil.CODEC.fieldOf("uuid").forGetter(ImageData::getUUID),
            Codec.INT.fieldOf("width").forGetter(ImageData::getWidth),
            Codec.INT.fieldOf("height").forGetter(ImageData::getHeight),
            ModComponents.INT_ARRAY.fieldOf("colors").forGetter(ImageData::getColors)
    ).apply(instance, (uuid, width, height, colors) -> new ImageData(uuid, width, height, colors)));

    /**
     * The whole object is encoded through CODEC, and the decoded instance is passed to the copy
     * constructor, so previewColors starts out empty again.
     */
    public static final StreamCodec<ByteBuf, ImageData> STREAM_CODEC =  StreamCodec.composite(
            ByteBufCodecs.fromCodec(ImageData.CODEC), ImageData::getSelf,
            ImageData::new
    );

    /**
     * Shares the source's colors array instead of copying it, and leaves previewColors unset.
     */
    public ImageData(ImageData imageData) {
        this.uuid = imageData.uuid;
        this.width = imageData.width;
        this.height = imageData.height;
        this.colors = imageData.colors;
    }

    public ImageData(UUID uuid, int width, int height, int[] colors) {
        this.uuid = uuid;
        this.width = width;
        this.height = height;
        this.colors = colors;
    }

    public ImageData getSelf() {return this;}

    public UUID getUUID() {return this.uuid;}
    public int getWidth() {return this.width;}
    public int getHeight() {return this.height;}
    public int[] getColors() {return this.colors;}

    /**
     * Get a preview of colors
     * @return preview colors data, the first two entries being its width and height
     */
    public int[] getPreviewColors(){
        // Example: a 40×20 image gives xSpace 2, ySpace 1, w 16 and h 16. That makes an array of
        // 258 ints, and preview cell (i, j) reads colors[j * 40 + i * 2]. A side under 16 keeps a
        // step of 1 and its full length.
        if (this.previewColors == null){
            int xSpace = Math.max(1, width / MAX_WIDTH);
            int ySpace = Math.max(1, height / MAX_HEIGHT);
            int w = Math.min(width, MAX_WIDTH);
            int h = Math.min(height, MAX_HEIGHT);
            previewColors = new int[w * h + 2];
            previewColors[0] = w;
            previewColors[1] = h;
            for (int j = 0, i = 0, y = 0; j < h ; ++j, y += ySpace){
                for (int x = 0; i < w; ++i, x += xSpace){
                    int index = y * width + x;
                    previewColors[j * w + i + 2] = colors[index];
                }
                i = 0;
            }
        }
        return previewColors;
    }
}
