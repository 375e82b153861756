package com.ixnorio.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.HarvestLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class LabTest {
    static final Genome LINE = Genome.homozygous(3, 1, 2, 2, 1, 1, 1, 1);

    static ItemStack packet(CropSpecies species, Genome genome) {
        return HarvestLogic.seedStack(species, genome, 0, false);
    }

    @Test
    void theGenomeLabPrintsACardOfTheSampleForOnePaper() {
        BlockPos pos = Hands.placed(ModBlocks.GENOME_LAB);
        AbstractContainerMenu menu = Hands.open(pos);
        Hands.put(menu, 0, packet(CropSpecies.SOYBEAN, LINE));
        Hands.put(menu, 1, new ItemStack(Items.PAPER, 3));
        TestGame.tick(CultivarConfig.LAB_ANALYZE_TICKS.get() + 1);
        ItemStack card = Hands.take(menu, 2);
        assertTrue(card.is(ModItems.GENOME_CARD.get()));
        assertEquals(LINE, card.get(ModDataComponents.CARD.get()).genome().orElseThrow());
        assertEquals(2, menu.getSlot(1).getItem().getCount());
        assertEquals(1, menu.getSlot(0).getItem().getCount());
    }
}
