/*
 * Drives the container screens as a player would, through the single test client. Each test places
 * a machine, opens it by right-click, puts stacks into the server menu, clicks widgets by index or
 * by screen coordinates, and reads the rendered text and tooltips. It then checks the server-side
 * block entity or menu slots against what the screen shows, so a click has to reach the server and
 * the new state has to come back to the client. Widget indexes follow each screen's order of
 * buttons, and coordinates are offsets from the screen's centred top-left corner. A couple of
 * ticks after each click let the change travel both ways.
 */
package com.ixnorio.client;

import static com.ixnorio.client.ClientGame.client;
import static com.ixnorio.client.ClientGame.menu;
import static com.ixnorio.client.ClientGame.open;
import static com.ixnorio.client.ClientGame.placed;
import static com.ixnorio.client.ClientGame.put;
import static com.ixnorio.client.ClientGame.shown;
import static com.ixnorio.client.ClientGame.tr;
import static com.ixnorio.world.Field.LINE;
import static com.ixnorio.world.Field.packet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.blockentity.ContractBoardBlockEntity;
import com.ixnorio.blockentity.GeneEditorBlockEntity;
import com.ixnorio.blockentity.SeedBankBlockEntity;
import com.ixnorio.blockentity.ShowBenchBlockEntity;
import com.ixnorio.client.screen.ClimateControllerScreen;
import com.ixnorio.client.screen.CompostBinScreen;
import com.ixnorio.client.screen.ContractBoardScreen;
import com.ixnorio.client.screen.GenomeLabScreen;
import com.ixnorio.client.screen.MutagenChamberScreen;
import com.ixnorio.client.screen.ProcessingStationScreen;
import com.ixnorio.client.screen.ProduceExchangeScreen;
import com.ixnorio.client.screen.GeneEditorScreen;
import com.ixnorio.client.screen.SeedBankScreen;
import com.ixnorio.client.screen.ShowBenchScreen;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.blockentity.MutagenChamberBlockEntity;
import com.ixnorio.blockentity.ProcessingStationBlockEntity;
import com.ixnorio.client.screen.GenomeCardScreen;
import com.ixnorio.component.CardData;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.market.MarketData;
import com.ixnorio.market.MarketValues;
import com.ixnorio.mastery.AlleleAtlas;
import com.ixnorio.genetics.Genome;
import com.ixnorio.market.Contract;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.menu.SeedBankLine;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;

import java.util.Locale;
import java.util.Optional;

