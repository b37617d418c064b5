// Stand-in for Minecraft's CommandBuildContext (not the real class): registry lookups for building commands.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple() {
        return new CommandBuildContext() { };
    }
}
