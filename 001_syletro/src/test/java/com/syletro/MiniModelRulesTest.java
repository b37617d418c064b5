/*
 * Checks the rules the mini model jobs rest on, in a game that Boot starts once for the class: how
 * cells and their palette survive saving and loading, how a capture region is cut into density
 * cubes, how density steps, and which crafting grids the copy recipe refuses. Each test builds at
 * its own x range, and the inventory is emptied before each test so that models() finds only that
 * test's items.
 */
package com.syletro;

import static com.syletro.MiniModelTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syletro.minimodel.MiniModelData;
import com.syletro.minimodel.item.MiniModelTool;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: storage of the cells, tiling of a capture, density steps, recipe matching. */
class MiniModelRulesTest {
    @TempDir static Path dir;

    @BeforeAll static void boot() { Boot.start(dir); Boot.tick(); }

    /**
     * Emptying the inventory keeps each test's item counts down to the items that test made.
     */
    @BeforeEach void clear() { Boot.serverPlayer().getInventory().clearContent(); }

    @Test void paletteAndPackedCellsRoundTripThroughSaveAndLoad() {
        BlockState[] kinds = {Blocks.STONE.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.OAK_LOG.defaultBlockState(),
                Blocks.OAK_PLANKS.defaultBlockState(), Blocks.GLASS.defaultBlockState(), Blocks.AIR.defaultBlockState()};
        BlockPos min = new BlockPos(200, -60, 0);
        // Fills a 3x3x3 cube with x fastest, the order cell() reads. Since 7 leaves remainder 1
        // when divided by 6, (i * 7) % 6 equals i % 6, so the six kinds repeat in turn; for
        // example, i = 5 puts air at (2, 1, 0).
        for (int i = 0; i < 27; i++) set(kinds[(i * 7) % 6], min.offset(i % 3, i / 3 % 3, i / 9));
        // Six palette entries take 3 bits a cell: 81 bits, so cells straddle bytes and the stored ints.
        MiniModelData data = data(model(min, 3));
        assertEquals(6, data.palette().size());
        assertEquals("minecraft:air", data.palette().get(0));
        for (int i = 0; i < 27; i++) {
            BlockState state = level().getBlockState(min.offset(i % 3, i / 3 % 3, i / 9));
            // Each non-air cell is compared with its full serialized state, properties included.
            assertEquals(state.isAir() ? "minecraft:air" : BlockStateParser.serialize(state), cell(data, i % 3, i / 3 % 3, i / 9), "cell " + i);
        }
    }

    @Test void captureIsTiledFromTheMinCornerAndStopsAtTheMax() {
        BlockPos min = new BlockPos(210, -60, 0);
        set(Blocks.STONE.defaultBlockState(), min, min.offset(2, 0, 1));
        set(Blocks.OAK_PLANKS.defaultBlockState(), min.offset(2, 0, 2));
        // Past the region's max x and y but inside the last tiles' cubes: not captured.
        set(Blocks.DIRT.defaultBlockState(), min.offset(3, 0, 2), min.offset(0, 1, 0));
        hold(tool(2));
        // The corners come max first, but captureToItems orders each axis, so tiling still starts
        // at x 210, z 0.
        Boot.command("/minimodel 212 -60 2 210 -60 0");
        // Tiles at x 210, 212 and z 0, 2 (in z, y, x order); the one at (210, 2) is all air and gives no item.
        List<MiniModelData> data = models().stream().map(MiniModelTest::data).toList();
        assertEquals(3, data.size());
        // Each palette holds air and one block; substring(10) strips the "minecraft:" prefix from
        // its last entry.
        assertEquals(List.of("stone", "stone", "oak_planks"), data.stream().map(d -> d.palette().get(d.palette().size() - 1).substring(10)).toList());
        assertEquals(List.of(2, 2, 2), data.stream().map(d -> d.palette().size()).toList());
        assertEquals("minecraft:stone", cell(data.get(0), 0, 0, 0));
        // The second tile starts at x 212, so the stone at (212, -60, 1) is its cell (0, 0, 1).
        assertEquals("minecraft:stone", cell(data.get(1), 0, 0, 1));
        assertEquals("minecraft:oak_planks", cell(data.get(2), 0, 0, 0));
    }

    @Test void capturedItemsAreDroppedWhenTheInventoryIsFull() {
        set(Blocks.STONE.defaultBlockState(), new BlockPos(220, -60, 0));
        // Slots 1 to 35 are filled and slot 0 takes the tool that hold() puts in the main hand, so
        // the captured model cannot fit.
        for (int slot = 1; slot < 36; slot++) Boot.serverPlayer().getInventory().setItem(slot, new ItemStack(Items.STICK));
        hold(tool(1));
        Boot.command("/minimodel 220 -60 0 220 -60 0");
        List<ItemEntity> dropped = level().getEntitiesOfClass(ItemEntity.class, new AABB(-10, -70, -10, 10, -50, 10), e -> true);
        // Exactly one item entity must lie in the searched box, and it carries the stone model.
        assertEquals(1, dropped.size());
        assertEquals("minecraft:stone", cell(data(dropped.get(0).getItem()), 0, 0, 0));
    }

    @Test void densityStepsArePowersOfTwoStoppingAtTheEnds() {
        // Forward from 128: highestOneBit(128) << 1 is 256, which is capped at MAX_DENSITY,
        // expected here to be 128.
        assertEquals(128, MiniModelTool.nextDensity(128, true));
        // Backward from 1: highestOneBit(0) is 0, which Math.max raises to 1.
        assertEquals(1, MiniModelTool.nextDensity(1, false));
        // 20 lies between steps: forward gives highestOneBit(20) << 1 = 32, backward gives
        // highestOneBit(19) = 16, and backward from 16 gives highestOneBit(15) = 8.
        assertEquals(32, MiniModelTool.nextDensity(20, true));
        assertEquals(16, MiniModelTool.nextDensity(20, false));
        assertEquals(8, MiniModelTool.nextDensity(16, false));
    }

    @Test void copyRecipeMatchesOnlyOneDrawnModelAndEightMaterials() {
        set(Blocks.STONE.defaultBlockState(), new BlockPos(230, -60, 0));
        ItemStack model = model(new BlockPos(230, -60, 0), 1), plank = new ItemStack(Items.OAK_PLANKS);
        ItemStack two = model.copy();
        two.setCount(2);
        // The refused grids are seven planks with an empty slot, seven planks with a stick, a
        // second model in place of a plank, a stack of two models, and a model item with no
        // captured data.
        List<List<ItemStack>> layouts = List.of(
                grid(model, plank, 7, ItemStack.EMPTY), grid(model, plank, 7, new ItemStack(Items.STICK)), grid(model, plank, 7, model),
                grid(two, plank, 8, plank), grid(new ItemStack(MiniModel.MINI_MODEL_ITEM), plank, 8, plank));
        for (List<ItemStack> layout : layouts)
            assertTrue(Boot.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, layout), level()).isEmpty(), layout.toString());
    }

    /** A 3x3 grid: the model in the middle, the material in count slots, the rest filled with other. */
    static List<ItemStack> grid(ItemStack model, ItemStack material, int count, ItemStack other) {
        // With count 7 the list is seven materials then one other; inserting the model at index 4
        // shifts the other to index 8, the bottom-right slot.
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(8, other));
        for (int i = 0; i < count; i++) grid.set(i, material);
        grid.add(4, model);
        return grid;
    }
}
