/*
 * Drives machine block entities in a live test world through the same path a player would use.
 * Each test places a block with Hands.placed and opens its menu. It loads slots with Hands.put and
 * advances work by ticking the game or pressing menu buttons. It then reads slots, item components
 * and block-entity getters back. Seed packets are built from Field.packet with the shared LINE
 * genome, so outputs can be compared to a known genome. Chance rolls are pinned by setting global
 * config values, and finally blocks restore them to their defaults for later tests.
 */
package com.ixnorio.blockentity;

import static com.ixnorio.world.Field.LINE;
import static com.ixnorio.world.Field.packet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.mastery.AlleleAtlas;
import com.ixnorio.menu.SeedBankLine;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class LabTest {
    @Test
    void theGenomeLabPrintsACardOfTheSampleForOnePaper() {
        BlockPos pos = Hands.placed(ModBlocks.GENOME_LAB);
        AbstractContainerMenu menu = Hands.open(pos);
        Hands.put(menu, 0, packet(CropSpecies.SOYBEAN, LINE));
        Hands.put(menu, 1, new ItemStack(Items.PAPER, 3));
        // One tick past the configured analysis time lets the job finish. For example, a setting
        // of 100 runs 101 ticks.
        TestGame.tick(CultivarConfig.LAB_ANALYZE_TICKS.get() + 1);
        ItemStack card = Hands.take(menu, 2);
        assertTrue(card.is(ModItems.GENOME_CARD.get()));
        assertEquals(LINE, card.get(ModDataComponents.CARD.get()).genome().orElseThrow());
        // One of the three papers is spent and the sample in slot 0 keeps its count of 1, so
        // analysis reads the seed without consuming it.
        assertEquals(2, menu.getSlot(1).getItem().getCount());
        assertEquals(1, menu.getSlot(0).getItem().getCount());
    }

    @Test
    void theSeedBankStoresLinesCopiesThemForPaperAndKeepsThemInItsItem() {
        BlockPos pos = Hands.placed(ModBlocks.SEED_BANK);
        // Two drawers sit in a row east of the bank. The assertion below expects a capacity of 24
        // with them, clipped by the configured maximum lines.
        TestGame.place(pos.east(), ModBlocks.SEED_VAULT_DRAWER.get());
        TestGame.place(pos.east(2), ModBlocks.SEED_VAULT_DRAWER.get());
        SeedBankBlockEntity bank = (SeedBankBlockEntity) TestGame.level().getBlockEntity(pos);
        assertEquals(Math.min(CultivarConfig.SEED_BANK_MAX_LINES.get(), 24), bank.capacity());
        AbstractContainerMenu menu = Hands.open(pos);
        // Two packets of one line, so each press of button 0 below deposits one and the deposit
        // slot ends empty.
        Hands.put(menu, 0, packet(CropSpecies.TUBER, LINE).copyWithCount(2));
        assertTrue(menu.clickMenuButton(TestGame.player(), 0));
        assertTrue(menu.clickMenuButton(TestGame.player(), 0));
        // The tick syncs the menu, and pressing LISTED afterwards acknowledges that listing. Index
        // buttons then act on it, as the discard test further down depends on.
        TestGame.tick(1);
        menu.clickMenuButton(TestGame.player(), SeedBankMenu.LISTED);
        assertEquals(2, bank.lines().size());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        Hands.put(menu, 1, new ItemStack(Items.PAPER, 4));
        // Button 1000 withdraws a copy of a stored line into slot 2 for paper. With a cost of 1,
        // four papers leave 3.
        assertTrue(menu.clickMenuButton(TestGame.player(), 1000));
        ItemStack copy = Hands.take(menu, 2);
        assertEquals(LINE, copy.get(ModDataComponents.GENOME.get()));
        assertEquals(4 - CultivarConfig.SEED_BANK_WITHDRAW_COST.get(), menu.getSlot(1).getItem().getCount());
        // Button 3001 removes one stored line, dropping the count from two to one.
        assertTrue(menu.clickMenuButton(TestGame.player(), 3001));
        assertEquals(1, bank.lines().size());

        TestGame.player().closeContainer();
        assertTrue(TestGame.player().gameMode.destroyBlock(pos));
        // Drops are searched within two blocks of the broken bank and filtered to the bank item
        // itself.
        List<ItemEntity> drops = TestGame.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2),
                e -> e.getItem().is(ModItems.SEED_BANK.get()));
        assertEquals(1, drops.size());
        // The dropped bank item carries its remaining line in a component. Placing that item three
        // blocks south restores the line into the new block entity.
        List<SeedBankLine> carried = drops.getFirst().getItem().get(ModDataComponents.SEED_BANK_LINES.get());
        assertEquals(1, carried.size());
        BlockPos again = pos.south(3);
        TestGame.use(again.below(), drops.getFirst().getItem().copy());
        SeedBankBlockEntity placed = (SeedBankBlockEntity) TestGame.level().getBlockEntity(again);
        assertEquals(LINE, placed.lines().getFirst().genome());
    }

    @Test
    void aSecondDiscardSentBeforeTheNewListingArrivesMissesTheNextLine() {
        BlockPos pos = Hands.placed(ModBlocks.SEED_BANK);
        SeedBankBlockEntity bank = (SeedBankBlockEntity) TestGame.level().getBlockEntity(pos);
        ServerPlayer neighbour = TestGame.newPlayer("Neighbour");
        neighbour.openMenu(bank);
        SeedBankMenu menu = (SeedBankMenu) neighbour.containerMenu;
        for (CropSpecies species : List.of(CropSpecies.TUBER, CropSpecies.SOYBEAN)) {
            // The deposit slot is written directly on the block entity instead of through the
            // menu.
            bank.setItem(SeedBankBlockEntity.SLOT_DEPOSIT, packet(species, LINE));
            assertTrue(menu.clickMenuButton(neighbour, 0));
        }
        menu.broadcastChanges();
        menu.clickMenuButton(neighbour, SeedBankMenu.LISTED);
        // The second line is captured before the delete so the final list can be compared with it.
        SeedBankLine second = bank.lines().get(1);
        assertTrue(menu.clickMenuButton(neighbour, SeedBankMenu.DELETE_BASE));
        menu.broadcastChanges();
        assertFalse(menu.clickMenuButton(neighbour, SeedBankMenu.DELETE_BASE));
        assertEquals(List.of(second), bank.lines());
    }

    @Test
    void theMutagenChamberMutatesDestroysOrKeepsASeedAsTheChancesFall() {
        BlockPos pos = Hands.placed(ModBlocks.MUTAGEN_CHAMBER);
        MutagenChamberBlockEntity chamber = (MutagenChamberBlockEntity) TestGame.level().getBlockEntity(pos);
        AbstractContainerMenu menu = Hands.open(pos);
        Hands.put(menu, 0, packet(CropSpecies.BRASSICA, LINE).copyWithCount(3));
        Hands.put(menu, 4, new ItemStack(ModItems.MUTAGEN_VIAL.get()));
        // Config values are global, so the finally block restores the defaults even when an
        // assertion fails.
        try {
            CultivarConfig.MUTAGEN_SUCCESS_CHANCE.set(1.0);
            CultivarConfig.MUTAGEN_DESTROY_CHANCE.set(0.0);
            TestGame.tick(MutagenChamberBlockEntity.TICKS_PER_SEED);
            ItemStack mutant = menu.getSlot(5).getItem();
            // Success forced to 1 with destroy 0 yields a changed genome with a nonzero lineage in
            // slot 5. The vial leaves slot 4 and becomes the chamber's use counter.
            assertNotEquals(LINE, mutant.get(ModDataComponents.GENOME.get()));
            assertNotEquals(0L, mutant.get(ModDataComponents.LINEAGE.get()));
            assertTrue(menu.getSlot(4).getItem().isEmpty());
            assertEquals(MutagenChamberBlockEntity.USES_PER_VIAL - 1, chamber.vialUses());

            // With both chances at 1, the seed is consumed and nothing reaches slot 6, so
            // destruction wins over success.
            CultivarConfig.MUTAGEN_DESTROY_CHANCE.set(1.0);
            TestGame.tick(MutagenChamberBlockEntity.TICKS_PER_SEED);
            assertEquals(1, menu.getSlot(0).getItem().getCount());
            assertTrue(menu.getSlot(6).getItem().isEmpty());

            // With both chances at 0, the seed passes through unchanged into slot 6.
            CultivarConfig.MUTAGEN_SUCCESS_CHANCE.set(0.0);
            CultivarConfig.MUTAGEN_DESTROY_CHANCE.set(0.0);
            TestGame.tick(MutagenChamberBlockEntity.TICKS_PER_SEED);
            assertEquals(LINE, menu.getSlot(6).getItem().get(ModDataComponents.GENOME.get()));
            assertEquals(MutagenChamberBlockEntity.USES_PER_VIAL - 3, chamber.vialUses());
        } finally {
            CultivarConfig.MUTAGEN_SUCCESS_CHANCE.set(CultivarConfig.MUTAGEN_SUCCESS_CHANCE.getDefault());
            CultivarConfig.MUTAGEN_DESTROY_CHANCE.set(CultivarConfig.MUTAGEN_DESTROY_CHANCE.getDefault());
        }
    }

    @Test
    void theThermalShockUnitIsLoadedAndEmptiedByClicksAndSpendsCoolant() {
        BlockPos pos = Hands.placed(ModBlocks.THERMAL_SHOCK_UNIT);
        ThermalShockUnitBlockEntity unit = (ThermalShockUnitBlockEntity) TestGame.level().getBlockEntity(pos);
        ItemStack seeds = packet(CropSpecies.MAIZE, LINE).copyWithCount(2);
        // Using a stack on the unit loads exactly one item. Two seeds leave 1, and three ice leave
        // 2 while adding COOLANT_PER_ITEM coolant.
        TestGame.use(pos, seeds);
        assertEquals(1, seeds.getCount());
        ItemStack ice = new ItemStack(Items.ICE, 3);
        TestGame.use(pos, ice);
        assertEquals(2, ice.getCount());
        assertEquals(ThermalShockUnitBlockEntity.COOLANT_PER_ITEM, unit.coolant());
        try {
            CultivarConfig.THERMAL_SHOCK_SUCCESS_CHANCE.set(0.0);
            CultivarConfig.THERMAL_SHOCK_DESTROY_CHANCE.set(0.0);
            // Zero chances make the one loaded seed finish unchanged at a cost of one coolant.
            TestGame.tick(ThermalShockUnitBlockEntity.TICKS_PER_SEED);
        } finally {
            CultivarConfig.THERMAL_SHOCK_SUCCESS_CHANCE.set(CultivarConfig.THERMAL_SHOCK_SUCCESS_CHANCE.getDefault());
            CultivarConfig.THERMAL_SHOCK_DESTROY_CHANCE.set(CultivarConfig.THERMAL_SHOCK_DESTROY_CHANCE.getDefault());
        }
        assertEquals(1, unit.finished());
        assertEquals(ThermalShockUnitBlockEntity.COOLANT_PER_ITEM - 1, unit.coolant());
        int before = TestGame.player().getInventory().countItem(ModItems.seedPacket(CropSpecies.MAIZE));
        // Using the unit with an empty hand hands the finished seed to the player's inventory and
        // clears the finished count.
        TestGame.use(pos, ItemStack.EMPTY);
        assertEquals(before + 1, TestGame.player().getInventory().countItem(ModItems.seedPacket(CropSpecies.MAIZE)));
        assertEquals(0, unit.finished());
    }

    @Test
    void theGeneEditorWritesAnAlleleTheAtlasKnowsAndRefusesOneItDoesNot() {
        BlockPos pos = Hands.placed(ModBlocks.GENE_EDITOR);
        AbstractContainerMenu menu = Hands.open(pos);
        GeneEditorBlockEntity editor = (GeneEditorBlockEntity) TestGame.level().getBlockEntity(pos);
        var table = Catalog.get(TestGame.level()).table();
        Allele unknown = null;
        // The loop keeps the last GROWTH_RATE allele that differs from the first copy in LINE and
        // that the player's atlas has not recorded.
        for (Allele allele : table.alleles(Gene.GROWTH_RATE)) {
            if (allele.code() != LINE.allele(Gene.GROWTH_RATE, 0) && !AlleleAtlas.knows(TestGame.player(), allele.id())) {
                unknown = allele;
            }
        }
        assertNotNull(unknown, "an allele the atlas has not recorded");
        Hands.put(menu, 0, packet(CropSpecies.WHEATLINE, LINE));
        Hands.put(menu, 1, new ItemStack(ModItems.EDIT_REAGENT.get()));
        assertTrue(menu.clickMenuButton(TestGame.player(), 1));
        // Button 3 steps the chosen allele. The 20-press bound stops the loop if the wanted code
        // never appears.
        for (int i = 0; i < 20 && editor.alleleCode() != unknown.code(); i++) {
            menu.clickMenuButton(TestGame.player(), 3);
        }
        assertEquals(Gene.GROWTH_RATE.ordinal(), editor.gene());
        // Start button 5 is refused while the chosen allele is unknown to the atlas, and the ticks
        // that follow produce no output.
        assertFalse(menu.clickMenuButton(TestGame.player(), 5));
        TestGame.tick(CultivarConfig.GENE_EDIT_TICKS.get() + 1);
        assertTrue(menu.getSlot(2).getItem().isEmpty());

        // Recording any genome that carries the allele is enough for the editor to accept it.
        AlleleAtlas.record(TestGame.player(), LINE.withGene(Gene.GROWTH_RATE, unknown.code(), unknown.code()), table);
        assertTrue(menu.clickMenuButton(TestGame.player(), 5));
        TestGame.tick(CultivarConfig.GENE_EDIT_TICKS.get() + 1);
        ItemStack edited = Hands.take(menu, 2);
        Genome genome = edited.get(ModDataComponents.GENOME.get());
        assertTrue(genome.allele(Gene.GROWTH_RATE, 0) == unknown.code() || genome.allele(Gene.GROWTH_RATE, 1) == unknown.code());
        // Zeroing the growth-rate copies on both genomes shows that no other gene changed.
        assertEquals(LINE.withGene(Gene.GROWTH_RATE, 0, 0), genome.withGene(Gene.GROWTH_RATE, 0, 0));
        assertNotEquals(0L, edited.get(ModDataComponents.LINEAGE.get()));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertTrue(menu.getSlot(1).getItem().isEmpty());
    }
}