import host.Client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ContainerScreensTest {
    @Test
    void theSeedBankScreenDepositsALineCopiesItForPaperAndDiscardsItOnTheSecondClick() {
        BlockPos pos = placed(ModBlocks.SEED_BANK);
        assertTrue(open(pos) instanceof SeedBankScreen);
        Client c = client();
        SeedBankBlockEntity bank = (SeedBankBlockEntity) TestGame.level().getBlockEntity(pos);
        // A fresh bank shows the empty-list label before anything is deposited.
        assertTrue(shown().contains(tr("gui.cultivar.label.no_lines")));
        put(0, packet(CropSpecies.TUBER, LINE));
        // Widget 1 deposits the packet from slot 0 as a stored line.
        c.click(c.widgets().get(1));
        c.tick(2);
        SeedBankLine line = bank.lines().getFirst();
        String text = shown();
        assertTrue(text.contains(line.name()), text);
        // The stored time is shown as a day number, storedAt / 24000.
        assertTrue(text.contains(tr("gui.cultivar.line_meta", GeneText.species(line.species()), line.lineage(), line.storedAt() / 24000L)), text);
        assertTrue(text.contains(tr("gui.cultivar.label.lines", 1, bank.capacity())), text);

        // These are the first row's action buttons. x counts from the screen's left edge past the
        // list column and back 36, and y reaches the middle of the first row. Copy sits 6 to the
        // right of x and discard 21.
        int x = ClientGame.left(SeedBankMenu.WIDTH) + 54 + 194 - 36, y = ClientGame.top(SeedBankMenu.HEIGHT) + 38 + 8;
        int cost = CultivarConfig.SEED_BANK_WITHDRAW_COST.get();
        // Hovering copy without paper shows how much paper a copy needs.
        c.moveMouse(x + 6, y);
        assertEquals(tr("gui.cultivar.copy_needs_paper", cost), c.render().gui().tooltip().getLast());
        // Exactly the cost in paper is given, so the copy uses all of it and slot 1 ends empty.
        put(1, new ItemStack(Items.PAPER, cost));
        assertEquals(tr("gui.cultivar.label.cost", cost), c.render().gui().tooltip().getLast());
        c.click(x + 6, y);
        c.tick(2);
        // The copy in slot 2 carries the same genome as the deposited line.
        assertEquals(LINE, menu().getSlot(2).getItem().get(ModDataComponents.GENOME.get()));
        assertTrue(menu().getSlot(1).getItem().isEmpty());

        // Discard takes two clicks on the same button. The first arms it and shows the confirm
        // tooltip, and the second removes the line.
        c.click(x + 21, y);
        c.tick(2);
        assertEquals(tr("gui.cultivar.discard_confirm"), c.render().gui().tooltip().getLast());
        assertEquals(1, bank.lines().size(), "the first click only arms the discard");
        c.click(x + 21, y);
        c.tick(2);
        assertTrue(bank.lines().isEmpty());
        assertTrue(shown().contains(tr("gui.cultivar.label.no_lines")));
    }

    @Test
    void theClimateScreenTurnsTheSetpointColderAndWarmerAndItsRescanFindsTheNewSeal() {
        BlockPos pos = placed(ModBlocks.CLIMATE_CONTROLLER);
        assertTrue(open(pos) instanceof ClimateControllerScreen);
        Client c = client();
        ClimateControllerBlockEntity controller = (ClimateControllerBlockEntity) TestGame.level().getBlockEntity(pos);
        // With no walls around it, the controller reports a breach.
        c.tick(20);
        assertTrue(shown().contains(tr("gui.cultivar.breach")));
        float start = controller.setpoint();
        // Two clicks on widget 1 and one on widget 0 leave the setpoint 0.1 above where it
        // started.
        c.click(c.widgets().get(1));
        c.click(c.widgets().get(1));
        c.click(c.widgets().get(0));
        c.tick(2);
        assertEquals(start + 0.1F, controller.setpoint(), 1e-4);
        // The setpoint is printed with two decimals in the root locale, matching the format built
        // here.
        assertTrue(shown().contains(String.format(Locale.ROOT, "%.2f", controller.setpoint())));

        // Walls put up without telling the neighbours: only the Rescan button makes the controller look again.
        BlockPos room = pos.east();
        // Encloses the controller's cell and the cell east of it. Every neighbour of either cell
        // becomes stone, except the cell below and the two cells themselves, which leaves the
        // ground as the floor.
        for (BlockPos cell : new BlockPos[] {pos, room}) {
            for (Direction d : Direction.values()) {
                BlockPos wall = cell.relative(d);
                if (d != Direction.DOWN && !wall.equals(pos) && !wall.equals(room)) {
                    TestGame.level().setBlock(wall, Blocks.STONE.defaultBlockState(), 2);
                }
            }
        }
        c.tick(40);
        // Forty ticks on, the controller still has not noticed the new walls.
        assertFalse(controller.isSealed());
        // Widget 2 is the Rescan button.
        c.click(c.widgets().get(2));
        // The scan runs on a worker thread: tick, giving it a moment each time, until it reports (within ten seconds).
        for (long end = System.nanoTime() + 10_000_000_000L; !controller.isSealed() && System.nanoTime() < end; ) {
            c.tick();
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000L);
        }
        assertTrue(controller.isSealed());
        c.tick(2);
        String text = c.settle(600).text();
        assertFalse(text.contains(tr("gui.cultivar.breach")), text);
        assertTrue(text.contains(tr("gui.cultivar.sealed")), text);
    }

    @Test
    void theContractBoardScreenDeliversDiscardsAndBuys() {
        BlockPos pos = placed(ModBlocks.CONTRACT_BOARD);
        assertTrue(open(pos) instanceof ContractBoardScreen);
        Client c = client();
        ContractBoardBlockEntity board = (ContractBoardBlockEntity) TestGame.level().getBlockEntity(pos);
        c.tick(20);
        Contract maize = Contract.of(Contract.Kind.PRODUCE, CropSpecies.MAIZE.key(), 4, Grade.C,
                Optional.empty(), 0f, Optional.empty(), false, 5, Optional.empty());
        // A fixed contract goes in slot 0 so that its title and progress are known.
        board.post(0, maize);
        // The one to discard: a grade no tier-0 contract asks for, so no random one on the board shares its title.
        board.post(1, Contract.of(Contract.Kind.PRODUCE, CropSpecies.GOURD.key(), 7, Grade.PRIME,
                Optional.empty(), 0f, Optional.empty(), false, 5, Optional.empty()));
        c.tick(2);
        Catalog catalog = Catalog.get(TestGame.level());
        String text = shown();
        assertTrue(text.contains(maize.title(catalog).getString()), text);
        // Progress is shown as delivered / required, starting at 0 / 4.
        assertTrue(text.contains("0 / 4"), text);
        // The second title is read back from the board after posting, so the test can later check
        // that it is gone.
        String second = board.contracts().get(1).orElseThrow().title(catalog).getString();

        // Three grade A maize are one short of four. Widget 0 delivers them and the contract
        // stays, now showing 3 / 4.
        put(0, GradeLogic.apply(new ItemStack(ModItems.produce(CropSpecies.MAIZE), 3), Grade.A));
        c.click(c.widgets().get(0));
        c.tick(2);
        assertTrue(shown().contains("3 / 4"));

        put(1, new ItemStack(Items.EMERALD, 20));
        // Widget 3 discards contract 1 for one emerald, leaving 19 of the 20.
        c.click(c.widgets().get(3));
        c.tick(2);
        assertTrue(board.contracts().get(1).isEmpty());
        assertFalse(shown().contains(second));
        assertEquals(19, menu().getSlot(1).getItem().getCount());

        // Clicks the Supplies tab at its position on a 300 by 222 screen.
        c.click(ClientGame.left(300) + 40 + 64 + 30, ClientGame.top(222) + 25);
        var offer = ContractBoardBlockEntity.OFFERS.getFirst();
        // On the Supplies tab the offer buttons show and the delivery buttons hide. Widget 6 is
        // the first offer.
        assertTrue(c.widgets().get(6).visible && !c.widgets().get(0).visible, "the Supplies tab shows its offers");
        int before = c.serverPlayer().getInventory().countItem(offer.item().get());
        c.click(c.widgets().get(6));
        c.tick(2);
        // Buying takes the offer's price from the emeralds in slot 1 and adds its count of items
        // to the player's inventory.
        assertEquals(19 - offer.price(), menu().getSlot(1).getItem().getCount());
        assertEquals(before + offer.count(), c.serverPlayer().getInventory().countItem(offer.item().get()));
    }

    @Test
    void theGeneEditorScreenStepsGeneAlleleAndCopyAndEditsOnlyARecordedAllele() {
        BlockPos pos = placed(ModBlocks.GENE_EDITOR);
        assertTrue(open(pos) instanceof GeneEditorScreen);
        Client c = client();
        GeneEditorBlockEntity editor = (GeneEditorBlockEntity) TestGame.level().getBlockEntity(pos);
        AlleleTable table = Catalog.get(TestGame.level()).table();
        // With empty slots, the editor shows its hint.
        assertTrue(shown().contains(tr("gui.cultivar.ge_hint")));
        put(0, packet(CropSpecies.WHEATLINE, LINE));
        put(1, new ItemStack(ModItems.EDIT_REAGENT.get()));
        // Widget 1 steps to the next gene, and the screen counts genes from 1, so the second gene
        // shown is growth rate. Widget 0 then steps back to gene 0.
        c.click(c.widgets().get(1));
        c.tick(2);
        assertTrue(shown().contains(tr("gui.cultivar.ge_gene", 2, Gene.COUNT)));
        assertTrue(shown().contains(tr(Gene.GROWTH_RATE.translationKey())));
        c.click(c.widgets().get(0));
        c.tick(2);
        assertEquals(0, editor.gene());
        assertTrue(shown().contains(tr("gui.cultivar.ge_gene", 1, Gene.COUNT)));

        // Steps the allele forward with widget 3, at most 20 times. It stops at an allele that is
        // neither the line's current second yield copy, which would make the edit change nothing,
        // nor one the player's atlas already records.
        Allele target = null;
        for (int i = 0; i < 20 && (target == null || target.code() == LINE.allele(Gene.YIELD, 1)
                || AlleleAtlas.knows(c.serverPlayer(), target.id())); i++) {
            c.click(c.widgets().get(3));
            c.tick(2);
            target = table.get(Gene.YIELD, editor.alleleCode());
        }
        // The target must be unrecorded so that the locked state can be seen first.
        assertFalse(AlleleAtlas.knows(c.serverPlayer(), target.id()), "an allele the atlas has not recorded");
        // An unrecorded allele shows the locked text and disables the edit button, widget 4.
        assertTrue(shown().contains(tr("gui.cultivar.ge_locked")));
        assertFalse(c.widgets().get(4).active);
        // Widget 2 steps the allele back and widget 3 steps it forward again, returning to the
        // target.
        c.click(c.widgets().get(2));
        c.tick(2);
        assertFalse(editor.alleleCode() == target.code());
        c.click(c.widgets().get(3));
        c.tick(2);
        // Recording a genome homozygous for the target in the atlas unlocks it, and the screen
        // then names the allele.
        AlleleAtlas.record(c.serverPlayer(), LINE.withGene(Gene.YIELD, target.code(), target.code()), table);
        c.tick(2);
        assertTrue(shown().contains(tr(target.translationKey())));
        // Clicks the copy selector at its position on a 256 by 222 screen, switching the edit to
        // copy 1.
        c.click(ClientGame.left(256) + 128 + 20, ClientGame.top(222) + 50);
        c.tick(2);
        assertEquals(1, editor.copy());
        assertTrue(c.widgets().get(4).active);
        c.click(c.widgets().get(4));
        // Waits out the configured edit time plus two ticks for the output.
        c.tick(CultivarConfig.GENE_EDIT_TICKS.get() + 2);
        Genome edited = menu().getSlot(2).getItem().get(ModDataComponents.GENOME.get());
        // Only copy 1 of yield changes to the target; copy 0 keeps the line's allele.
        assertEquals(LINE.withGene(Gene.YIELD, LINE.allele(Gene.YIELD, 0), target.code()), edited);
    }

    @Test
    void theShowBenchScreenScoresTheEntryAndJudgeIssuesTheCertificateItShows() {
        BlockPos pos = placed(ModBlocks.SHOW_BENCH);
        assertTrue(open(pos) instanceof ShowBenchScreen);
        Client c = client();
        assertTrue(shown().contains(tr("gui.cultivar.sb_none_yet")));
        put(0, packet(CropSpecies.SOYBEAN, LINE));
        int score = ShowBenchBlockEntity.score(LINE, Catalog.get(TestGame.level()));
        // Judging stays disabled until slot 1 holds the configured paper cost.
        assertFalse(c.widgets().getFirst().active, "no paper yet");
        put(1, new ItemStack(Items.PAPER, CultivarConfig.SHOW_BENCH_PAPER_COST.get()));
        assertTrue(c.widgets().getFirst().active);
        // The score is shown before judging, matching ShowBenchBlockEntity.score for the same
        // genome.
        assertTrue(shown().contains(Integer.toString(score)));
        c.click(c.widgets().getFirst());
        c.tick(2);
        // The certificate lands in slot 2 with that score. The screen then shows the slip in place
        // of the no-entry text.
        assertEquals(score, menu().getSlot(2).getItem().get(ModDataComponents.CERTIFICATE.get()).score());
        String text = shown();
        assertTrue(text.contains(tr("gui.cultivar.sb_slip_score", score)), text);
        assertFalse(text.contains(tr("gui.cultivar.sb_none_yet")));
    }

    @Test
    void theMachineScreensShowTheStateTheirMachinesSync() {
        Client c = client();
        BlockPos bin = placed(ModBlocks.COMPOST_BIN);
        assertTrue(open(bin) instanceof CompostBinScreen);
        put(0, new ItemStack(ModItems.produce(CropSpecies.CLOVER), 2));
        // Seventy ticks let the clover charge the bin. The screen shows the charge and what is
        // still needed to reach 100.
        c.tick(70);
        int charge = ((CompostBinBlockEntity) TestGame.level().getBlockEntity(bin)).charge();
        assertTrue(charge > 0);
        assertTrue(shown().contains(tr("gui.cultivar.label.charge", charge)));
        assertTrue(shown().contains(tr("gui.cultivar.compost_needs", 100 - charge)));

        assertTrue(open(placed(ModBlocks.GENOME_LAB)) instanceof GenomeLabScreen);
        put(0, packet(CropSpecies.SOYBEAN, LINE));
        put(1, new ItemStack(Items.PAPER, 2));
        // The lab shows sequencing a few ticks after it gets a packet and paper, and complete
        // after the configured analyse time.
        c.tick(3);
        assertTrue(shown().contains(tr("gui.cultivar.lab_sequencing")));
        c.tick(CultivarConfig.LAB_ANALYZE_TICKS.get());
        assertTrue(shown().contains(tr("gui.cultivar.lab_complete")));

        BlockPos chamber = placed(ModBlocks.MUTAGEN_CHAMBER);
        assertTrue(open(chamber) instanceof MutagenChamberScreen);
        // With no vial inserted, the vial count reads 0.
        assertTrue(shown().contains(tr("gui.cultivar.label.vial", 0)));
        put(4, new ItemStack(ModItems.MUTAGEN_VIAL.get()));
        put(0, packet(CropSpecies.SOYBEAN, LINE));
        // After 102 ticks with a vial in slot 4 and a packet in slot 0, the chamber reports 7 vial
        // uses, and the screen shows the same number.
        c.tick(102);
        assertEquals(7, ((MutagenChamberBlockEntity) TestGame.level().getBlockEntity(chamber)).vialUses());
        assertTrue(shown().contains(tr("gui.cultivar.label.vial", 7)));

        BlockPos station = placed(ModBlocks.PROCESSING_STATION);
        assertTrue(open(station) instanceof ProcessingStationScreen);
        ItemStack beans = GradeLogic.apply(new ItemStack(ModItems.produce(CropSpecies.SOYBEAN), 7), Grade.B);
        put(0, beans);
        ProcessingStationBlockEntity machine = (ProcessingStationBlockEntity) TestGame.level().getBlockEntity(station);
        String text = shown();
        // The station previews what the stack will make: the batch size, input name, output count
        // and output name. It also shows that grade B carries over.
        assertTrue(text.contains(tr("gui.cultivar.ps_makes", machine.batch(), beans.getHoverName(),
                machine.preview().getCount(), machine.preview().getHoverName())), text);
        assertTrue(text.contains(tr("gui.cultivar.ps_grade_kept", tr(Grade.B.translationKey()))), text);

        assertTrue(open(placed(ModBlocks.PRODUCE_EXCHANGE)) instanceof ProduceExchangeScreen);
        c.tick(20);
        ItemStack gourds = GradeLogic.apply(new ItemStack(ModItems.produce(CropSpecies.GOURD), 10), Grade.PRIME);
        put(0, gourds);
        float demand = MarketData.get(TestGame.server()).demand(BuiltInRegistries.ITEM.getKey(gourds.getItem()));
        // The estimate is computed independently: base value times the PRIME multiplier times
        // current demand times 10 items, printed with two decimals.
        float estimate = MarketValues.base(gourds) * Grade.PRIME.priceMultiplier() * demand * 10;
        assertTrue(estimate > 0);
        assertTrue(shown().contains(tr("gui.cultivar.ex_estimate", String.format(Locale.ROOT, "%.2f", estimate))));

        ItemStack card = new ItemStack(ModItems.GENOME_CARD.get());
        card.set(ModDataComponents.CARD.get(), CardData.ofGenome(CropSpecies.MAIZE.key(), LINE, 77L));
        // Closes the open screen and then aims at nothing, so using the card opens its own screen
        // rather than a block's.
        c.minecraft().setScreen(null);
        c.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, card);
        c.tick();
        c.lookAt(null);
        c.useItem(InteractionHand.MAIN_HAND);
        c.tick();
        assertTrue(c.screen() instanceof GenomeCardScreen);
        text = c.settle(600).text();
        Allele yield = Catalog.get(TestGame.level()).table().get(Gene.YIELD, LINE.allele(Gene.YIELD, 0));
        assertTrue(text.contains(GeneText.species(CropSpecies.MAIZE.key()).getString()), text);
        // The card shows the species, the name of the line's first yield allele and the
        // true-breeding label.
        assertTrue(text.contains(tr(yield.translationKey())), text);
        assertTrue(text.contains(tr("gui.cultivar.label.true_breeding")), text);
        // Empties the hand again for the tests that follow.
        c.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }
}
