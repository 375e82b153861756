/*
 * Plays the three trading machines through their menus, against market data and show records that
 * the whole server shares. The exchange test holds a crate until the next daybreak, then checks
 * the payout and that the sold item's demand dips and recovers a day later. The contract board
 * test delivers, discards and buys with emeralds. The show bench test judges a seed packet and
 * checks the certificate, ribbon, stored record and reward. Market and record state outlive each
 * test, so expectations are read from that state rather than assumed.
 */
package com.ixnorio.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.TestGame;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.market.Contract;
import com.ixnorio.market.Grade;
import com.ixnorio.market.MarketData;
import com.ixnorio.mastery.ShowRecords;
import com.ixnorio.mastery.Certificate;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.Field;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class TradeTest {
    /**
     * Adds 24000 ticks, one game day, so the time of day stays the same. It then runs 20 ticks so
     * that anything keyed to the new day happens before the caller checks.
     */
    static void nextDay() {
        ServerLevel level = TestGame.level();
        level.setDayTime(level.getDayTime() + 24000L);
        TestGame.tick(20);
    }

    @Test
    void theExchangeSellsTheCrateAtDaybreakForEmeraldsAndDemandDipsThenRecovers() {
        // Early in the shared clock's day (the same day), so no daybreak but nextDay's comes while the crate waits.
        TestGame.level().setDayTime(TestGame.level().getDayTime() / 24000L * 24000L + 1000L);
        BlockPos pos = Hands.placed(ModBlocks.PRODUCE_EXCHANGE);
        AbstractContainerMenu menu = Hands.open(pos);
        TestGame.tick(20);
        Identifier gourd = BuiltInRegistries.ITEM.getKey(ModItems.produce(CropSpecies.GOURD));
        MarketData market = MarketData.get(TestGame.server());
        // Demand is read before the sale so the later dip can be compared against it.
        float before = market.demand(gourd);
        assertTrue(Hands.put(menu, 0, ProduceTest.produce(CropSpecies.GOURD, 64, Grade.PRIME)).isEmpty());
        // The dirt comes back on the cursor because slot 1 refuses it.
        assertTrue(Hands.put(menu, 1, new ItemStack(Items.DIRT)).is(Items.DIRT));
        TestGame.tick(40);
        // Forty ticks later the crate is still whole, so selling waits for daybreak rather than
        // for a tick count.
        assertEquals(64, menu.getSlot(0).getItem().getCount());
        nextDay();
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        // Slot 9 holds the payment in emeralds.
        ItemStack paid = Hands.take(menu, 9);
        assertTrue(paid.is(Items.EMERALD) && paid.getCount() > 0);
        float dipped = market.demand(gourd);
        assertTrue(dipped < before, before + " -> " + dipped);
        nextDay();
        assertTrue(market.demand(gourd) > dipped);
    }

    @Test
    void theContractBoardTakesDeliveriesDiscardsForAnEmeraldAndSellsOffers() {
        BlockPos pos = Hands.placed(ModBlocks.CONTRACT_BOARD);
        ContractBoardBlockEntity board = (ContractBoardBlockEntity) TestGame.level().getBlockEntity(pos);
        AbstractContainerMenu menu = Hands.open(pos);
        TestGame.tick(20);
        // The board fills every contract slot by itself within the first ticks.
        assertTrue(board.contracts().stream().allMatch(Optional::isPresent));
        // Replaces slot 0 with a known contract: four maize of grade C for a reward of 5. The
        // counts checked below are then fixed rather than random.
        board.post(0, Contract.of(Contract.Kind.PRODUCE, CropSpecies.MAIZE.key(), 4, Grade.C,
                Optional.empty(), 0f, Optional.empty(), false, 5, Optional.empty()));
        int emeralds = TestGame.player().getInventory().countItem(Items.EMERALD);
        Hands.put(menu, 0, ProduceTest.produce(CropSpecies.MAIZE, 6, Grade.A));
        // Button 0 delivers to contract 0. Four of the six grade A maize are taken, leaving 2, and
        // the contract is cleared. The 5 emeralds go straight into the player's inventory and
        // reputation rises to 1.
        assertTrue(menu.clickMenuButton(TestGame.player(), 0));
        assertEquals(2, menu.getSlot(0).getItem().getCount());
        assertEquals(emeralds + 5, TestGame.player().getInventory().countItem(Items.EMERALD));
        assertEquals(1, board.reputation());
        assertTrue(board.contracts().get(0).isEmpty());

        // Button 11 discards contract 1. It fails while slot 1 holds no emerald and succeeds once
        // two are there.
        assertFalse(menu.clickMenuButton(TestGame.player(), 11));
        Hands.put(menu, 1, new ItemStack(Items.EMERALD, 2));
        assertTrue(menu.clickMenuButton(TestGame.player(), 11));
        assertTrue(board.contracts().get(1).isEmpty());
        int paper = TestGame.player().getInventory().countItem(Items.PAPER);
        // Button 20 buys the first supply offer with the one emerald left after the discard. This
        // empties slot 1 and adds eight paper to the player's inventory.
        assertTrue(menu.clickMenuButton(TestGame.player(), 20));
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        assertEquals(paper + 8, TestGame.player().getInventory().countItem(Items.PAPER));
        nextDay();
        // After a day, the emptied contract slots are filled again.
        assertTrue(board.contracts().stream().allMatch(Optional::isPresent));
    }

    @Test
    void theShowBenchScoresAwardsARibbonCertifiesAndKeepsTheRecord() {
        BlockPos pos = Hands.placed(ModBlocks.SHOW_BENCH);
        AbstractContainerMenu menu = Hands.open(pos);
        ShowRecords records = ShowRecords.get(TestGame.server());
        var genome = com.ixnorio.genetics.Genome.homozygous(4, 4, 4, 4, 4, 2, 4, 2);
        int score = ShowBenchBlockEntity.score(genome, Catalog.get(TestGame.level()));
        // Records are shared by the whole server, so whether this entry sets a new record depends
        // on earlier runs. It does when no gourd record exists, or when its score is higher than
        // the stored one.
        boolean record = records.record(CropSpecies.GOURD.key()).map(r -> score > r.score()).orElse(true);
        int emeralds = TestGame.player().getInventory().countItem(Items.EMERALD);
        Hands.put(menu, 0, Field.packet(CropSpecies.GOURD, genome).copyWithCount(2));
        Hands.put(menu, 1, new ItemStack(Items.PAPER, 16));
        assertTrue(menu.clickMenuButton(TestGame.player(), 0));
        Certificate certificate = Hands.take(menu, 2).get(ModDataComponents.CERTIFICATE.get());
        assertEquals(score, certificate.score());
        assertEquals(record, certificate.record());
        assertEquals(ShowBenchBlockEntity.ribbon(score), certificate.ribbon());
        assertTrue(Hands.take(menu, 3).is(ShowBenchBlockEntity.ribbonItem(ShowBenchBlockEntity.ribbon(score))));
        assertEquals(score, records.record(CropSpecies.GOURD.key()).orElseThrow().score());
        // The emerald reward comes only with a record: a tenth of the score, at least 1. A score
        // of 57 pays 5, and a score of 7 pays 1.
        assertEquals(emeralds + (record ? Math.max(1, score / 10) : 0),
                TestGame.player().getInventory().countItem(Items.EMERALD));
        // Judging the same genome again only ties the stored score, so the second certificate is
        // no record.
        assertTrue(menu.clickMenuButton(TestGame.player(), 0));
        assertFalse(Hands.take(menu, 2).get(ModDataComponents.CERTIFICATE.get()).record());
    }
}
