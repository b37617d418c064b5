// Stand-in for Minecraft's MinecraftServer (not the real class): the integrated server of the stand-in host.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
	private final long seed;
	private Commands commands;

	public MinecraftServer(long seed) {
		this.seed = seed;
	}

	/** Loads the levels and builds the command tree (mods add their commands here). */
	public void start() {
		loadLevel();
		commands = new Commands(Commands.CommandSelection.INTEGRATED, CommandBuildContext.simple());
	}

	/** Creates the flat overworld. */
	protected void loadLevel() {
		levels.put(Level.OVERWORLD, new ServerLevel(this, RegistryAccess.EMPTY, Level.OVERWORLD, seed));
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public Commands getCommands() {
		return commands;
	}

	public StructureTemplateManager getStructureTemplateManager() {
		return structureTemplateManager;
	}

	/** The data-pack recipes, read on first use (after the mods have registered their serializers). */
	public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
		if (recipeManager == null) recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
		return recipeManager;
	}

	private net.minecraft.world.item.crafting.RecipeManager recipeManager;

	/** Queues the task for the server thread; queued tasks run at the start of the next server tick. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void runAllTasks() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
	}

	/** One server tick: queued tasks, every level, then the end-of-tick listeners. */
	public void tickServer() {
		runAllTasks();
		for (ServerLevel level : levels.values()) level.tick(() -> true);
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	public void stopServer() {
		runAllTasks();
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}
}
