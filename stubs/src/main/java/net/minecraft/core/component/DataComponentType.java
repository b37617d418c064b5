// Stand-in for Minecraft's DataComponentType (not the real class): a typed key for item data.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;

public final class DataComponentType<T> {
    private DataComponentType() { }

    public static <T> Builder<T> builder() { return new Builder<>(); }

    public String toString() { return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }

    public static final class Builder<T> {
        public Builder<T> persistent(Codec<T> codec) { return this; }

        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
