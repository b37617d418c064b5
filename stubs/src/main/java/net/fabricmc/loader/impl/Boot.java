// Stand-in for Fabric Loader's game launch (not the real code): loads the mods, starts an integrated server and client, runs the game loop.
package net.fabricmc.loader.impl;

import com.mojang.blaze3d.vertex.PoseStack;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Boot {
	private static final Logger LOGGER = LoggerFactory.getLogger("Boot");
	public static final String PLAYER_NAME = "Player";
	private static Minecraft minecraft;
	private static MinecraftServer server;
	private static ServerPlayer serverPlayer;

	private record RenderContext(GameRenderer gameRenderer, PoseStack poseStack, MultiBufferSource bufferSource) implements LevelRenderContext {
	}

	/** Loads the mods (once per JVM: their registrations are static), then starts a flat world with one player and joins the client to it. */
	public static void start(Path runDir) {
		if (server != null) stop();
		try {
			Files.createDirectories(runDir);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		FabricLoaderImpl.INSTANCE.setGameDir(runDir);
		if (minecraft == null) loadMods();
		server = new MinecraftServer(0L);
		server.start();
		ServerLevel level = server.overworld();
		serverPlayer = new ServerPlayer(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)), PLAYER_NAME);
		serverPlayer.moveTo(0.5, -60, 0.5, 0.0F, 0.0F);
		// Unlike the game, this stub fires the client's block entity unload event from the server
		// level's own unloads, passing the client level, and only while the client has a level.
		level.addBlockEntityListener(new Level.BlockEntityListener() {
			@Override public void loaded(BlockEntity blockEntity) { }

			@Override public void unloaded(BlockEntity blockEntity) {
				if (minecraft.level != null) ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(blockEntity, minecraft.level);
			}
		});
		minecraft.joinWorld(level, serverPlayer);
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(minecraft.getConnection(), ClientPlayNetworking::send, minecraft);
		LOGGER.info("{} joined the flat world in {}", PLAYER_NAME, runDir.toAbsolutePath());
	}

	private static void loadMods() {
		FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
		Bootstrap.bootStrap();
		loader.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
		minecraft = new Minecraft(loader.getGameDir());
		loader.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
		// Fabric API runs the generators' providers and writes their output; here each datagen
		// entrypoint gets an empty generator, nothing is generated, and loading goes on to start
		// the client.
		if (Boolean.getBoolean("fabric-api.datagen"))
			loader.invokeEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class, entrypoint -> entrypoint.onInitializeDataGenerator(new FabricDataGenerator()));
		minecraft.run();
	}

	public static MinecraftServer server() {
		return server;
	}

	public static ServerPlayer serverPlayer() {
		return serverPlayer;
	}

	/** One game tick: client tick, player sync, server tick, then a render frame. */
	public static void tick() {
		// Client and integrated server tick on one thread in this fixed order here, unlike the
		// game, where the integrated server ticks on its own thread.
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(minecraft);
		ClientPlayNetworking.CLIENTBOUND.deliver(new ClientPlayNetworking.Context());
		minecraft.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
		minecraft.syncToServer();
		ServerPlayNetworking.SERVERBOUND.deliver(new ServerPlayNetworking.Context(server, serverPlayer));
		server.tickServer();
		minecraft.syncFromServer();
		renderFrame();
	}

	public static void tick(int ticks) {
		for (int i = 0; i < ticks; i++) tick();
	}

	private static void renderFrame() {
		GameRenderer renderer = minecraft.gameRenderer;
		renderer.setupCamera();
		renderer.renderBlockEntities();
		renderer.renderItemInHand();
		if (minecraft.level != null) {
			RenderContext context = new RenderContext(renderer, renderer.poseStack, renderer.bufferSource);
			// The listeners' boolean answer is dropped: this stub draws no block outline either
			// way, whereas in Fabric API a false result skips the vanilla outline.
			if (minecraft.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK)
				LevelRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(context, hit);
			LevelRenderEvents.END_MAIN.invoker().endMain(context);
		}
		renderer.renderGui();
		renderer.frames++;
	}

	/** Runs a chat command as the player (the leading '/' is optional). */
	public static void command(String line) {
		server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), line.strip());
	}

	/** The client leaves, the server drops the player and stops. */
	public static void stop() {
		if (server == null) return;
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(minecraft.getConnection(), minecraft);
		for (BlockEntity blockEntity : minecraft.level.blockEntities())
			ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(blockEntity, minecraft.level);
		minecraft.disconnect();
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(serverPlayer.connection, server);
		serverPlayer.connection.onDisconnect();
		server.stopServer();
		ClientPlayNetworking.CLIENTBOUND.clear();
		ServerPlayNetworking.SERVERBOUND.clear();
		server = null;
		serverPlayer = null;
	}

	/** Starts in ./run, runs each line of standard input as a chat command with a second of ticks after it, until end of input. */
	public static void main(String[] args) throws IOException {
		start(Path.of("run"));
		tick(20);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.isBlank()) continue;
			command(line);
			tick(20);
		}
		stop();
	}
}
