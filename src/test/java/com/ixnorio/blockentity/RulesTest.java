/*
 * Checks rules shared by the machines. Slot filters turn away items a machine cannot use, a
 * blocked output stalls work without spending input, and a missing input keeps a machine idle.
 * Each test places fresh blocks and reads results after ticks or button presses.
 */
package com.ixnorio.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.market.Grade;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;

import org.junit.jupiter.api.Test;

class RulesTest {
    /**
     * Hands.put returns what it could not place. A refusal is a remainder equal to the whole
     * stack, with the target slot left empty.
     */
    static void refused(AbstractContainerMenu menu, int slot, ItemStack stack) {
        assertEquals(stack.getCount(), Hands.put(menu, slot, stack.copy()).getCount(), "slot " + slot + " takes " + stack);
        assertTrue(menu.getSlot(slot).getItem().isEmpty());
    }

    @Test
    void machineSlotsRefuseWhatTheMachineCannotUse() {
        TestGame.server();
        ItemStack dirt = new ItemStack(Items.DIRT);
        ItemStack seed = Field.packet(CropSpecies.MAIZE, Field.LINE);
        AbstractContainerMenu lab = Hands.open(Hands.placed(ModBlocks.GENOME_LAB));
        refused(lab, 0, dirt);
        refused(lab, 1, seed);
        // Slot 2 is the lab's output, so it rejects even paper, which slot 1 accepts elsewhere.
        refused(lab, 2, new ItemStack(Items.PAPER));
        AbstractContainerMenu chamber = Hands.open(Hands.placed(ModBlocks.MUTAGEN_CHAMBER));
        refused(chamber, 0, new ItemStack(ModItems.MUTAGEN_VIAL.get()));
        refused(chamber, 4, seed);
        refused(chamber, 5, seed);
        AbstractContainerMenu editor = Hands.open(Hands.placed(ModBlocks.GENE_EDITOR));
        refused(editor, 1, new ItemStack(Items.PAPER));
        AbstractContainerMenu bank = Hands.open(Hands.placed(ModBlocks.SEED_BANK));
        refused(bank, 0, new ItemStack(Items.PAPER));
        AbstractContainerMenu board = Hands.open(Hands.placed(ModBlocks.CONTRACT_BOARD));
        refused(board, 1, new ItemStack(Items.PAPER));
        BlockPos binPos = Hands.placed(ModBlocks.COMPOST_BIN);
        CompostBinBlockEntity bin = (CompostBinBlockEntity) TestGame.level().getBlockEntity(binPos);
        assertFalse(bin.canPlaceItem(0, dirt));
        assertTrue(bin.canPlaceItem(0, new ItemStack(ModItems.produce(CropSpecies.CLOVER))));
        AbstractContainerMenu binMenu = Hands.open(binPos);
        // Menu slot 0 still holds the dirt after the ticks, although canPlaceItem refuses it. Only
        // the clover in slot 1 composts, adding 25 charge within ten ticks.
        Hands.put(binMenu, 0, dirt.copy());
        Hands.put(binMenu, 1, new ItemStack(ModItems.produce(CropSpecies.CLOVER)));
        refused(binMenu, 3, new ItemStack(ModItems.produce(CropSpecies.CLOVER)));
        TestGame.tick(10);
        assertEquals(25, bin.charge());
        assertTrue(binMenu.getSlot(0).getItem().is(Items.DIRT));
        BlockPos stationPos = Hands.placed(ModBlocks.PROCESSING_STATION);
        ProcessingStationBlockEntity station = (ProcessingStationBlockEntity) TestGame.level().getBlockEntity(stationPos);
        assertFalse(station.canPlaceItem(0, dirt));
        assertTrue(station.canPlaceItem(0, ProduceTest.produce(CropSpecies.SOYBEAN, 1, Grade.A)));
        assertFalse(station.canPlaceItem(1, ProduceTest.produce(CropSpecies.SOYBEAN, 1, Grade.A)));
        AbstractContainerMenu exchange = Hands.open(Hands.placed(ModBlocks.PRODUCE_EXCHANGE));
        refused(exchange, 9, ProduceTest.produce(CropSpecies.GOURD, 1, Grade.A));
    }

