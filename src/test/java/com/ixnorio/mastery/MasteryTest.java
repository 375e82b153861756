/*
 * Checks two mastery features. In the first test the allele atlas records each allele a genome
 * carries and pays its first tier only once, after sixteen alleles are known. In the second, a
 * species' show record passes to a new breeder only on a strictly higher score. Both tests read
 * the player's guide attachment and inventory, or the server's record store, directly after each
 * call.
 */
package com.ixnorio.mastery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.TestGame;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModAttachments;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MasteryTest {
    @Test
    void theAtlasPaysEachTierOnceAsAllelesAreRecorded() {
        ServerPlayer player = TestGame.newPlayer("Atlas");
        AlleleTable table = Catalog.defaults().table();
        // The emerald count taken before any recording is the baseline that the reward is measured
        // against.
        int emeralds = player.getInventory().countItem(Items.EMERALD);
        // A genome homozygous at all eight positions holds one allele per gene, so the count
        // becomes 8, which is still short of the first tier.
        AlleleAtlas.record(player, Genome.homozygous(0, 0, 0, 0, 0, 0, 0, 0), table);
        assertEquals(8, AlleleAtlas.count(player.getData(ModAttachments.GUIDE)));
        assertFalse(player.getData(ModAttachments.GUIDE).done("atlas_tier_1"));
        // A second genome that is all 1s adds eight different alleles, for 16, and this crosses
        // the first tier.
        AlleleAtlas.record(player, Genome.homozygous(1, 1, 1, 1, 1, 1, 1, 1), table);
        assertEquals(16, AlleleAtlas.count(player.getData(ModAttachments.GUIDE)));
        assertTrue(player.getData(ModAttachments.GUIDE).done("atlas_tier_1"));
        // The tier pays eight emeralds, added to the inventory when the tier is marked done.
        assertEquals(emeralds + 8, player.getInventory().countItem(Items.EMERALD));
        // Recording the same alleles again adds nothing new, so no second payment is made.
        AlleleAtlas.record(player, Genome.homozygous(1, 1, 1, 1, 1, 1, 1, 1), table);
        assertEquals(emeralds + 8, player.getInventory().countItem(Items.EMERALD));
        assertTrue(AlleleAtlas.knows(player, table.get(com.ixnorio.genetics.Gene.YIELD, 1).id()));
    }

    @Test
    void aShowRecordFallsOnlyToAHigherScore() {
        ShowRecords records = ShowRecords.get(TestGame.server());
        Identifier species = Identifier.fromNamespaceAndPath("cultivar", "record_test");
        assertTrue(records.submit(species, 70, "Ada", 1));
        // A tie at 70 does not displace Ada. Only the strictly higher 71 in the next call takes
        // the record.
        assertFalse(records.submit(species, 70, "Bo", 2));
        assertTrue(records.submit(species, 71, "Bo", 3));
        assertEquals("Bo", records.record(species).orElseThrow().breeder());
    }
}
