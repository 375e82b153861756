/*
 * Checks the market rules: grading thresholds and the grade stored on produce, demand that falls
 * with sales and recovers per day, and contracts scaled by reputation tier. Each test starts the
 * shared test server first, since config values, item registries and market data depend on it.
 * Config changes are undone in finally blocks because the values are shared with later tests.
 */
package com.ixnorio.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.Set;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class MarketTest {
    @Test
    void gradingFollowsTheConfiguredThresholdsAndTheGradeStaysOnTheProduce() {
        TestGame.server();
        // The growing score for inputs 0.9 and 3 must be 0.66, within 1e-6.
        assertEquals(0.66f, GradeLogic.growingScore(0.9f, 3), 1e-6);
        assertEquals(Grade.C, GradeLogic.of(GradeLogic.score(0.3f, 0.5f)));
        assertEquals(Grade.A, GradeLogic.of(0.7f));
        // 0.7 is A and 0.74 is already PRIME, so the default PRIME threshold of 0.74 is inclusive,
        // the value restored below.
        assertEquals(Grade.PRIME, GradeLogic.of(0.74f));
        // With PRIME at 0.9, a score of 0.8 drops to A.
        CultivarConfig.GRADE_THRESHOLD_PRIME.set(0.9);
        try {
            assertEquals(Grade.A, GradeLogic.of(0.8f));
        } finally {
            CultivarConfig.GRADE_THRESHOLD_PRIME.set(0.74);
        }
        // The grade is written onto the stack and read back from it unchanged.
        ItemStack produce = GradeLogic.apply(new ItemStack(ModItems.produce(CropSpecies.VALUES[0])), Grade.B);
        assertEquals(Grade.B, GradeLogic.of(produce));
    }

    @Test
    void salesLowerDemandAndDemandRecoversDayByDay() {
        MinecraftServer server = TestGame.server();
        ItemStack produce = new ItemStack(ModItems.produce(CropSpecies.VALUES[1]), 96);
        Identifier id = BuiltInRegistries.ITEM.getKey(produce.getItem());
        MarketData market = MarketData.get(server);
        float idle = market.demand(id);
        // Selling 96 units halves demand from 1.0 to 0.5, which fits 1 / (1 + recent / 96) with
        // recent = 96.
        market.sell(produce);
        assertEquals(1.0f, idle);
        assertEquals(0.5f, market.demand(id), 1e-6);
        // One full day of 24000 ticks brings recent sales from 96 down to 72; demand then reads 1
        // / (1 + 72 / 96) = 1 / 1.75, about 0.571.
        server.overworld().setDayTime(server.overworld().getDayTime() + 24000L);
        assertEquals(72f, MarketData.get(server).recent(id), 1e-4);
        assertEquals(1f / (1f + 72f / 96f), MarketData.get(server).demand(id), 1e-6);
    }

    @Test
    void contractsFollowTheReputationTier() {
        TestGame.server(); // the contracts name the mod's items, registered when the host boots
        // Reputation 3 is still tier 0, 4 reaches tier 1, and 40 gives tier 3.
        assertEquals(0, ContractGenerator.tier(3));
        assertEquals(1, ContractGenerator.tier(4));
        assertEquals(3, ContractGenerator.tier(40));
        RandomSource random = RandomSource.create(5);
        Set<Contract.Kind> low = EnumSet.noneOf(Contract.Kind.class);
        Set<Contract.Kind> high = EnumSet.noneOf(Contract.Kind.class);
        // 400 draws at each of tiers 0 and 3 from seed 5, so the same contracts come out on every
        // run.
        for (int i = 0; i < 400; i++) {
            Contract easy = ContractGenerator.generate(Catalog.defaults(), random, 0);
            low.add(easy.kind());
            if (easy.kind() == Contract.Kind.PRODUCE) {
                assertTrue(easy.count() >= 8 && easy.count() <= 16, "tier 0 asks for 8..16, got " + easy.count());
            }
            Contract hard = ContractGenerator.generate(Catalog.defaults(), random, 3);
            high.add(hard.kind());
            if (hard.kind() == Contract.Kind.PRODUCE) {
                assertTrue(hard.count() >= 32 && hard.count() <= 40, "tier 3 asks for 32..40, got " + hard.count());
            }
        }
        // In these draws tier 0 never offers an ALLELE contract, while tier 3 offers every kind.
        assertFalse(low.contains(Contract.Kind.ALLELE));
        assertEquals(EnumSet.allOf(Contract.Kind.class), high);
    }
}
