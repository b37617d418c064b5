// Stand-in for Minecraft's Language (not the real class): en_us translations from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) { this.entries = entries; }

    public static Language getInstance() {
        if (instance == null) instance = new Language(loadDefault());
        return instance;
    }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    /**
     * Reads the en_us file of every namespace found on the classpath, where Minecraft's default
     * language reads only assets/minecraft/lang/en_us.json.
     */
    private static Map<String, String> loadDefault() {
        Map<String, String> entries = new HashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = Language.class.getClassLoader();
            // Jars are also found by their manifest, as a jar need not list the "assets" folder itself.
            List<URL> roots = new ArrayList<>(Collections.list(loader.getResources("assets")));
            roots.addAll(Collections.list(loader.getResources("META-INF/MANIFEST.MF")));
            Set<String> jarsDone = new HashSet<>();
            for (URL root : roots) {
                URI uri = root.toURI();
                if (uri.getScheme().equals("jar")) {
                    URI jar = URI.create(uri.toString().substring(0, uri.toString().indexOf("!/") + 2));
                    if (!jarsDone.add(jar.toString())) continue;
                    FileSystem fs;
                    try { fs = FileSystems.newFileSystem(jar, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(jar); }
                    if (Files.isDirectory(fs.getPath("/assets"))) load(fs.getPath("/assets"), entries);
                } else if (root.getPath().endsWith("assets")) load(Path.of(uri), entries);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the lang files", e);
        }
        return entries;
    }

    private static void load(Path assets, Map<String, String> entries) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path file = ns.resolve("lang").resolve("en_us.json");
                if (!Files.isRegularFile(file)) continue;
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    // Values are kept exactly as written, while Minecraft's loader also rewrites
                    // %d and %f style placeholders to %s.
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                        entries.put(e.getKey(), e.getValue().getAsString());
                } catch (RuntimeException e) {
                    throw new UncheckedIOException(new IOException("Bad lang file " + file, e));
                }
            }
        }
    }
}
