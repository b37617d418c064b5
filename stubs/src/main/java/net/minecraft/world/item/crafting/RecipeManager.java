// Stand-in for Minecraft's RecipeManager (not the real class): the recipes of every data/<ns>/recipe/*.json on the classpath.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recipes are read from every data folder on the classpath when this is constructed; Minecraft
 * instead fills its recipe manager from data packs during a resource reload.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private final Map<Identifier, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** Loads the recipe files now; a file whose type names no registered serializer, or that does not decode, is skipped with a log line. */
    public RecipeManager() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (Enumeration<URL> roots = loader.getResources("data"); roots.hasMoreElements(); ) {
                URI uri = roots.nextElement().toURI();
                Path data;
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                    data = fs.getPath("/data");
                } else {
                    data = Path.of(uri);
                }
                try (Stream<Path> files = Files.walk(data)) {
                    files.filter(f -> f.getNameCount() - data.getNameCount() == 3 && f.getParent().getFileName().toString().equals("recipe")
                            && f.toString().endsWith(".json")).forEach(file -> read(data, file));
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not list recipe files", e);
        }
    }

    private void read(Path data, Path file) {
        String name = file.getFileName().toString();
        Identifier id = Identifier.fromNamespaceAndPath(data.relativize(file).getName(0).toString(), name.substring(0, name.length() - 5));
        try (Reader reader = Files.newBufferedReader(file)) {
            CompoundTag json = (CompoundTag) toTag(JsonParser.parseReader(reader));
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.tryParse(json.getStringOr("type", "")));
            if (serializer == null) {
                LOGGER.warn("Recipe {} has an unknown type {}", id, json.get("type"));
                return;
            }
            recipes.put(id, new RecipeHolder<>(id, serializer.codec().decode(json).getOrThrow()));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read recipe {}: {}", id, e.toString());
        }
    }

    /**
     * Recipe JSON is decoded through NBT tags here, so a whole number such as 2.0 arrives as the
     * int 2 and true as the byte 1; Minecraft decodes recipe JSON with JSON ops.
     */
    private static Tag toTag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> tag.put(e.getKey(), toTag(e.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(toTag(e)));
            return list;
        }
        if (json.getAsJsonPrimitive().isBoolean()) return ByteTag.valueOf((byte) (json.getAsBoolean() ? 1 : 0));
        if (json.getAsJsonPrimitive().isNumber()) {
            double value = json.getAsDouble();
            return value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE ? IntTag.valueOf((int) value) : DoubleTag.valueOf(value);
        }
        return StringTag.valueOf(json.getAsString());
    }

    /** The first recipe of that type which matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes.values())
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) holder);
        return Optional.empty();
    }
}
