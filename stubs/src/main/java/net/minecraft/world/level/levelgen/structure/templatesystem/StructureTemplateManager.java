// Stand-in for Minecraft's StructureTemplateManager (not the real class): the flat world loads no templates.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
