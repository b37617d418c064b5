// Stand-in for Minecraft's UpgradeData (not the real class): the stand-in never upgrades old chunks.
package net.minecraft.world.level.chunk;

public final class UpgradeData {
    public static final UpgradeData EMPTY = new UpgradeData();

    private UpgradeData() {
    }
}
