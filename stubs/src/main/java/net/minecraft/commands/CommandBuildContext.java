// Stand-in for Minecraft's CommandBuildContext (not the real class): the context handed to command registration.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple() {
        return new CommandBuildContext() { };
    }
}
