// Stand-in for Fabric Loader's ModInitializer (not the real code): the "main" entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
