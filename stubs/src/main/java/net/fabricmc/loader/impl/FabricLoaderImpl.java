// Stand-in for Fabric Loader (not the real code): reads every fabric.mod.json on the classpath and calls the entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.fabricmc.loader.api.FabricLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
	private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
	private Path gameDir = Path.of("").toAbsolutePath();

	public static List<JsonObject> readModJsons() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return mods;
	}

	public void setGameDir(Path gameDir) {
		this.gameDir = gameDir.toAbsolutePath();
	}

	@Override
	public Path getGameDir() {
		return gameDir;
	}

	@Override
	public Path getConfigDir() {
		Path config = gameDir.resolve("config");
		try {
			Files.createDirectories(config);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return config;
	}

	/** Creates every mod's entrypoints under this key and hands each to the caller, logging each start. */
	public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<T> call) {
		for (JsonObject mod : readModJsons()) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has(key)) continue;
			for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
				String className = entry.isJsonPrimitive() ? entry.getAsString() : entry.getAsJsonObject().get("value").getAsString();
				LOGGER.info("Starting {} entrypoint {} of mod {}", key, className, mod.get("id").getAsString());
				try {
					// Only a public no-argument constructor is tried here. Fabric's default
					// adapter also accepts class::member values, and an entry's "adapter" key can
					// pick another language adapter; this stub ignores both.
					call.accept(type.cast(Class.forName(className).getConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create entrypoint " + className, e);
				}
			}
		}
	}
}
