/*
 * Tests how pollen moves between crops. In the first test wind carries pollen between flowering
 * neighbours but is stopped by a bag or by an isolation screen. The chance function favours near,
 * downwind targets and gives 0 at five blocks. The brush's rules are shown through the overlay
 * message for each refusal and for a success. The last test checks that a breeding plot yields two
 * more seeds than farmland. The flowering helper plants on wet farmland and bone meals up to
 * twelve times until the crop flowers. Pollination config values are global and are restored in a
 * finally block.
 */
package com.ixnorio.world;

import static com.ixnorio.world.Field.HARDY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PollinationTest {
    /**
     * The donor differs from HARDY only in its YIELD alleles, so a crop that took its pollen shows
     * it through the stored donor genome.
     */
    static final Genome DONOR = HARDY.withGene(Gene.YIELD, 2, 2);

    static CropBlockEntity flowering(BlockPos soil, CropSpecies species, Genome genome) {
        // Fails the test at once if twelve uses of bone meal did not bring the crop into flower.
        CropBlockEntity crop = Field.toFlowering(Field.plant(soil, species, genome, 0L));
        assertTrue(crop.isFlowering());
        return crop;
    }

    @Test
    void windCarriesPollenBetweenFloweringCropsButNotThroughAScreenOrIntoABag() {
        BlockPos pos = TestGame.area();
        // The donor sits between two HARDY crops, each one block away: an open one to the east and
        // a bagged one to the west.
        flowering(pos, CropSpecies.WHEATLINE, DONOR);
        CropBlockEntity open = flowering(pos.east(), CropSpecies.WHEATLINE, HARDY);
        CropBlockEntity bagged = flowering(pos.west(), CropSpecies.WHEATLINE, HARDY);
        // Bagging is confirmed by the overlay message.
        TestGame.use(bagged.getBlockPos(), new ItemStack(ModItems.ISOLATION_BAG.get()));
        assertEquals("Bagged", TestGame.player().overlayMessages().getLast().getString());
        // Out of the first group's reach: a pair with an Isolation Screen between them.
        flowering(pos.south(10), CropSpecies.WHEATLINE, DONOR);
        CropBlockEntity screened = flowering(pos.south(12), CropSpecies.WHEATLINE, HARDY);
        // The two-block-high screen stands on the block between the donor at south 10 and the
        // receiver at south 12.
        TestGame.place(pos.south(11), ModItems.ISOLATION_SCREEN.get());
        TestGame.place(pos.south(11).above(), ModItems.ISOLATION_SCREEN.get());
        assertEquals(ModBlocks.ISOLATION_SCREEN.get(), TestGame.level().getBlockState(pos.south(11).above()).getBlock());

        // Flowering lasts 16 sweeps at the normal pace; pollen comes by wind on those sweeps (here a sure
        // 0.8 at one block, the wind left out).
        CultivarConfig.POLLINATION_BASE_CHANCE.set(1.0);
        CultivarConfig.WIND_INFLUENCE_STRENGTH.set(0.0);
        try {
            TestGame.tick(1200);
        } finally {
            CultivarConfig.POLLINATION_BASE_CHANCE.set(0.35);
            CultivarConfig.WIND_INFLUENCE_STRENGTH.set(0.6);
        }
        assertEquals(DONOR, open.donor());
        // The open neighbour holds the donor's genome and records that the wind brought it.
        assertEquals(CropBlockEntity.PollinationMethod.WIND, open.pollinationMethod());
        // The bag and the screen each kept all pollen out.
        assertNull(bagged.donor());
        assertNull(screened.donor());

        // Sneak-use with an empty hand takes the bag back off.
        TestGame.player().setShiftKeyDown(true);
        // The flag is cleared straight after the use, because the test player is shared with other
        // tests.
        TestGame.use(bagged.getBlockPos(), ItemStack.EMPTY);
        TestGame.player().setShiftKeyDown(false);
        assertFalse(bagged.isBagged());
        ItemStack bag = TestGame.player().getInventory().getNonEquipmentItems().stream()
                .filter(stack -> stack.is(ModItems.ISOLATION_BAG.get())).findFirst().orElseThrow();
        // The returned bag is emptied from the shared player's inventory so it does not carry into
        // other tests.
        bag.setCount(0);
    }

    @Test
    void windPollenFavoursNearAndDownwindPlants() {
        // Wind toward the east, which the test below shows favours a target to the east over one
        // to the west.
        WindVector east = new WindVector(1f, 0f, 1f, 0L);
        BlockPos donor = BlockPos.ZERO;
        // One block east of the donor, downwind.
        float near = PollinationSystem.chance(0.3f, 4, donor, donor.east(), east, 0.5f);
        float far = PollinationSystem.chance(0.3f, 4, donor, donor.east(3), east, 0.5f);
        // One block west of the donor, upwind, so its chance is lower than that of the same
        // distance downwind.
        float upwind = PollinationSystem.chance(0.3f, 4, donor, donor.west(), east, 0.5f);
        assertTrue(far < near);
        assertTrue(upwind < near);
        // Five blocks east the chance is exactly zero.
        assertEquals(0f, PollinationSystem.chance(0.3f, 4, donor, donor.east(5), east, 0.5f));
    }

    @Test
    void theBrushCarriesPollenOnlyToAnotherFloweringPlantOfItsSpecies() {
        BlockPos pos = TestGame.area();
        CropBlockEntity source = flowering(pos, CropSpecies.WHEATLINE, DONOR);
        CropBlockEntity target = flowering(pos.east(2), CropSpecies.WHEATLINE, HARDY);
        CropBlockEntity maize = flowering(pos.east(4), CropSpecies.MAIZE, HARDY);
        CropBlockEntity young = Field.plant(pos.east(6), CropSpecies.WHEATLINE, HARDY, 0L);
        ItemStack brush = new ItemStack(ModItems.POLLINATION_BRUSH.get());

        // The brush refuses a crop that is not yet flowering.
        TestGame.use(young.getBlockPos(), brush);
        assertEquals("This plant is not flowering.", TestGame.player().overlayMessages().getLast().getString());
        TestGame.use(source.getBlockPos(), brush);
        BlockPos at = source.getBlockPos();
        assertEquals("Collected Wheatline pollen at " + at.toShortString() + ".",
                TestGame.player().overlayMessages().getLast().getString());
        // Using the brush again on its source is refused. The pollen stays on the brush, as the
        // later successful use shows.
        TestGame.use(source.getBlockPos(), brush);
        assertEquals("This pollen came from this very plant.", TestGame.player().overlayMessages().getLast().getString());
        // A maize crop refuses wheatline pollen and stays unpollinated.
        TestGame.use(maize.getBlockPos(), brush);
        assertEquals("This pollen is from another species.", TestGame.player().overlayMessages().getLast().getString());
        assertFalse(maize.isPollinated());
        // A success stores the donor genome and the player who made the cross, and takes the
        // pollen off the brush.
        TestGame.use(target.getBlockPos(), brush);
        assertEquals("Pollinated the plant at " + target.getBlockPos().toShortString() + " with pollen from "
                + at.toShortString() + ".", TestGame.player().overlayMessages().getLast().getString());
        assertEquals(DONOR, target.donor());
        assertEquals(TestGame.player().getUUID(), target.crossedBy());
        assertFalse(brush.has(ModDataComponents.POLLEN.get()));
    }

    @Test
    void aCropRipenedOnABreedingPlotGivesTwoMoreSeeds() {
        BlockPos pos = TestGame.area();
        // seeds[0] counts the harvest from plain farmland and seeds[1] the one from a breeding
        // plot.
        int[] seeds = new int[2];
        for (int i = 0; i < 2; i++) {
            BlockPos soil = pos.east(3 * i);
            Field.plant(soil, CropSpecies.WHEATLINE, HARDY, 0L);
            if (i == 1) {
                // The soil is swapped only after planting, because Field.plant always lays wet
                // farmland first.
                TestGame.level().setBlock(soil, ModBlocks.BREEDING_PLOT.get().defaultBlockState(), 3);
            }
            // Twelve uses ripen wheatline before the player breaks it.
            Field.boneMeal(soil.above(), 12);
            TestGame.player().gameMode.destroyBlock(soil.above());
            for (ItemStack stack : Field.dropsAround(soil.above())) {
                if (stack.is(ModItems.seedPacket(CropSpecies.WHEATLINE))) {
                    seeds[i] += stack.getCount();
                }
            }
        }
        // Same genome and the same steps, so the only difference is the two extra seeds from the
        // breeding plot.
        assertEquals(seeds[0] + 2, seeds[1]);
    }
}
