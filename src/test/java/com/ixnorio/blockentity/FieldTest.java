/*
 * Drives the field machines the way a player would on the shared test server. Each test places a
 * machine, builds soil or crops around it with the soil and crop helpers, feeds the machine by
 * right clicks, and then lets ticks pass. It then checks the blocks, block entities and inventory
 * it expects. Waits that may take varying time loop one tick at a time up to a cap, then assert,
 * so a slow machine fails instead of hanging. Any player state a test changes, such as sneaking,
 * is reset because later tests use the same player.
 */
package com.ixnorio.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.block.AmendmentHopperBlock;
import com.ixnorio.block.BurnPanBlock;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.Nutrient;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class FieldTest {
    /**
     * The one genome every crop here starts from. Only the pollination test varies it, raising
     * YIELD to 3/3 on the source plant.
     */
    static final Genome HARDY = Genome.homozygous(1, 1, 2, 2, 1, 1, 1, 1);

    /**
     * Sets Managed Soil at full moisture with UPDATE_ALL and returns its block entity, so tests
     * can set nutrients and pH directly.
     */
    static ManagedSoilBlockEntity soil(BlockPos pos) {
        TestGame.level().setBlock(pos, ModBlocks.MANAGED_SOIL.get().defaultBlockState()
                .setValue(ManagedSoilBlock.MOISTURE, ManagedSoilBlock.MAX_MOISTURE), Block.UPDATE_ALL);
        return (ManagedSoilBlockEntity) TestGame.level().getBlockEntity(pos);
    }

    /** A crop of the species on managed soil at soil, at the given stage. */
    static CropBlockEntity crop(BlockPos soil, CropSpecies species, Genome genome, int stage) {
        ServerLevel level = TestGame.level();
        soil(soil);
        level.setBlock(soil.above(), ModBlocks.crop(species).defaultBlockState().setValue(CultivarCropBlock.STAGE, stage),
                Block.UPDATE_ALL);
        CropBlockEntity crop = (CropBlockEntity) level.getBlockEntity(soil.above());
        // Planting needs the block entity that exists only once the crop block is set, so the
        // block is placed before this call.
        crop.plant(genome, 0L, false);
        // The stage is written again after planting, so the crop ends at the requested stage
        // whatever planting left it at. The flag 2 is Block.UPDATE_CLIENTS.
        level.setBlock(soil.above(), level.getBlockState(soil.above()).setValue(CultivarCropBlock.STAGE, stage), 2);
        return crop;
    }

    static int count(net.minecraft.world.item.Item item) {
        return TestGame.player().getInventory().countItem(item);
    }

    @Test
    void theNutrientSpreaderDosesTheNeediestSoilFromWhatWasLoaded() {
        BlockPos pos = Hands.placed(ModBlocks.NUTRIENT_SPREADER);
        // One block below the machine and two to its west. Soil positions throughout are given
        // relative to the machine, one level down.
        ManagedSoilBlockEntity hungry = soil(pos.offset(-2, -1, 0));
        ManagedSoilBlockEntity fed = soil(pos.offset(0, -1, 2));
        hungry.set(Nutrient.NITROGEN, 20f);
        ItemStack blend = new ItemStack(ModItems.NUTRIENT_BLEND_N.get(), 3);
        TestGame.use(pos, blend);
        // A single click moves the whole stack of three into the spreader.
        assertTrue(blend.isEmpty());
        TestGame.tick(100);
        // Only the hungry soil was dosed, from 20 to 55, one dose of 35. The fed soil was never
        // set and reads 60, and one of the three loaded items was used.
        assertEquals(55f, hungry.get(Nutrient.NITROGEN), 1e-3);
        assertEquals(60f, fed.get(Nutrient.NITROGEN), 1e-3);
        NutrientSpreaderBlockEntity spreader = (NutrientSpreaderBlockEntity) TestGame.level().getBlockEntity(pos);
        assertEquals(2, spreader.loaded().getCount());
    }

    @Test
    void limeAndSulfurHoppersMoveTheSoilPhTowardTheirTargets() {
        BlockPos pos = Hands.placed(ModBlocks.LIME_HOPPER);
        // Eight blocks apart, so each hopper has its own soil to work on.
        BlockPos sulfurPos = pos.east(8);
        TestGame.place(sulfurPos, ModBlocks.SULFUR_HOPPER.get());
        ManagedSoilBlockEntity sour = soil(pos.offset(1, -1, 1));
        ManagedSoilBlockEntity sweet = soil(sulfurPos.offset(1, -1, 1));
        sour.setPh(5.0f);
        sweet.setPh(8.0f);
        TestGame.use(pos, new ItemStack(ModItems.LIME_POWDER.get()));
        TestGame.use(sulfurPos, new ItemStack(ModItems.SULFUR_POWDER.get()));
        ServerLevel level = TestGame.level();
        // One powder fills the hopper to level 1.
        assertEquals(1, level.getBlockState(pos).getValue(AmendmentHopperBlock.LEVEL));
        for (BlockPos hopper : new BlockPos[] {pos, sulfurPos}) {
            // Random ticks are called directly, twice per hopper, instead of waiting for the game
            // to choose these blocks.
            for (int i = 0; i < 2; i++) level.getBlockState(hopper).randomTick(level, hopper, level.getRandom());
        }
        // Lime raised pH 5.0 by 0.1 and sulfur lowered 8.0 by 0.1, each spending its single load,
        // as the level checks below confirm.
        assertEquals(5.1f, sour.ph(), 1e-4);
        assertEquals(7.9f, sweet.ph(), 1e-4);
        assertEquals(0, level.getBlockState(pos).getValue(AmendmentHopperBlock.LEVEL));
        assertEquals(0, level.getBlockState(sulfurPos).getValue(AmendmentHopperBlock.LEVEL));
    }

    @Test
    void aSprinklerFedThroughAnIrrigationLineWetsTheFarmlandAround() {
        BlockPos water = TestGame.area();
        ServerLevel level = TestGame.level();
        level.setBlock(water, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        TestGame.place(water.east(), ModBlocks.IRRIGATION_LINE.get());
        TestGame.place(water.east(2), ModBlocks.SPRINKLER.get());
        // Two blocks east of the sprinkler, one level down. The far farmland sits six blocks east
        // and stays dry.
        BlockPos farmland = water.offset(4, -1, 1);
        level.setBlock(farmland, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos dryFar = water.offset(8, -1, 1);
        level.setBlock(dryFar, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
        TestGame.tick(101);
        // 7 is vanilla farmland's wettest moisture.
        assertEquals(7, level.getBlockState(farmland).getValue(FarmlandBlock.MOISTURE));
        assertEquals(0, level.getBlockState(dryFar).getValue(FarmlandBlock.MOISTURE));
    }

    @Test
    void aLitBurnPanBurnsABlightedCropAndKeepsItsStrainAsASample() {
        BlockPos pos = Hands.placed(ModBlocks.BURN_PAN);
        CropBlockEntity sick = crop(pos.offset(2, -1, 0), CropSpecies.MAIZE, HARDY, 3);
        CropBlockEntity well = crop(pos.offset(-2, -1, 0), CropSpecies.MAIZE, HARDY, 3);
        Identifier strain = Identifier.fromNamespaceAndPath("cultivar", "leaf_spot");
        sick.infect(strain);
        ItemStack coal = new ItemStack(Items.COAL, 2);
        TestGame.use(pos, coal);
        // One coal of the two lights the pan.
        assertEquals(1, coal.getCount());
        TestGame.tick(41);
        assertTrue(TestGame.level().getBlockState(pos).getValue(BurnPanBlock.LIT));
        // Only the infected plant burns; the healthy one of the same genome two blocks west stays.
        assertTrue(TestGame.level().getBlockState(sick.getBlockPos()).isAir());
        assertFalse(TestGame.level().getBlockState(well.getBlockPos()).isAir());
        assertEquals(2, ((BurnPanBlockEntity) TestGame.level().getBlockEntity(pos)).burnsLeft());
        // An empty-handed click takes the strain out as a Blight Sample into the selected slot.
        TestGame.use(pos, ItemStack.EMPTY);
        ItemStack sample = TestGame.player().getInventory().getSelectedItem();
        assertTrue(sample.is(ModItems.BLIGHT_SAMPLE.get()), sample.toString());
        assertEquals(strain, sample.get(ModDataComponents.STRAIN.get()));
    }

    @Test
    void aFuelledPollinationUnitFliesTheBrushedCrossWithADrone() {
        BlockPos pos = Hands.placed(ModBlocks.POLLINATION_UNIT);
        CropBlockEntity target = crop(pos.offset(3, -1, 0), CropSpecies.FIBER_FLAX, HARDY, 4);
        CropBlockEntity source = crop(pos.offset(-3, -1, 2), CropSpecies.FIBER_FLAX,
                HARDY.withGene(com.ixnorio.genetics.Gene.YIELD, 3, 3), 4);
        PollinationUnitBlockEntity unit = (PollinationUnitBlockEntity) TestGame.level().getBlockEntity(pos);
        ItemStack brush = new ItemStack(ModItems.POLLINATION_BRUSH.get());
        // The brush picks up pollen from the source, hands it to the unit, marks the target and
        // hands that over. After this order the unit holds both ends and the brush is cleared.
        TestGame.use(source.getBlockPos(), brush);
        TestGame.use(pos, brush);
        TestGame.use(target.getBlockPos(), brush);
        TestGame.use(pos, brush);
        assertEquals(source.getBlockPos(), unit.source());
        assertEquals(target.getBlockPos(), unit.target());
        assertFalse(brush.has(ModDataComponents.POLLEN.get()));
        TestGame.tick(80);
        // Eighty ticks without fuel fly nothing.
        assertFalse(target.isPollinated());
        ItemStack coal = new ItemStack(Items.COAL);
        TestGame.use(pos, coal);
        assertTrue(coal.isEmpty());
        // Waits at most 1500 ticks, stopping as soon as the target is pollinated.
        for (int i = 0; i < 1500 && !target.isPollinated(); i++) TestGame.tick(1);
        assertTrue(unit.isActive());
        // Fuel has been burned since the one coal was loaded.
        assertTrue(unit.fuel() < PollinationUnitBlockEntity.FUEL_PER_ITEM);
        // The donor's first YIELD allele is 3, from the source's 3/3, not 1 from HARDY.
        assertEquals(3, target.donor().first(com.ixnorio.genetics.Gene.YIELD));
        TestGame.tick(PollinationUnitBlockEntity.DISPATCH_INTERVAL);
        // Once a dispatch interval passes after the cross, the target is cleared.
        assertNull(unit.target());
    }

    @Test
    void redstoneKeepsThePollinationUnitActiveWithoutBurningFuel() {
        BlockPos pos = Hands.placed(ModBlocks.POLLINATION_UNIT);
        PollinationUnitBlockEntity unit = (PollinationUnitBlockEntity) TestGame.level().getBlockEntity(pos);
        TestGame.tick(2);
        assertFalse(unit.isActive());
        // A power source of the test's own (the stand-in has no redstone blocks).
        Block power = new Block(BlockBehaviour.Properties.of()) {
            @Override
            protected int getSignal(BlockState state, BlockGetter level, BlockPos at, Direction direction) {
                // Full strength is returned toward every side, whichever face the unit reads.
                return 15;
            }
        };
        TestGame.level().setBlock(pos.east(), power.defaultBlockState(), Block.UPDATE_CLIENTS);
        TestGame.tick(2);
        assertTrue(unit.isActive());
        // Redstone power keeps the unit running with no fuel loaded.
        assertEquals(0, unit.fuel());
        TestGame.level().setBlock(pos.east(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        TestGame.tick(2);
        assertFalse(unit.isActive());
    }

    @Test
    void harvesterCartsRunTheCollectorsRouteAndUnloadIntoIt() {
        BlockPos pos = Hands.placed(ModBlocks.HARVEST_COLLECTOR);
        // Three ripe maize plants in a row, from two to four blocks east of the collector.
        for (int x = 2; x < 5; x++) crop(pos.offset(x, -1, 1), CropSpecies.MAIZE, HARDY, CultivarCropBlock.MAX_STAGE);
        HarvestCollectorBlockEntity collector = (HarvestCollectorBlockEntity) TestGame.level().getBlockEntity(pos);
        // Waits up to 4000 ticks for the first produce to arrive, then 200 more ticks for the
        // carts to finish unloading.
        for (int i = 0; i < 4000 && collector.isEmpty(); i++) TestGame.tick(1);
        TestGame.tick(200);
        int maize = count(ModItems.produce(CropSpecies.MAIZE));
        TestGame.use(pos, ItemStack.EMPTY);
        // An empty-handed click moves the collector's stock into the player's inventory, leaving
        // it empty.
        assertTrue(count(ModItems.produce(CropSpecies.MAIZE)) > maize);
        assertTrue(collector.isEmpty());
        // The crop at the first spot is no longer a ripe plant, so the carts harvested it.
        assertFalse(TestGame.level().getBlockState(pos.offset(2, 0, 1)).getBlock() instanceof CultivarCropBlock c
                && CultivarCropBlock.stage(TestGame.level().getBlockState(pos.offset(2, 0, 1))) == CultivarCropBlock.MAX_STAGE);
    }

    @Test
    void soyOilGivesAMachineASecondTickPerTickWhileItLasts() {
        BlockPos pos = Hands.placed(ModBlocks.GENOME_LAB);
        // Sneaking routes the click to the oil. The finally block stops sneaking, because later
        // tests share this player.
        TestGame.player().setShiftKeyDown(true);
        ItemStack oil = new ItemStack(ModItems.SOY_OIL.get());
        try {
            TestGame.use(pos.below(), oil);
            // Clicking the ground under the lab leaves the oil in hand.
            assertEquals(1, oil.getCount(), "soy oil is refused by what is not a machine");
            TestGame.use(pos, oil);
        } finally {
            TestGame.player().setShiftKeyDown(false);
        }
        assertTrue(oil.isEmpty());
        AbstractContainerMenu menu = Hands.open(pos);
        Hands.put(menu, 0, Field.packet(CropSpecies.SOYBEAN, HARDY));
        Hands.put(menu, 1, new ItemStack(Items.PAPER));
        // Half the analysis time plus one tick is enough only with two steps per tick. With 200
        // analysis ticks, 101 ticks give 202 steps.
        TestGame.tick(CultivarConfig.LAB_ANALYZE_TICKS.get() / 2 + 1);
        assertTrue(menu.getSlot(2).getItem().is(ModItems.GENOME_CARD.get()));
    }
}
