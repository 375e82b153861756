/*
 * Walks a crop through its life using the player's own actions through Field: planting from a
 * packet or a wild seed, growth that draws on soil nutrients, bone meal, crossing with the brush,
 * environmental limits, the different kinds of harvest, and grafting. Crops are read back through
 * their block entities and block states. Drops are read as item entities within two blocks of the
 * broken crop. Every change to the global CultivarConfig is undone in a finally block, so a failed
 * assertion cannot alter other tests.
 */
package com.ixnorio.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.Nutrient;
import com.ixnorio.genetics.Gene;
import com.ixnorio.entity.FallingProduceEntity;
import com.ixnorio.genetics.Genome;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class CropLifeTest {
    static final Genome HARDY = Field.HARDY;

    static int stage(BlockPos crop) {
        // Reads the growth stage from the block state. It starts at 0 when planted, and 6 is the
        // ripe stage for every species used here.
        return CultivarCropBlock.stage(TestGame.level().getBlockState(crop));
    }

    @Test
    void aPacketOnFarmlandPlantsItsGenomeAndTheCropGrowsDrawingTheSoil() {
        ServerLevel level = TestGame.level();
        BlockPos soil = TestGame.area();
        // Moisture is 6 here, not the 7 that Field.plant uses, so the check below shows that
        // planting converts the farmland to managed soil and keeps its moisture.
        level.setBlock(soil, Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 6), 3);
        ItemStack seeds = Field.packet(CropSpecies.WHEATLINE, HARDY, 7L);
        TestGame.use(soil, seeds);
        // Planting uses one of the four packets.
        assertEquals(3, seeds.getCount());
        assertEquals(ModBlocks.MANAGED_SOIL.get(), level.getBlockState(soil).getBlock());
        assertEquals(6, level.getBlockState(soil).getValue(FarmlandBlock.MOISTURE));
        CropBlockEntity crop = (CropBlockEntity) level.getBlockEntity(soil.above());
        assertEquals(HARDY, crop.genome());
        assertEquals(7L, crop.lineage());
        assertFalse(crop.isWild());

        // At 16 times speed each 100-tick sweep is worth a stage, so 700 ticks is enough to take
        // wheatline from stage 0 to ripe.
        Field.grow(700);
        assertEquals(6, stage(soil.above()));
        ManagedSoilBlockEntity managed = (ManagedSoilBlockEntity) level.getBlockEntity(soil);
        // Six stages drew wheatline's nitrogen (preferred) twice as hard as phosphorus and potassium.
        float p = managed.get(Nutrient.PHOSPHORUS);
        assertTrue(p < 60f);
        // Each nutrient starts at 60. If phosphorus fell by d, nitrogen fell by 2d. For example,
        // phosphorus at 54 means nitrogen at 48.
        assertEquals(60f - 2 * (60f - p), managed.get(Nutrient.NITROGEN), 1e-3);
        assertEquals(p, managed.get(Nutrient.POTASSIUM), 1e-3);
        // The soil records the last species grown on it and whether that species was a nitrogen
        // fixer. Wheatline is not.
        assertEquals(CropSpecies.WHEATLINE.key(), managed.lastSpecies());
        assertFalse(managed.lastWasFixer());
    }

    @Test
    void aWildSeedPlantsAWildCropAndBoneMealAdvancesItHalfAStageAtATime() {
        ServerLevel level = TestGame.level();
        BlockPos soil = TestGame.area();
        // Managed soil is placed directly, so the wild seed is planted without any farmland
        // conversion.
        level.setBlock(soil, ModBlocks.MANAGED_SOIL.get().defaultBlockState(), 3);
        ItemStack wild = new ItemStack(ModItems.WILD_SEED.get());
        // The wild seed carries only a species component and no genome, yet the crop it plants
        // still ends up with one.
        wild.set(ModDataComponents.SPECIES.get(), CropSpecies.MAIZE.key());
        TestGame.use(soil, wild);
        CropBlockEntity crop = (CropBlockEntity) level.getBlockEntity(soil.above());
        assertEquals(CropSpecies.MAIZE, crop.species());
        assertTrue(crop.isWild());
        assertNotNull(crop.genome());
        assertTrue(wild.isEmpty());
        // A stage of maize takes 1900; bone meal gives 800 at a time.
        Field.boneMeal(soil.above(), 2);
        // Two uses give 1600 of the 1900 a stage needs, so the stage stays at 0.
        assertEquals(0, stage(soil.above()));
        ItemStack meal = new ItemStack(Items.BONE_MEAL, 5);
        // A third use brings the total to 2400, past 1900, so the crop reaches stage 1, and only
        // one of the five bone meal is used.
        TestGame.use(soil.above(), meal);
        assertEquals(1, stage(soil.above()));
        assertEquals(4, meal.getCount());
    }

    @Test
    void aCrossedRipeCropDropsGradedProduceAndCrossedSeedsAndRecordsTheCross() {
        ServerLevel level = TestGame.level();
        BlockPos soil = TestGame.area();
        CropBlockEntity mother = Field.plant(soil, CropSpecies.WHEATLINE, HARDY, 0L);
        // HARDY's YIELD alleles are 1 and 1 and the donor's are 2 and 2, so the two parents differ
        // only in that gene.
        Genome donorGenome = HARDY.withGene(Gene.YIELD, 2, 2);
        CropBlockEntity donor = Field.plant(soil.east(), CropSpecies.WHEATLINE, donorGenome, 0L);
        // Eight uses bring a wheatline crop to flowering, and the brush needs both parents
        // flowering.
        Field.boneMeal(mother.getBlockPos(), 8);
        Field.boneMeal(donor.getBlockPos(), 8);
        assertTrue(mother.isFlowering() && donor.isFlowering());
        ItemStack brush = new ItemStack(ModItems.POLLINATION_BRUSH.get());
        // The brush first collects pollen from the donor, then is used on the mother to pollinate
        // her.
        TestGame.use(donor.getBlockPos(), brush);
        TestGame.use(mother.getBlockPos(), brush);
        assertEquals(donorGenome, mother.donor());
        assertEquals(CropBlockEntity.PollinationMethod.BRUSH, mother.pollinationMethod());
        // Four more uses take the flowering mother to stage 6, which is 12 in all from planting.
        Field.boneMeal(mother.getBlockPos(), 4);
        assertEquals(6, stage(mother.getBlockPos()));

        int logged = TestGame.player().getData(ModAttachments.CROSS_LOG).entries().size();
        // Mutation is switched off so the child's YIELD alleles can only come from the parents.
        // The multiplier goes back to 1.0 even if the harvest throws.
        CultivarConfig.MUTATION_RATE_MULTIPLIER.set(0.0);
        try {
            // The crop is broken as the player, so the harvest runs as it does in play and the
            // cross is logged to this player.
            TestGame.player().gameMode.destroyBlock(mother.getBlockPos());
        } finally {
            CultivarConfig.MUTATION_RATE_MULTIPLIER.set(1.0);
        }
        assertTrue(level.getBlockState(mother.getBlockPos()).isAir());
        int seeds = 0;
        long line = 0;
        for (ItemStack stack : Field.dropsAround(mother.getBlockPos())) {
            if (stack.is(ModItems.produce(CropSpecies.WHEATLINE))) {
                // Ripe produce drops at least three at a time and carries a grade.
                assertTrue(stack.getCount() >= 3);
                assertNotNull(GradeLogic.of(stack));
            } else {
                // Every other drop must be a wheatline seed packet. The assertion message names
                // any stray stack.
                assertTrue(stack.is(ModItems.seedPacket(CropSpecies.WHEATLINE)), stack.toString());
                Genome child = stack.get(ModDataComponents.GENOME.get());
                // One 1 from the mother plus one 2 from the donor sums to 3, and minus 2 that
                // gives the 1 expected here.
                assertEquals(1, child.first(Gene.YIELD) + child.second(Gene.YIELD) - 2, "one yield allele from each parent");
                // The seed lineage is kept so the new line's pedigree can be looked up below.
                line = stack.get(ModDataComponents.LINEAGE.get());
                seeds += stack.getCount();
            }
        }
        // All crossed seeds together add up to the species' seeds per harvest.
        assertEquals(CropSpecies.WHEATLINE.defaultDefinition().seedsPerHarvest(), seeds);
        Map<Long, PedigreeData.Record> records = PedigreeData.get(TestGame.server()).snapshotAncestry(line, 1);
        PedigreeData.Record record = records.get(line);
        // The pedigree record of the new line names the lineages of both parents and the kind
        // CROSS.
        assertEquals(mother.lineage(), record.mother());
        assertEquals(donor.lineage(), record.father());
        assertEquals("CROSS", record.kind());
        List<CrossLog.Entry> log = TestGame.player().getData(ModAttachments.CROSS_LOG).entries();
        assertEquals(logged + 1, log.size());
        assertEquals("brush", log.getLast().method());
        // The log entry stores the father as his genome in hex, not as a lineage.
        assertEquals(donorGenome.toHex(), log.getLast().father());
    }

    @Test
    void plantingAndGrowthFollowTheSoilAndTheEnvironment() {
        ServerLevel level = TestGame.level();
        // The block just below the test area, which the comment below treats as grass.
        BlockPos grass = TestGame.area().below();
        // Grass is no plantable soil: nothing is planted and nothing used.
        ItemStack seeds = Field.packet(CropSpecies.WHEATLINE, HARDY, 0L);
        TestGame.use(grass, seeds);
        assertTrue(level.getBlockState(grass.above()).isAir());
        // All four packets are still in the stack.
        assertEquals(4, seeds.getCount());

        // Soil far too acid for wheatline: every update is lethal, and the sixth kills the crop.
        BlockPos acid = grass.above().east(2);
        CropBlockEntity sour = Field.plant(acid, CropSpecies.WHEATLINE, HARDY, 0L);
        ((ManagedSoilBlockEntity) level.getBlockEntity(acid)).setPh(3.5f);
        Field.grow(500);
        // The crop reports pH as the limit that last held its growth back.
        assertEquals(GrowthRules.Limit.PH, sour.lastLimit());
        assertTrue(sour.stress() >= 4);
        // 200 more ticks bring the lethal updates to six, and the crop block is gone.
        Field.grow(200);
        assertTrue(level.getBlockState(acid.above()).isAir());

        // Depleted soil holds a crop but, dry as it is, it does not grow; bone meal is refused on a ripe crop.
        BlockPos worn = grass.above().east(4);
        CropBlockEntity starved = Field.plant(worn, CropSpecies.WHEATLINE, HARDY, 0L);
        // Planting needs wet farmland, so the soil is swapped for depleted soil only after the
        // crop is in.
        level.setBlock(worn, ModBlocks.DEPLETED_SOIL.get().defaultBlockState(), 3);
        Field.grow(300);
        // Drought is the limit reported, and the crop is still at stage 0 after 300 fast ticks.
        assertEquals(GrowthRules.Limit.DROUGHT, starved.lastLimit());
        assertEquals(0, stage(worn.above()));

        BlockPos ripe = grass.above().east(6);
        Field.plant(ripe, CropSpecies.WHEATLINE, HARDY, 0L);
        // Twelve uses take wheatline from 0 to ripe, as eight to flowering plus four more.
        Field.boneMeal(ripe.above(), 12);
        assertEquals(6, stage(ripe.above()));
        ItemStack meal = new ItemStack(Items.BONE_MEAL, 3);
        TestGame.use(ripe.above(), meal);
        assertEquals(3, meal.getCount());
    }

    /** The seed packets dropped by breaking the crop at pos, as the player. */
    static List<ItemStack> harvestSeeds(BlockPos pos) {
        // Each harvest in a test is at least six blocks from the others, so this two-block search
        // never picks up an earlier harvest's drops.
        TestGame.player().gameMode.destroyBlock(pos);
        return Field.dropsAround(pos).stream().filter(stack -> stack.getItem() instanceof SeedPacketItem).toList();
    }

    @Test
    void harvestsRefundUnripeSeedSelfRipeOnesAndMutateVolatileLines() {
        BlockPos pos = TestGame.area();
        // Broken young, a crop gives back the seed it was planted from.
        Field.plant(pos, CropSpecies.WHEATLINE, HARDY, 5L);
        // Broken at once after planting, the crop is at stage 0, and the refund keeps the packet's
        // genome and lineage 5.
        List<ItemStack> refund = harvestSeeds(pos.above());
        assertEquals(1, refund.size());
        assertEquals(HARDY, refund.getFirst().get(ModDataComponents.GENOME.get()));
        assertEquals(5L, refund.getFirst().get(ModDataComponents.LINEAGE.get()));

        // Unpollinated and true-breeding, it selfs true; with selfing off it gives no seed.
        Field.plant(pos.east(6), CropSpecies.WHEATLINE, HARDY, 0L);
        Field.boneMeal(pos.east(6).above(), 12);
        // With mutation off, a true-breeding genome selfed must give back exactly HARDY.
        CultivarConfig.MUTATION_RATE_MULTIPLIER.set(0.0);
        List<ItemStack> selfed;
        try {
            selfed = harvestSeeds(pos.east(6).above());
        } finally {
            CultivarConfig.MUTATION_RATE_MULTIPLIER.set(1.0);
        }
        assertEquals(1, selfed.size());
        assertEquals(HARDY, selfed.getFirst().get(ModDataComponents.GENOME.get()));
        long selfLine = selfed.getFirst().get(ModDataComponents.LINEAGE.get());
        // Depth 0 is enough to read this line's own record, and its kind is SELF.
        assertEquals("SELF", PedigreeData.get(TestGame.server()).snapshotAncestry(selfLine, 0).get(selfLine).kind());

        Field.plant(pos.east(12), CropSpecies.WHEATLINE, HARDY, 0L);
        Field.boneMeal(pos.east(12).above(), 12);
        // With selfing disabled, an unpollinated ripe crop drops no seed packet at all.
        CultivarConfig.SELF_POLLINATION_ENABLED.set(false);
        try {
            assertTrue(harvestSeeds(pos.east(12).above()).isEmpty());
        } finally {
            CultivarConfig.SELF_POLLINATION_ENABLED.set(true);
        }

        // A volatile line under a strong mutation multiplier mutates, and its line is recorded as a mutant.
        // Each allele copy mutates at most half the time (and may draw the allele it had), so a seed can, rarely, come
        // out unchanged: a few harvests, until one gives only mutants.
        Genome volatileLine = HARDY.withGene(Gene.MUTATION_RATE, 3, 3);
        List<ItemStack> mutants = List.of();
        // x takes the values 18, 24 and 30, so there are at most three harvests. The loop stops
        // once a harvest yields seeds and none of them still carries the parent genome.
        for (int x = 18; x <= 30 && (mutants.isEmpty()
                || mutants.stream().anyMatch(seed -> volatileLine.equals(seed.get(ModDataComponents.GENOME.get())))); x += 6) {
            Field.plant(pos.east(x), CropSpecies.WHEATLINE, volatileLine, 0L);
            Field.boneMeal(pos.east(x).above(), 12);
            // A multiplier of 50 applies only to this harvest and is reset to 1.0 straight after.
            CultivarConfig.MUTATION_RATE_MULTIPLIER.set(50.0);
            try {
                mutants = harvestSeeds(pos.east(x).above());
            } finally {
                CultivarConfig.MUTATION_RATE_MULTIPLIER.set(1.0);
            }
        }
        for (ItemStack seed : mutants) {
            // Every seed in the harvest that ended the loop must differ from the parent.
            assertFalse(volatileLine.equals(seed.get(ModDataComponents.GENOME.get())));
        }
        // The first mutant's line is recorded in the pedigree with kind MUTANT.
        long mutantLine = mutants.getFirst().get(ModDataComponents.LINEAGE.get());
        assertEquals("MUTANT", PedigreeData.get(TestGame.server()).snapshotAncestry(mutantLine, 0).get(mutantLine).kind());
    }

    @Test
    void theGraftingKnifeJoinsTwoRipeNeighboursIntoAUnionThatRegrowsAndDropsFallingProduce() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();
        // The scion differs from HARDY only in its YIELD alleles, 2 and 2, so the union's genome
        // shows which side it came from.
        Genome scion = HARDY.withGene(Gene.YIELD, 2, 2);
        CropBlockEntity root = Field.plant(pos, CropSpecies.GOURD, HARDY, 0L);
        CropBlockEntity top = Field.plant(pos.east(), CropSpecies.GOURD, scion, 0L);
        // Eighteen uses ripen gourd, and the knife accepts only mature crops.
        Field.boneMeal(root.getBlockPos(), 18);
        Field.boneMeal(top.getBlockPos(), 18);
        ItemStack knife = new ItemStack(ModItems.GRAFTING_KNIFE.get());
        // The first cut marks the rootstock. The overlay message names the next step.
        TestGame.use(root.getBlockPos(), knife);
        assertEquals("Rootstock marked. Now cut a mature neighbour of the same species.",
                TestGame.player().overlayMessages().getLast().getString());
        // The second cut, on an adjacent mature gourd, makes the graft.
        TestGame.use(top.getBlockPos(), knife);
        assertEquals("Grafted. The rootstock lends its hardiness, the scion the rest.",
                TestGame.player().overlayMessages().getLast().getString());
        // The rootstock's crop is removed. The scion's crop becomes a graft union that restarts at
        // stage 3, and the knife takes one point of damage.
        assertTrue(level.getBlockState(root.getBlockPos()).isAir());
        assertEquals(ModBlocks.GRAFT_UNION.get(), level.getBlockState(top.getBlockPos()).getBlock());
        assertEquals(3, stage(top.getBlockPos()));
        assertEquals(1, knife.getDamageValue());
        CropBlockEntity union = (CropBlockEntity) level.getBlockEntity(top.getBlockPos());
        // The union carries the scion's genome and keeps the rootstock's genome separately.
        assertEquals(scion, union.genome());
        assertEquals(HARDY, union.rootGenome());

        // Twelve uses bring the union from stage 3 back to stage 6.
        Field.boneMeal(union.getBlockPos(), 12);
        assertEquals(6, stage(union.getBlockPos()));
        // Using the ripe union with an empty hand picks it. It drops back to stage 5 instead of
        // breaking, and its produce falls as falling produce entities.
        TestGame.use(union.getBlockPos(), ItemStack.EMPTY);
        assertEquals(5, stage(union.getBlockPos()));
        List<FallingProduceEntity> falling = level.getEntitiesOfClass(FallingProduceEntity.class,
                new AABB(union.getBlockPos()).inflate(2));
        assertFalse(falling.isEmpty());
        for (FallingProduceEntity drop : falling) {
            assertTrue(drop.getItem().is(ModItems.produce(CropSpecies.GOURD)), "a graft gives no seed");
        }
    }
}