    @Test
    void aBlockedOutputHoldsTheWorkAndKeepsTheInput() {
        BlockPos pos = Hands.placed(ModBlocks.PROCESSING_STATION);
        ProcessingStationBlockEntity station = (ProcessingStationBlockEntity) TestGame.level().getBlockEntity(pos);
        AbstractContainerMenu menu = Hands.open(pos);
        Hands.put(menu, 0, ProduceTest.produce(CropSpecies.SOYBEAN, 3, Grade.A));
        station.setItem(1, new ItemStack(Items.DIRT));
        // Runs twice the processing time: a base of 200 divided by the speed multiplier and
        // rounded up. A multiplier of 2 gives 100, so 200 ticks.
        TestGame.tick(2 * (int) Math.ceil(200 / CultivarConfig.PROCESSING_SPEED_MULTIPLIER.get()));
        assertEquals(3, menu.getSlot(0).getItem().getCount());
        // With the dirt blocking output slot 1, the three inputs stay, progress stays at zero, and
        // the preview still names soy oil.
        assertEquals(0f, station.progressFraction());
        assertTrue(station.preview().is(ModItems.SOY_OIL.get()));

        BlockPos binPos = Hands.placed(ModBlocks.COMPOST_BIN);
        CompostBinBlockEntity bin = (CompostBinBlockEntity) TestGame.level().getBlockEntity(binPos);
        bin.setItem(3, new ItemStack(Items.DIRT));
        Hands.put(Hands.open(binPos), 0, new ItemStack(ModItems.produce(CropSpecies.CLOVER), 4));
        TestGame.tick(60 + CultivarConfig.COMPOST_TICKS.get());
        // Four clover at 25 each reach a charge of 100 while output slot 3 keeps its dirt
        // untouched.
        assertEquals(100, bin.charge());
        assertTrue(bin.getItem(3).is(Items.DIRT));

        BlockPos labPos = Hands.placed(ModBlocks.GENOME_LAB);
        AbstractContainerMenu lab = Hands.open(labPos);
        ((GenomeLabBlockEntity) TestGame.level().getBlockEntity(labPos)).setItem(2, new ItemStack(ModItems.GENOME_CARD.get()));
        Hands.put(lab, 0, Field.packet(CropSpecies.SOYBEAN, Field.LINE));
        Hands.put(lab, 1, new ItemStack(Items.PAPER));
        TestGame.tick(CultivarConfig.LAB_ANALYZE_TICKS.get() + 1);
        // A card already in the lab's output leaves the single paper unspent.
        assertEquals(1, lab.getSlot(1).getItem().getCount());
    }

    @Test
    void aMissingInputStopsTheMachineAndSpendsNothing() {
        AbstractContainerMenu lab = Hands.open(Hands.placed(ModBlocks.GENOME_LAB));
        Hands.put(lab, 0, Field.packet(CropSpecies.SOYBEAN, Field.LINE));
        AbstractContainerMenu chamber = Hands.open(Hands.placed(ModBlocks.MUTAGEN_CHAMBER));
        Hands.put(chamber, 0, Field.packet(CropSpecies.SOYBEAN, Field.LINE));
        AbstractContainerMenu bench = Hands.open(Hands.placed(ModBlocks.SHOW_BENCH));
        Hands.put(bench, 0, Field.packet(CropSpecies.SOYBEAN, Field.LINE));
        // The bench has a seed but nothing else, so button 0 is refused.
        assertFalse(bench.clickMenuButton(TestGame.player(), 0));
        AbstractContainerMenu editor = Hands.open(Hands.placed(ModBlocks.GENE_EDITOR));
        Hands.put(editor, 0, Field.packet(CropSpecies.SOYBEAN, Field.LINE));
        editor.clickMenuButton(TestGame.player(), 2);
        assertFalse(editor.clickMenuButton(TestGame.player(), 5));
        AbstractContainerMenu bank = Hands.open(Hands.placed(ModBlocks.SEED_BANK));
        Hands.put(bank, 0, Field.packet(CropSpecies.SOYBEAN, Field.LINE));
        assertTrue(bank.clickMenuButton(TestGame.player(), 0));
        TestGame.tick(1);
        bank.clickMenuButton(TestGame.player(), SeedBankMenu.LISTED);
        // A withdraw without paper must be refused exactly when the configured cost is above zero.
        assertEquals(CultivarConfig.SEED_BANK_WITHDRAW_COST.get() > 0, !bank.clickMenuButton(TestGame.player(), 1000));

        BlockPos dry = TestGame.area();
        TestGame.place(dry, ModBlocks.SPRINKLER.get());
        TestGame.level().setBlock(dry.offset(1, -1, 1), Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos pan = dry.east(12);
        TestGame.place(pan, ModBlocks.BURN_PAN.get());
        // Infected maize beside the burn pan, with a sprinkler and dry farmland placed near it,
        // test machines that run without their inputs.
        FieldTest.crop(pan.offset(1, -1, 0), CropSpecies.MAIZE, FieldTest.HARDY, 3)
                .infect(net.minecraft.resources.Identifier.fromNamespaceAndPath("cultivar", "root_rot"));
        // The extra 100 ticks give the sprinkler and pan time to act.
        TestGame.tick(CultivarConfig.LAB_ANALYZE_TICKS.get() + 101);
        assertTrue(lab.getSlot(2).getItem().isEmpty());
        assertTrue(chamber.getSlot(5).getItem().isEmpty());
        assertEquals(1, chamber.getSlot(0).getItem().getCount());
        // The farmland stays at moisture 0, so the sprinkler watered nothing. The infected crop's
        // block beside the pan is still there afterwards.
        assertEquals(0, TestGame.level().getBlockState(dry.offset(1, -1, 1)).getValue(FarmlandBlock.MOISTURE));
        assertFalse(TestGame.level().getBlockState(pan.offset(1, 0, 0)).isAir());
    }
}
