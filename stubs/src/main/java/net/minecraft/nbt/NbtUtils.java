// Stand-in for Minecraft's NbtUtils (not the real class): block states as {Name, Properties} compounds, read and written.
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() { }

    /** Unknown block names give air; unknown properties or values are skipped. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        // A name that does not parse gives air through tryParse, where Minecraft's parse throws
        // instead.
        Identifier id = tag.getString("Name").map(Identifier::tryParse).orElse(null);
        Optional<Block> block = id == null ? Optional.empty() : blocks.get(id).map(h -> h.value());
        if (block.isEmpty()) return Blocks.AIR.defaultBlockState();
        BlockState state = block.get().defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("Properties");
        for (String name : properties.keySet()) {
            Property<?> property = block.get().getStateDefinition().getProperty(name);
            if (property != null) state = withValue(state, property, properties.getStringOr(name, ""));
        }
        return state;
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        if (!state.getProperties().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Property<?> property : state.getProperties()) properties.putString(property.getName(), valueName(property, state));
            tag.put("Properties", properties);
        }
        return tag;
    }

    private static <T extends Comparable<T>> String valueName(Property<T> property, BlockState state) { return property.getName(state.getValue(property)); }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        // A value the property does not know leaves the state unchanged without the warning
        // Minecraft logs.
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
