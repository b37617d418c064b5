// Stand-in for Fabric API's FabricDataGenerator (not the real code): the mods register no providers, so it holds nothing.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
