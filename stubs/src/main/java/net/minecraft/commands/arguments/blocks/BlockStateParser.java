// Stand-in for Minecraft's BlockStateParser (not the real class): "namespace:block[prop=value,...]" <-> BlockState.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
    private BlockStateParser() { }

    public static String serialize(BlockState state) {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        if (state.getProperties().isEmpty()) return id;
        return id + state.getProperties().stream().map(p -> p.getName() + "=" + valueName(p, state)).collect(Collectors.joining(",", "[", "]"));
    }

    private static <T extends Comparable<T>> String valueName(Property<T> property, BlockState state) { return property.getName(state.getValue(property)); }

    public static BlockResult parseForBlock(HolderLookup<Block> blocks, String input, boolean allowNbt) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        int start = reader.getCursor();
        while (reader.canRead() && (Identifier.validPathChar(reader.peek()) || reader.peek() == ':')) reader.skip();
        String idText = input.substring(start, reader.getCursor());
        Identifier id = Identifier.tryParse(idText);
        if (id == null) throw reader.error("Invalid block id '" + idText + "'", start);
        Optional<Holder.Reference<Block>> block = blocks.get(id);
        if (block.isEmpty()) throw reader.error("Unknown block type '" + id + "'", start);
        BlockState state = block.get().value().defaultBlockState();
        Map<Property<?>, Comparable<?>> properties = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            // Unlike Minecraft's parser, this loop skips no whitespace around names, '=' or ',',
            // so input such as "stone[ a = b ]" fails here.
            while (reader.canRead() && reader.peek() != ']') {
                int at = reader.getCursor();
                String name = reader.readUnquotedString();
                Property<?> property = state.getBlock().getStateDefinition().getProperty(name);
                if (property == null) throw reader.error("Block " + id + " does not have property '" + name + "'", at);
                if (properties.containsKey(property)) throw reader.error("Property '" + name + "' can only be set once for block " + id, at);
                if (!reader.canRead() || reader.read() != '=') throw reader.error("Expected value for property '" + name + "' on block " + id, at);
                int valueAt = reader.getCursor();
                String value = reader.readUnquotedString();
                state = withValue(state, property, value, properties, () -> reader.error("Block " + id + " does not accept '" + value + "' for " + name + " property", valueAt));
                if (reader.canRead() && reader.peek() == ',') reader.skip();
                else if (!reader.canRead() || reader.peek() != ']') throw reader.error("Expected end of properties", reader.getCursor());
            }
            if (!reader.canRead()) throw reader.error("Expected end of properties", reader.getCursor());
            reader.skip();
        }
        if (reader.canRead() && reader.peek() == '{' && !allowNbt) throw reader.error("Block data (NBT) is not allowed here", reader.getCursor());
        // With allowNbt true, a '{' still ends here as trailing data, whereas Minecraft's parser
        // reads the block NBT into its result.
        if (reader.canRead()) throw reader.error("Unexpected trailing data", reader.getCursor());
        return new BlockResult(state);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value, Map<Property<?>, Comparable<?>> properties,
                                                                  java.util.function.Supplier<CommandSyntaxException> error) throws CommandSyntaxException {
        Optional<T> parsed = property.getValue(value);
        if (parsed.isEmpty()) throw error.get();
        properties.put(property, parsed.get());
        return state.setValue(property, parsed.get());
    }

    /**
     * Holds only the state, whereas Minecraft's result also carries the parsed property map and
     * any block NBT.
     */
    public record BlockResult(BlockState blockState) { }
}
