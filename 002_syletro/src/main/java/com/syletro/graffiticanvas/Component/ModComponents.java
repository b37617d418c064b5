/*
 * Registers five persistent data component types under the "graffiti-canvas" namespace, each with
 * a codec so that its value is saved with the item stack that carries it. The registrations are
 * static initializers, so they take effect when the class is first loaded, and initialize() exists
 * to trigger that load. Two codecs adapt Mojang's stream and buffer codecs to plain arrays for use
 * by the array-valued components.
 */
package com.syletro.graffiticanvas.Component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ModComponents {
    /**
     * Decoding collects the IntStream into an array and always succeeds. Encoding streams the
     * array back out.
     */
    public static final Codec<int[]> INT_ARRAY = Codec.INT_STREAM.comapFlatMap((input) -> DataResult.success(input.toArray()), IntStream::of);
    /**
     * Decoding returns the buffer's backing array through array(), so the buffer must be
     * array-backed. Encoding wraps the array as it is.
     */
    public static final Codec<byte[]> BYTE_ARRAY = Codec.BYTE_BUFFER.comapFlatMap((input) -> DataResult.success(input.array()), ByteBuffer::wrap);

    public static final DataComponentType<int[]> CANVAS_COLORS_TYPE = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.fromNamespaceAndPath("graffiti-canvas", "canvas_colors_component"),
            DataComponentType.<int[]>builder().persistent(INT_ARRAY).build()
    );

    public static final DataComponentType<UUID> UUID = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.fromNamespaceAndPath("graffiti-canvas", "uuid"),
            DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC).build()
    );

    public static final DataComponentType<String> IMAGE_PATH = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.fromNamespaceAndPath("graffiti-canvas", "image_path_component"),
            DataComponentType.<String>builder().persistent(Codec.STRING).build()
    );

    public static final DataComponentType<Float> LOAD_PROGRESS = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.fromNamespaceAndPath("graffiti-canvas", "load_progress_component"),
            DataComponentType.<Float>builder().persistent(Codec.FLOAT).build()
    );

    public static final DataComponentType<int[]> PREVIEW_COLORS = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.fromNamespaceAndPath("graffiti-canvas", "preivew_colors_component"),
            DataComponentType.<int[]>builder().persistent(INT_ARRAY).build()
    );

    /**
     * Has no body: calling it only loads the class, which runs the static registrations above.
     */
    public static void initialize() {
    }
}
