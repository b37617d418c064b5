// Stand-in for Minecraft's CommandBuildContext (not the real class): registry lookups for building commands.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;

public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple(RegistryAccess access) {
        return new CommandBuildContext() {
            public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends T>> key) { return access.lookupOrThrow(key); }
        };
    }
}
