// Stand-in for Minecraft's FeatureFlagSet (not the real class): the stand-in world enables the vanilla features only.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
