// Stand-in for Fabric API's ModPackResourcesUtil (not the real code): only the shared Gson the mods use.
package net.fabricmc.fabric.impl.resource.pack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class ModPackResourcesUtil {
	public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
}
