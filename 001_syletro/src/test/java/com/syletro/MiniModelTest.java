/*
 * Runs each job of the mod end to end in a game that Boot starts once for the class: setting
 * density by command and by key, capturing by command and by two tool uses, placing and breaking a
 * model block, copying a model by crafting, and drawing a model and its icon on the client. The
 * static helpers, shared with MiniModelRulesTest, place blocks, hold items, make a tool of a given
 * density or a one-cube model item, and read an item's model back into cells. The inventory is
 * cleared before each test, so models() returns only that test's items.
 */
package com.syletro;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.client.MiniModelClient;
import com.syletro.minimodel.MiniModelData;
import com.syletro.minimodel.block.MiniModelBlockEntity;
import com.syletro.minimodel.item.MiniModelTool;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's jobs, each from the start as the loader runs MiniModel and MiniModelClient. */
class MiniModelTest {
    @TempDir static Path dir;

    @BeforeAll static void boot() { Boot.start(dir); Boot.tick(); }

    @BeforeEach void clear() { Boot.serverPlayer().getInventory().clearContent(); }

    /**
     * The server overworld, where the tests place and read their blocks.
     */
    static Level level() { return Boot.server().overworld(); }

    static ItemStack hold(ItemStack stack) {
        Boot.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * The newest system message the server player received, as text.
     */
    static String lastMessage() {
        List<?> messages = Boot.serverPlayer().systemMessages;
        return messages.get(messages.size() - 1).toString();
    }

    /** The model items in the player's inventory. */
    static List<ItemStack> models() {
        // Keeps slot order, so in an otherwise empty inventory the models appear in the order the
        // capture added them.
        return Boot.serverPlayer().getInventory().getNonEquipmentItems().stream().filter(s -> s.is(MiniModel.MINI_MODEL_ITEM)).toList();
    }

    /** The model an item carries, read back the way a placed block loads it. */
    static MiniModelData data(ItemStack stack) {
        // This block entity is never put in a level; it only receives the loaded data.
        MiniModelBlockEntity be = new MiniModelBlockEntity(BlockPos.ZERO, MiniModel.MINI_MODEL_BLOCK.defaultBlockState());
        // Loads the item's stored block entity data the way a placed block does; the test fails if
        // loading reports false.
        assertTrue(stack.get(DataComponents.BLOCK_ENTITY_DATA).loadInto(be, RegistryAccess.EMPTY));
        return be.getData();
    }

    static String cell(MiniModelData data, int x, int y, int z) {
        int n = data.density();
        // Cells are indexed with x fastest, then y, then z: with density 2, cell (1, 1, 1) is
        // index 1 + 2 + 4 = 7.
        return data.palette().get(data.unpackGrid()[x + y * n + z * n * n]);
    }

    static void set(BlockState state, BlockPos... positions) {
        for (BlockPos pos : positions) level().setBlockAndUpdate(pos, state);
    }

    static void use(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        // Uses the held item on the top face at the block's centre through the client's game mode,
        // as a right click would.
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static ItemStack tool(int density) {
        ItemStack tool = new ItemStack(MiniModel.MINI_MODEL_TOOL);
        MiniModelTool.setDensity(tool, density);
        return tool;
    }

    /** A model item of the blocks in the density-cube at min (the capture the tool makes). */
    static ItemStack model(BlockPos min, int density) {
        // Passing min + density - 1 as each max bounds the region to exactly one cube.
        return MiniModelBlockEntity.toItemStack(MiniModelData.capture(level(), min.getX(), min.getX() + density - 1,
                min.getY(), min.getY() + density - 1, min.getZ(), min.getZ() + density - 1, density));
    }

    @Test void densityCommandSetsTheHeldToolsDensity() {
        ItemStack tool = hold(new ItemStack(MiniModel.MINI_MODEL_TOOL));
        Boot.command("/minimodel density 8");
        assertEquals(8, MiniModelTool.getDensity(tool));
        assertEquals("Mini model density set to 8", lastMessage());
        // 0 and 129 lie outside 1 to 128 and leave the density at 8.
        Boot.command("/minimodel density 0");
        Boot.command("/minimodel density 129");
        assertEquals(8, MiniModelTool.getDensity(tool));
        hold(new ItemStack(Items.STICK));
        Boot.command("/minimodel density 4");
        // Without the tool in the main hand the command only sends this message, and the earlier
        // tool keeps 8.
        assertEquals("Hold the Mini Model Tool in your main hand", lastMessage());
        assertEquals(8, MiniModelTool.getDensity(tool));
    }

    @Test void captureCommandGivesModelItemsAtTheToolsDensity() {
        set(Blocks.STONE.defaultBlockState(), new BlockPos(100, -60, 0), new BlockPos(101, -59, 1));
        set(Blocks.OAK_LOG.defaultBlockState(), new BlockPos(102, -60, 0));
        hold(tool(2));
        // The corners span x 100 to 102, y -60 to -59 and z 0 to 1; at density 2 that gives tiles
        // at x 100 and 102, with one tile in y and one in z.
        Boot.command("/minimodel 102 -59 1 100 -60 0");
        List<ItemStack> items = models();
        assertEquals(2, items.size());
        MiniModelData first = data(items.get(0)), second = data(items.get(1));
        assertEquals(2, first.density());
        // Air comes first in the palette, followed by the one block the tile holds.
        assertEquals(List.of("minecraft:air", "minecraft:stone"), first.palette());
        assertEquals("minecraft:stone", cell(first, 0, 0, 0));
        // The stone at (101, -59, 1) is cell (1, 1, 1) of the tile starting at (100, -60, 0).
        assertEquals("minecraft:stone", cell(first, 1, 1, 1));
        assertEquals("minecraft:air", cell(first, 1, 0, 0));
        // The tile starting at x 102 holds the oak log, whose state string keeps its axis
        // property.
        assertEquals("minecraft:oak_log[axis=y]", cell(second, 0, 0, 0));
    }

    @Test void twoToolUsesCaptureAndADisconnectForgetsTheFirstCorner() {
        hold(tool(1));
        use(new BlockPos(110, -61, 0));
        // The restart disconnects the player; the next uses check that the corner marked at (110,
        // -61, 0) is gone.
        Boot.stop();
        Boot.start(dir);
        Boot.tick();
        hold(tool(1));
        set(Blocks.STONE.defaultBlockState(), new BlockPos(111, -60, 0));
        // Had that corner survived, this use would have captured; instead it only marks a new
        // first corner.
        use(new BlockPos(111, -60, 0));
        assertEquals(List.of(), models());
        // This use captures x 111, y -61 to -60 at density 1: two one-cell models, the lower one
        // first because y is stepped before z.
        use(new BlockPos(111, -61, 0));
        List<ItemStack> items = models();
        assertEquals(List.of("minecraft:grass_block", "minecraft:stone"), items.stream().map(s -> cell(data(s), 0, 0, 0)).toList());
        // A third use only marks a new first corner, so no model is added.
        use(new BlockPos(111, -61, 0));
        assertEquals(2, models().size());
    }

    @Test void cycleKeyStepsTheHeldToolsDensity() {
        ItemStack tool = hold(new ItemStack(MiniModel.MINI_MODEL_TOOL));
        Minecraft mc = Minecraft.getInstance();
        // A tool with no stored density counts as 16, so one step forward gives 32.
        mc.keyboardHandler.type(MiniModelClient.CYCLE_DENSITY.getKey(), 0);
        Boot.tick();
        assertEquals(32, MiniModelTool.getDensity(tool));
        assertEquals("Mini model density: 32", Boot.serverPlayer().overlayMessage.getString());
        int shift = mc.options.keyShift.getKey();
        // Holding shift while the key is typed steps backward, from 32 to 16.
        mc.keyboardHandler.keyPress(0L, InputConstants.PRESS, new KeyEvent(shift, shift, 0));
        Boot.tick();
        mc.keyboardHandler.type(MiniModelClient.CYCLE_DENSITY.getKey(), 0);
        Boot.tick();
        mc.keyboardHandler.keyPress(0L, InputConstants.RELEASE, new KeyEvent(shift, shift, 0));
        Boot.tick();
        assertEquals(16, MiniModelTool.getDensity(tool));
    }

    @Test void placedModelKeepsItsDataShapeAndDropsIt() {
        set(Blocks.STONE.defaultBlockState(), new BlockPos(120, -60, 0), new BlockPos(121, -60, 0));
        // Captures a density-4 cube holding stone at x 0 and 1 of its bottom corner row; the stone
        // is then removed so the model can be placed in its spot.
        ItemStack item = model(new BlockPos(120, -60, 0), 4);
        set(Blocks.AIR.defaultBlockState(), new BlockPos(120, -60, 0), new BlockPos(121, -60, 0));
        hold(item.copy());
        // A yaw of -90 faces the player east, and the placed model takes that facing.
        Minecraft.getInstance().player.setYRot(-90.0F);
        Boot.tick();
        BlockPos pos = new BlockPos(120, -60, 0);
        // Using the item on the top of the block below places the model at pos.
        use(pos.offset(0, -1, 0));
        BlockState state = level().getBlockState(pos);
        assertEquals(Direction.EAST, state.getValue(HorizontalDirectionalBlock.FACING));
        MiniModelData placed = ((MiniModelBlockEntity) level().getBlockEntity(pos)).getData();
        assertEquals(data(item).palette(), placed.palette());
        // The placed block entity holds the same palette and packed cells as the item.
        assertArrayEquals(data(item).packed(), placed.packed());
        // Cells x 0..1 of 4 at y 0, z 0 facing south are x 0..0.5, y 0..0.25, z 0..0.25; turned east:
        assertEquals(new AABB(0, 0, 0.5, 0.25, 0.25, 1), state.getCollisionShape(level(), pos).bounds());
        assertTrue(Boot.serverPlayer().gameMode.destroyBlock(pos));
        // Breaking the placed model gives one model item whose block entity data equals the
        // original item's.
        assertEquals(List.of(item.get(DataComponents.BLOCK_ENTITY_DATA)), models().stream().map(s -> s.get(DataComponents.BLOCK_ENTITY_DATA)).toList());
        Boot.serverPlayer().getInventory().clearContent();
        set(MiniModel.MINI_MODEL_BLOCK.defaultBlockState(), pos);
        // A model block set directly has no captured data, so breaking it gives a model item
        // without block entity data.
        assertTrue(Boot.serverPlayer().gameMode.destroyBlock(pos));
        assertEquals(1, models().size());
        assertFalse(models().get(0).has(DataComponents.BLOCK_ENTITY_DATA));
    }

    @Test void copyRecipeMakesTwoOfTheModel() {
        set(Blocks.STONE.defaultBlockState(), new BlockPos(130, -60, 0));
        ItemStack item = model(new BlockPos(130, -60, 0), 2);
        // Eight planks surround the model in the centre slot.
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, new ItemStack(Items.OAK_PLANKS)));
        grid.set(4, item);
        CraftingInput input = CraftingInput.of(3, 3, grid);
        var recipe = Boot.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level()).orElseThrow();
        // The result is two items carrying the model's block entity data.
        ItemStack result = recipe.value().assemble(input);
        assertEquals(2, result.getCount());
        assertEquals(item.get(DataComponents.BLOCK_ENTITY_DATA), result.get(DataComponents.BLOCK_ENTITY_DATA));
    }

    @Test void clientRendersThePlacedModelAndItsIcon() {
        BlockPos min = new BlockPos(140, -60, 0);
        set(Blocks.STONE.defaultBlockState(), min, min.offset(1, 0, 0), min.offset(1, 1, 0), min.offset(0, 0, 1), min.offset(1, 0, 1));
        set(Blocks.DIRT.defaultBlockState(), min.offset(0, 1, 0), min.offset(0, 1, 1));
        // The cube at min holds five stone cells, two dirt cells and air at (1, 1, 1); the block
        // placed there gets the item's data set directly on its block entity.
        ItemStack item = model(min, 2);
        set(MiniModel.MINI_MODEL_BLOCK.defaultBlockState(), min);
        ((MiniModelBlockEntity) level().getBlockEntity(min)).setData(data(item));
        hold(item);
        // The tick lets the client receive the block and the held item and render them.
        Boot.tick();
        Minecraft mc = Minecraft.getInstance();
        // Seven cubes in a 2x2x2 grid show 6 faces each less the 2 of each of the 9 touching pairs.
        assertEquals(4 * (7 * 6 - 9 * 2), mc.gameRenderer.lastCollector.vertexCount());
        // The icon: stone (5 cells) and dirt (2) take the eight slots in turn while their counts last.
        Map<String, Long> faces = mc.gameRenderer.mainHandItem.layers.get(0).quads().stream()
                .collect(Collectors.groupingBy(q -> q.materialInfo().sprite().contents().getPath(), Collectors.counting()));
        // Five stone and two dirt cells give 5 × 6 = 30 and 2 × 6 = 12 faces, 42 in all: unlike
        // the placed model, the icon keeps the faces between touching cells.
        assertEquals(Map.of("block/stone", 30L, "block/dirt", 12L), faces);
        level().removeBlock(min, false);
    }
}
