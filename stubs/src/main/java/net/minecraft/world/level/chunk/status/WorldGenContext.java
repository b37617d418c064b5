// Stand-in for Minecraft's WorldGenContext (not the real class): what a generation step works with.
package net.minecraft.world.level.chunk.status;

import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.lighting.LevelLightEngine;

public record WorldGenContext(ServerLevel level, ChunkGenerator generator, StructureTemplateManager structureManager, LevelLightEngine lightEngine,
                              Executor mainThreadExecutor, LevelChunk.UnsavedListener unsavedListener) {
}
