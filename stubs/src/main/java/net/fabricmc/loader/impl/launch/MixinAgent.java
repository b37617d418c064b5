// Stand-in for Fabric Loader's launcher (not the real code): a Java agent that boots the real Mixin library.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
	private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
	private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);

	public static void premain(String arguments, Instrumentation instrumentation) {
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (JsonObject mod : FabricLoaderImpl.readModJsons()) {
			if (!mod.has("mixins")) continue;
			for (JsonElement entry : mod.getAsJsonArray("mixins")) {
				// An entry is a config name, or {"config": name, "environment": "client" | "server" | "*"}; this game is a client.
				if (entry.isJsonPrimitive()) Mixins.addConfiguration(entry.getAsString());
				else if (!entry.getAsJsonObject().has("environment") || !entry.getAsJsonObject().get("environment").getAsString().equals("server"))
					Mixins.addConfiguration(entry.getAsJsonObject().get("config").getAsString());
			}
		}
		MixinServiceStandIn.gotoDefaultPhase();
		IMixinTransformer transformer = MixinServiceStandIn.createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (loader == null || name == null || redefined != null || TRANSFORMING.get() || skipped(name)) return null;
				TRANSFORMING.set(true);
				try {
					String className = name.replace('/', '.');
					byte[] result = transformer.transformClassBytes(className, className, bytes);
					if (result != bytes) LOGGER.info("Applied mixins to {}", className);
					return result == bytes ? null : result;
				} catch (Throwable failure) {
					// An exception here would load the class unmixed; bytes that are no class make its loading fail loudly instead.
					failure.printStackTrace();
					return new byte[] {0};
				} finally {
					TRANSFORMING.set(false);
				}
			}
		});
	}

	private static boolean skipped(String name) {
		return name.startsWith("java/") || name.startsWith("jdk/") || name.startsWith("sun/") || name.startsWith("com/sun/")
				|| name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/") || name.startsWith("com/google/");
	}
}
