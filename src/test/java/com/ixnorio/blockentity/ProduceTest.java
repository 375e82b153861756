/*
 * Runs three processing paths through their real menus or the recipe manager: the compost bin
 * turning produce into compost, the processing station pressing graded soybeans into oil, and a
 * crafting recipe building a ration pack. The produce helper makes graded stacks, which the
 * station and ration tests use to check that a grade carries into the outputs.
 */
package com.ixnorio.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.processing.RationData;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.Test;

class ProduceTest {
    /**
     * Builds a stack of a species' produce item stamped with the grade by GradeLogic.apply.
     * TradeTest reuses it for its crates and deliveries.
     */
    static ItemStack produce(CropSpecies species, int count, Grade grade) {
        return GradeLogic.apply(new ItemStack(ModItems.produce(species), count), grade);
    }

    @Test
    void theCompostBinChargesByItsRecipeAndTurnsAFullChargeIntoCompost() {
        BlockPos pos = Hands.placed(ModBlocks.COMPOST_BIN);
        CompostBinBlockEntity bin = (CompostBinBlockEntity) TestGame.level().getBlockEntity(pos);
        AbstractContainerMenu menu = Hands.open(pos);
        // An empty cursor after the click means the bin took all five into its input slot 0.
        assertTrue(Hands.put(menu, 0, new ItemStack(ModItems.produce(CropSpecies.CLOVER), 5)).isEmpty());
        // The wait covers drawing the input into the charge, one full compost cycle and spare
        // ticks. The compost then sits in output slot 3, with 25 charge left over.
        TestGame.tick(60 + CultivarConfig.COMPOST_TICKS.get() + 20);
        assertTrue(Hands.take(menu, 3).is(ModItems.COMPOST.get()));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(25, bin.charge());
    }

    @Test
    void theProcessingStationPressesABatchThatKeepsTheInputsGrade() {
        BlockPos pos = Hands.placed(ModBlocks.PROCESSING_STATION);
        AbstractContainerMenu menu = Hands.open(pos);
        assertTrue(Hands.put(menu, 0, produce(CropSpecies.SOYBEAN, 7, Grade.B)).isEmpty());
        // The wait is two pressing cycles plus two spare ticks. With a multiplier of 2.0, for
        // example, ceil(200 / 2.0) = 100, which gives 202 ticks.
        TestGame.tick(2 * (int) Math.ceil(200 / CultivarConfig.PROCESSING_SPEED_MULTIPLIER.get()) + 2);
        ItemStack oil = Hands.take(menu, 1);
        assertTrue(oil.is(ModItems.SOY_OIL.get()));
        // Two oils come out and six of the seven beans are used; the one left behind is checked on
        // slot 0.
        assertEquals(2, oil.getCount());
        assertEquals(Grade.B, GradeLogic.of(oil));
        assertEquals(1, menu.getSlot(0).getItem().getCount());
    }

    @Test
    void aRationPackIsCraftedFromCanvasAndFoodsThroughTheRecipeBook() {
        TestGame.server();
        // The canvas and four foods fill the first five cells of a 3x3 grid, and the remaining
        // four are padded with empty stacks.
        List<ItemStack> grid = new ArrayList<>(List.of(new ItemStack(ModItems.LINEN_CANVAS.get()),
                produce(CropSpecies.MAIZE, 1, Grade.B), produce(CropSpecies.TUBER, 1, Grade.PRIME),
                produce(CropSpecies.GOURD, 1, Grade.A), produce(CropSpecies.BRASSICA, 1, Grade.A)));
        while (grid.size() < 9) grid.add(ItemStack.EMPTY);
        CraftingInput input = CraftingInput.of(3, 3, grid);
        // assemble builds the result from the same input that matched, so the pack's components
        // come from these foods.
        ItemStack pack = TestGame.level().recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, TestGame.level())
                .orElseThrow().value().assemble(input);
        assertTrue(pack.is(ModItems.RATION_PACK.get()));
        RationData data = pack.get(ModDataComponents.RATION.get());
        // One species is recorded per food. The pack's grade is B, the maize's grade, even though
        // the other foods are A or PRIME.
        assertEquals(4, data.species().size());
        assertEquals(Grade.B, data.grade());
    }
}
