/*
 * Sets up the mod on both sides. At class load it builds the block, its block entity type, the
 * block item and the density tool, and onInitialize registers them and the copy recipe serializer.
 * onInitialize then wires three ways of acting on the held tool: a serverbound payload that steps
 * the tool's density, the /minimodel command that sets density or captures a region, and a
 * disconnect hook that drops the player's stored first corner. The block entity type is built from
 * the block object, so the order of the static fields matters.
 */
package com.syletro;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.syletro.minimodel.MiniModelData;
import com.syletro.minimodel.block.MiniModelBlock;
import com.syletro.minimodel.block.MiniModelBlockEntity;
import com.syletro.minimodel.crafting.MiniModelCopyRecipe;
import com.syletro.minimodel.item.MiniModelTool;
import com.syletro.minimodel.network.CycleDensityPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiniModel implements ModInitializer {
	public static final String MOD_ID = "mini-model";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Wood-like block whose shape is marked dynamic (not cached per state) and which does not
	 * occlude, so blocks beside it keep drawing the faces that touch it.
	 */
	public static final MiniModelBlock MINI_MODEL_BLOCK = new MiniModelBlock(
			BlockBehaviour.Properties.of()
					.mapColor(MapColor.WOOD)
					.strength(2.0F, 3.0F)
					.sound(SoundType.WOOD)
					.dynamicShape()
					.noOcclusion()
					.setId(ResourceKey.create(Registries.BLOCK, id("mini_model_block")))
	);

	/**
	 * Built with MINI_MODEL_BLOCK as its only valid block, so this field must stay declared below
	 * that one; otherwise static initialisation would pass null.
	 */
	public static final BlockEntityType<MiniModelBlockEntity> MINI_MODEL_BLOCK_ENTITY =
			FabricBlockEntityTypeBuilder.create(MiniModelBlockEntity::new, MINI_MODEL_BLOCK).build();

	/**
	 * Uses the same path as the block; the id goes into the item registry, so it does not clash
	 * with the block's id.
	 */
	public static final BlockItem MINI_MODEL_ITEM = new BlockItem(
			MINI_MODEL_BLOCK,
			new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id("mini_model_block")))
	);

	/**
	 * Limited to a stack of one, since density is read from and written to the single held stack.
	 */
	public static final MiniModelTool MINI_MODEL_TOOL = new MiniModelTool(
			new Item.Properties().stacksTo(1).setId(ResourceKey.create(Registries.ITEM, id("mini_model_tool")))
	);

	@Override
	public void onInitialize() {
		Registry.register(BuiltInRegistries.BLOCK, id("mini_model_block"), MINI_MODEL_BLOCK);
		Registry.register(BuiltInRegistries.ITEM, id("mini_model_block"), MINI_MODEL_ITEM);
		Registry.register(BuiltInRegistries.ITEM, id("mini_model_tool"), MINI_MODEL_TOOL);
		Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("mini_model_block_entity"), MINI_MODEL_BLOCK_ENTITY);

		// Registered as mini-model:mini_model_copy, the type id that recipe data must name.
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id("mini_model_copy"), MiniModelCopyRecipe.SERIALIZER);

		// Only the tool is added to the Tools and Utilities tab; the block item is not listed in
		// any tab here.
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
				.register(creativeTab -> creativeTab.accept(MINI_MODEL_TOOL));

		// The payload type and its codec must be registered before a receiver can be attached to
		// it.
		PayloadTypeRegistry.serverboundPlay().register(CycleDensityPayload.TYPE, CycleDensityPayload.STREAM_CODEC);
		// Network handlers run off the main thread, so the body is queued with execute and touches
		// the inventory on the server thread.
		ServerPlayNetworking.registerGlobalReceiver(CycleDensityPayload.TYPE, (payload, context) ->
				context.server().execute(() -> {
					ServerPlayer player = context.player();
					ItemStack stack = player.getMainHandItem();
					// Checked again on the server because the client's check at send time may be
					// stale by now.
					if (!(stack.getItem() instanceof MiniModelTool)) return;
					// forward is true when the client was not sneaking, which steps density up,
					// and false while sneaking, which steps it down; nextDensity decides what
					// happens at the ends of the range.
					int next = MiniModelTool.nextDensity(MiniModelTool.getDensity(stack), payload.forward());
					MiniModelTool.setDensity(stack, next);
					player.sendOverlayMessage(Component.translatable("message.mini-model.density_action", next));
				})
		);

		// Drops the player's stored first corner when they leave, so a half-made selection is not
		// kept under their UUID.
		ServerPlayConnectionEvents.DISCONNECT.register(
				(handler, server) -> MiniModelTool.clearFirstCorner(handler.player.getUUID())
		);

		// Builds /minimodel density <n> and /minimodel <from> <to>; Brigadier rejects n outside
		// 1..MAX_DENSITY before setDensityCommand runs.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("minimodel")
						.then(Commands.literal("density")
								.then(Commands.argument("density", IntegerArgumentType.integer(1, MiniModelData.MAX_DENSITY))
										.executes(ctx -> setDensityCommand(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "density")))))
						.then(Commands.argument("from", BlockPosArgument.blockPos())
								.then(Commands.argument("to", BlockPosArgument.blockPos())
										.executes(ctx -> captureCommand(ctx.getSource(),
												BlockPosArgument.getBlockPos(ctx, "from"),
												BlockPosArgument.getBlockPos(ctx, "to"))))))
		);
	}

	/**
	 * Throws when the source is not a player, such as the console. Returns 0 with a failure
	 * message if the main hand lacks the tool; otherwise captures from..to at the tool's current
	 * density and returns 1.
	 */
	private static int captureCommand(CommandSourceStack source, BlockPos from, BlockPos to)
			throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		ItemStack stack = player.getMainHandItem();
		if (!(stack.getItem() instanceof MiniModelTool)) {
			source.sendFailure(Component.translatable("message.mini-model.hold_tool"));
			return 0;
		}
		int density = MiniModelTool.getDensity(stack);
		MiniModelTool.captureToItems(player.level(), from, to, player, density);
		return 1;
	}

	/**
	 * Runs the same player and held-tool checks as captureCommand; the argument type has already
	 * checked the range.
	 */
	private static int setDensityCommand(CommandSourceStack source, int density)
			throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		ItemStack stack = player.getMainHandItem();
		if (!(stack.getItem() instanceof MiniModelTool)) {
			source.sendFailure(Component.translatable("message.mini-model.hold_tool"));
			return 0;
		}
		MiniModelTool.setDensity(stack, density);
		source.sendSuccess(() -> Component.translatable("message.mini-model.density_set", density), false);
		return 1;
	}

	/**
	 * Prefixes path with the mod namespace, e.g. id("mini_model_tool") gives
	 * mini-model:mini_model_tool.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
