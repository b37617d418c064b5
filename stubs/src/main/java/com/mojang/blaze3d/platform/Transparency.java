// Stand-in for Minecraft's Transparency (not the real class): only what the mods call.
package com.mojang.blaze3d.platform;

public enum Transparency {
    NONE, CUTOUT, TRANSLUCENT;
}
