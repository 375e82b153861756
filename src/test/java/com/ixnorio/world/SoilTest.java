/*
 * Tests for the managed soil that plant crops, set nutrients, apply bone meal and use items
 * through the TestGame harness, then tick the server. They check the resulting block, the values
 * in the soil's block entity and the player's last overlay message. Nitrogen running out turns the
 * block into depleted soil, and compost restores it. Lime from the hand or from a hopper moves the
 * pH, a sprinkler beside water wets soil, and soil near an unfed irrigation line dries.
 */
package com.ixnorio.world;

import static com.ixnorio.world.Field.HARDY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.TestGame;
import com.ixnorio.block.AmendmentHopperBlock;
import com.ixnorio.block.IrrigationLineBlock;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.Nutrient;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;

import org.junit.jupiter.api.Test;

class SoilTest {
    /**
     * Looks the block entity up again on every call, so each assertion reads whatever stands at
     * pos now, not an object cached before the block was swapped.
     */
    static ManagedSoilBlockEntity soil(BlockPos pos) {
        return (ManagedSoilBlockEntity) TestGame.level().getBlockEntity(pos);
    }

    @Test
    void aStageDrawsTheLastNitrogenAndCompostBringsTheDepletedSoilBack() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();
        Field.plant(pos, CropSpecies.WHEATLINE, HARDY, 0L);
        // Ten nitrogen is set so that two bone meal applications exhaust it: the first must leave
        // a value strictly between 0 and 10, and the second must turn the block into depleted
        // soil.
        soil(pos).set(Nutrient.NITROGEN, 10f);
        Field.boneMeal(pos.above(), 2);
        assertTrue(soil(pos).get(Nutrient.NITROGEN) > 0f && soil(pos).get(Nutrient.NITROGEN) < 10f);
        Field.boneMeal(pos.above(), 2);
        // Running out of nitrogen replaces the block itself, not just the stored value.
        assertEquals(ModBlocks.DEPLETED_SOIL.get(), level.getBlockState(pos).getBlock());

        // A stack of two shows, through the count check below, that exactly one compost is used.
        ItemStack compost = new ItemStack(ModItems.COMPOST.get(), 2);
        TestGame.use(pos.above(), compost);
        assertEquals(1, compost.getCount());
        assertEquals(ModBlocks.MANAGED_SOIL.get(), level.getBlockState(pos).getBlock());
        // Restoration sets every nutrient to 20, not just nitrogen.
        for (Nutrient nutrient : Nutrient.values()) {
            assertEquals(20f, soil(pos).get(nutrient));
        }
        assertEquals("The soil is restored.", TestGame.player().overlayMessages().getLast().getString());
    }

    @Test
    void amendmentsFromTheHandAndTheHopperMoveTheSoil() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();
        // An amendment in hand treats the soil under the crop it is used on.
        Field.plant(pos, CropSpecies.WHEATLINE, HARDY, 0L);
        ItemStack lime = new ItemStack(ModItems.LIME_POWDER.get(), 3);
        TestGame.use(pos.above(), lime);
        assertEquals(7.0f, soil(pos).ph(), 1e-4);
        // Three lime powder down to two means one item is used per application.
        assertEquals(2, lime.getCount());
        assertEquals("Soil: N 60  P 60  K 60  pH 7.00  moisture 7/7", TestGame.player().overlayMessages().getLast().getString());

        // Fresh soil two blocks east starts at pH 6.5, which is the value the loop below waits to
        // see change.
        BlockPos hungry = pos.east(2);
        level.setBlock(hungry, ModBlocks.MANAGED_SOIL.get().defaultBlockState(), 3);

        // A loaded lime hopper nudges the soil below it toward 7.2 on its random ticks.
        BlockPos hopper = hungry.above();
        TestGame.place(hopper, ModItems.LIME_HOPPER.get());
        TestGame.use(hopper, new ItemStack(ModItems.LIME_POWDER.get()));
        assertTrue(level.getBlockState(hopper).getValue(AmendmentHopperBlock.LEVEL) > 0);
        // Stops at the first pH change or after 60 rounds of 200 ticks (12000 ticks). The exact
        // float compare works because 6.5 is the stored default, and stopping at the first change
        // is why the assertion expects a single 0.1 step to 6.6.
        for (int i = 0; i < 60 && soil(hungry).ph() == 6.5f; i++) {
            TestGame.tick(200);
        }
        assertEquals(6.6f, soil(hungry).ph(), 1e-4);
    }

    @Test
    void aSprinklerBesideWaterWetsTheSoilAndSoilAwayFromWaterDries() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();
        // Water goes at pos with the sprinkler right beside it, and the test soil sits four blocks
        // east, three past the sprinkler.
        level.setBlock(pos, Blocks.WATER.defaultBlockState(), 3);
        BlockPos sprinkler = pos.east();
        TestGame.place(sprinkler, ModItems.SPRINKLER.get());
        BlockPos dry = pos.east(4);
        level.setBlock(dry, ModBlocks.MANAGED_SOIL.get().defaultBlockState(), 3);
        TestGame.tick(100);
        // Seven is the highest farmland MOISTURE value.
        assertEquals(7, level.getBlockState(dry).getValue(FarmlandBlock.MOISTURE));

        // A line with no water on its run stays unfed; soil out of the water's reach dries.
        BlockPos unfed = pos.west(20);
        TestGame.place(unfed, ModItems.IRRIGATION_LINE.get());
        // Starting at moisture 3 leaves room for the drop to be seen.
        level.setBlock(unfed.west(2), ModBlocks.MANAGED_SOIL.get().defaultBlockState().setValue(FarmlandBlock.MOISTURE, 3), 3);
        assertFalse(level.getBlockState(unfed).getValue(IrrigationLineBlock.FED));
        for (int i = 0; i < 60 && level.getBlockState(unfed.west(2)).getValue(FarmlandBlock.MOISTURE) == 3; i++) {
            TestGame.tick(200);
        }
        assertTrue(level.getBlockState(unfed.west(2)).getValue(FarmlandBlock.MOISTURE) < 3);
    }
}
