// Stand-in for Minecraft's FilterMode (not the real class).
package com.mojang.renderpearl.api.textures;

public enum FilterMode { NEAREST, LINEAR }
