/*
 * Tests check rules that machine screens enforce before acting, and what they show. They cover
 * seed bank search and its lapsing discard, climate setpoint steps and bounds, contract board
 * buttons and locked offers, and gene editor refusals. The show bench's certificate slot and
 * next-ribbon count, missing-input messages and the configured mutagen odds are checked too. Each
 * test places a block with ClientGame.placed, opens its screen, fills slots with put and clicks
 * widgets by index. The tests therefore rely on each screen's widget order, and on a tick or two
 * passing so the server applies a click.
 */
package com.ixnorio.client;

import static com.ixnorio.client.ClientGame.client;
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
import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.blockentity.ContractBoardBlockEntity;
import com.ixnorio.blockentity.GeneEditorBlockEntity;
import com.ixnorio.blockentity.SeedBankBlockEntity;
import com.ixnorio.blockentity.ShowBenchBlockEntity;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.mastery.AlleleAtlas;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;

import java.util.Locale;

import host.Client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ScreenRulesTest {
    @Test
    void theSeedBankSearchesByNameSpeciesOrLineAndAnArmedDiscardLapses() {
        Client c = client();
        BlockPos pos = placed(ModBlocks.SEED_BANK);
        SeedBankBlockEntity bank = (SeedBankBlockEntity) TestGame.level().getBlockEntity(pos);
        open(pos);
        // Each packet goes into slot 0 and widget 1 stores it. The two ticks let the server apply
        // the click, so tuber ends up first in lines() and gourd second.
        for (CropSpecies species : new CropSpecies[] {CropSpecies.TUBER, CropSpecies.GOURD}) {
            put(0, packet(species, LINE));
            c.click(c.widgets().get(1));
            c.tick(2);
        }
        String tuber = bank.lines().get(0).name(), gourd = bank.lines().get(1).name();
        // Widget 0 is the search box. Typing gourd's species name in lower case leaves only the
        // gourd line shown.
        c.click(c.widgets().get(0));
        c.type(GeneText.species(CropSpecies.GOURD.key()).getString().toLowerCase(Locale.ROOT));
        String text = shown();
        assertTrue(text.contains(gourd) && !text.contains(tuber), text);
        // Closing and reopening the screen clears the search text before the next query.
        c.minecraft().setScreen(null);
        c.tick();
        open(pos);
        c.click(c.widgets().get(0));
        // A line number search with trailing letters matches no line, so the empty-result message
        // shows.
        c.type("#" + bank.lines().get(0).lineage() + "zz");
        assertTrue(shown().contains(tr("gui.cultivar.no_match")));

        c.minecraft().setScreen(null);
        c.tick();
        open(pos);
        // Targets the first line's discard control: 54 + 194 − 36 + 21 = 233 pixels from the
        // screen's left and 38 + 8 = 46 from its top.
        int x = ClientGame.left(SeedBankMenu.WIDTH) + 54 + 194 - 36 + 21, y = ClientGame.top(SeedBankMenu.HEIGHT) + 38 + 8;
        // The first click only arms the discard, and settling 2700 ms outlasts the arm.
        c.click(x, y);
        c.settle(2700);
        c.click(x, y);
        c.tick(2);
        assertEquals(2, bank.lines().size(), "the arm lapsed, so the second click only armed it again");
        // This click comes while the discard is armed, so the line is removed.
        c.click(x, y);
        c.tick(2);
        assertEquals(1, bank.lines().size());
    }

    @Test
    void shiftStepsTheSetpointByAHalfAndItStopsAtItsBounds() {
        Client c = client();
        BlockPos pos = placed(ModBlocks.CLIMATE_CONTROLLER);
        ClimateControllerBlockEntity controller = (ClimateControllerBlockEntity) TestGame.level().getBlockEntity(pos);
        open(pos);
        // Widget 1 raises the setpoint and widget 0 lowers it; with shift held each click moves it
        // by 0.5.
        float start = controller.setpoint();
        c.holdShift(true);
        try {
            c.click(c.widgets().get(1));
            c.tick(2);
            assertEquals(start + 0.5F, controller.setpoint(), 1e-4);
            // Four more half steps would pass the upper bound, so the setpoint stops at 2.0, which
            // the screen prints with two decimals.
            for (int i = 0; i < 4; i++) c.click(c.widgets().get(1));
            c.tick(2);
            assertEquals(2.0F, controller.setpoint(), 1e-4);
            assertTrue(shown().contains("2.00"));
            // From 2.0, eight half steps down would reach −2.0, but the setpoint stops at its
            // lower bound of −0.5.
            for (int i = 0; i < 8; i++) c.click(c.widgets().get(0));
            c.tick(2);
            assertEquals(-0.5F, controller.setpoint(), 1e-4);
            assertTrue(shown().contains("-0.50"));
        } finally {
            c.holdShift(false);
        }
    }

    @Test
    void contractButtonsWaitForTheirInputsAndLockedOffersNameTheirRank() {
        Client c = client();
        BlockPos pos = placed(ModBlocks.CONTRACT_BOARD);
        ContractBoardBlockEntity board = (ContractBoardBlockEntity) TestGame.level().getBlockEntity(pos);
        open(pos);
        c.tick(20);
        // Widget 0 delivers and widget 1 discards; on a fresh board neither is active.
        assertFalse(c.widgets().get(0).active, "deliver needs something in the hand-in slot");
        assertFalse(c.widgets().get(1).active, "discard needs an emerald");
        c.click(ClientGame.left(300) + 40 + 64 + 30, ClientGame.top(222) + 25);
        // With 64 emeralds, price is no limit. Offer buttons start at widget 6, one per OFFERS
        // entry in order, and each is active only when the board's tier reaches the offer's tier.
        put(1, new ItemStack(Items.EMERALD, 64));
        boolean lockedSeen = false;
        for (int j = 0; j < ContractBoardBlockEntity.OFFERS.size(); j++) {
            var offer = ContractBoardBlockEntity.OFFERS.get(j);
            boolean locked = board.tier() < offer.tier();
            assertEquals(!locked, c.widgets().get(6 + j).active, "offer " + j);
            if (locked) {
                lockedSeen = true;
                // A locked offer names its rank as tier + 1, so a tier 2 offer reads rank 3.
                assertTrue(shown().contains(tr("gui.cultivar.cb_locked", offer.tier() + 1)));
            }
        }
        assertTrue(lockedSeen, "a fresh board has locked offers");
        // The dearest offer the board has unlocked, compared by price.
        var dear = ContractBoardBlockEntity.OFFERS.stream().filter(o -> o.tier() <= board.tier())
                .max((a, b) -> a.price() - b.price()).orElseThrow();
        // One emerald below its price turns that offer's button off, so the amount is checked and
        // not just the emerald's presence.
        put(1, new ItemStack(Items.EMERALD, dear.price() - 1));
        assertFalse(c.widgets().get(6 + ContractBoardBlockEntity.OFFERS.indexOf(dear)).active, "one emerald short");
    }

    @Test
    void theEditorWillNotSpendAReagentOnANoOpOrIntoAFullResult() {
        Client c = client();
        BlockPos pos = placed(ModBlocks.GENE_EDITOR);
        GeneEditorBlockEntity editor = (GeneEditorBlockEntity) TestGame.level().getBlockEntity(pos);
        AlleleTable table = Catalog.get(TestGame.level()).table();
        open(pos);
        put(0, packet(CropSpecies.WHEATLINE, LINE));
        put(1, new ItemStack(ModItems.EDIT_REAGENT.get()));
        // Widget 3 steps the chosen allele and widget 4 writes it. Clicks stop once the choice
        // equals the line's first yield allele, at most 20 clicks.
        AlleleAtlas.record(c.serverPlayer(), LINE, table);
        for (int i = 0; i < 20 && editor.alleleCode() != LINE.allele(Gene.YIELD, 0); i++) {
            c.click(c.widgets().get(3));
            c.tick(2);
        }
        assertEquals(LINE.allele(Gene.YIELD, 0), editor.alleleCode());
        assertTrue(shown().contains(tr(table.get(Gene.YIELD, editor.alleleCode()).translationKey())));
        // Writing the allele the seed already carries is refused.
        assertFalse(c.widgets().get(4).active, "writing the allele already there");
        // One more step picks a different allele. Once the atlas records a genome with that allele
        // in both copies, the write button is active.
        c.click(c.widgets().get(3));
        c.tick(2);
        AlleleAtlas.record(c.serverPlayer(), LINE.withGene(Gene.YIELD, editor.alleleCode(), editor.alleleCode()), table);
        c.tick(2);
        assertTrue(c.widgets().get(4).active);
        // Paper in result slot 2 turns the write button off again.
        put(2, new ItemStack(Items.PAPER));
        assertFalse(c.widgets().get(4).active, "the result slot is full");
    }

    @Test
    void theShowBenchWantsAnEmptyCertificateSlotAndCountsToTheNextRibbon() {
        Client c = client();
        open(placed(ModBlocks.SHOW_BENCH));
        put(0, packet(CropSpecies.SOYBEAN, LINE));
        put(1, new ItemStack(Items.PAPER, 16));
        int score = ShowBenchBlockEntity.score(LINE, Catalog.get(TestGame.level()));
        // Picks the first ribbon threshold above the score, or −1 once the score has reached GOLD.
        // The screen then shows either the points still needed (next − score) or the top-ribbon
        // text.
        int next = score < ShowBenchBlockEntity.BRONZE ? ShowBenchBlockEntity.BRONZE
                : score < ShowBenchBlockEntity.SILVER ? ShowBenchBlockEntity.SILVER
                : score < ShowBenchBlockEntity.GOLD ? ShowBenchBlockEntity.GOLD : -1;
        assertTrue(shown().contains(next > 0 ? tr("gui.cultivar.sb_next", next - score) : tr("gui.cultivar.sb_top")));
        // The screen shows a +8 bonus for a true-breeding line and +0 otherwise.
        assertTrue(shown().contains(LINE.isTrueBreeding() ? "+8" : "+0"));
        assertTrue(c.widgets().getFirst().active);
        put(2, new ItemStack(Items.PAPER));
        // Paper in slot 2 turns the first widget off again.
        assertFalse(c.widgets().getFirst().active, "a certificate still waits in its slot");
    }

    @Test
    void machineScreensSayWhatIsMissingAndShowTheConfiguredOdds() {
        Client c = client();
        open(placed(ModBlocks.GENOME_LAB));
        put(0, packet(CropSpecies.SOYBEAN, LINE));
        // A packet with no paper makes the lab name the missing paper.
        assertTrue(shown().contains(tr("gui.cultivar.lab_paper")));

        BlockPos bin = placed(ModBlocks.COMPOST_BIN);
        open(bin);
        // With a full stack of compost already in slot 3 and produce in slot 0, the charge reaches
        // 100 within 200 ticks and the screen reports the bin as blocked.
        put(3, new ItemStack(ModItems.COMPOST.get(), 64));
        put(0, new ItemStack(ModItems.produce(CropSpecies.CLOVER), 64));
        c.tick(200);
        assertEquals(100, ((CompostBinBlockEntity) TestGame.level().getBlockEntity(bin)).charge());
        assertTrue(shown().contains(tr("gui.cultivar.compost_blocked")));

        // The current chances are saved and put back in the finally block. With success 0.9 and
        // destroy 0.3, which add up to more than 1, the screen shows 70% mutate, 0% unchanged and
        // 30% destroyed.
        double success = CultivarConfig.MUTAGEN_SUCCESS_CHANCE.get(), destroy = CultivarConfig.MUTAGEN_DESTROY_CHANCE.get();
        CultivarConfig.MUTAGEN_SUCCESS_CHANCE.set(0.9);
        CultivarConfig.MUTAGEN_DESTROY_CHANCE.set(0.3);
        try {
            open(placed(ModBlocks.MUTAGEN_CHAMBER));
            String text = shown();
            assertTrue(text.contains(tr("gui.cultivar.mutate", "70%")), text);
            assertTrue(text.contains(tr("gui.cultivar.unchanged", "0%")), text);
            assertTrue(text.contains(tr("gui.cultivar.destroyed", "30%")), text);
        } finally {
            CultivarConfig.MUTAGEN_SUCCESS_CHANCE.set(success);
            CultivarConfig.MUTAGEN_DESTROY_CHANCE.set(destroy);
        }
    }
}
