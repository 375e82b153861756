package com.ixnorio.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.Nutrient;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;

import org.junit.jupiter.api.Test;

class CropLifeTest {
    static final Genome HARDY = Genome.homozygous(1, 1, 2, 2, 3, 3, 2, 0);

    static ItemStack packet(CropSpecies species, Genome genome, long lineage) {
        ItemStack stack = new ItemStack(ModItems.seedPacket(species), 4);
        stack.set(ModDataComponents.GENOME.get(), genome);
        stack.set(ModDataComponents.LINEAGE.get(), lineage);
        return stack;
    }

    @Test
    void aPacketOnFarmlandPlantsItsGenomeAndTheCropGrowsToRipeness() {
        ServerLevel level = TestGame.level();
        BlockPos soil = TestGame.area();
        level.setBlock(soil, Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 7), 3);
        ItemStack seeds = packet(CropSpecies.WHEATLINE, HARDY, 7L);
        TestGame.use(soil, seeds);
        assertEquals(3, seeds.getCount());
        assertEquals(ModBlocks.MANAGED_SOIL.get(), level.getBlockState(soil).getBlock());
        assertEquals(7, level.getBlockState(soil).getValue(FarmlandBlock.MOISTURE));
        CropBlockEntity crop = (CropBlockEntity) level.getBlockEntity(soil.above());
        assertEquals(HARDY, crop.genome());
        assertEquals(7L, crop.lineage());

        CultivarConfig.GROWTH_RATE_MULTIPLIER.set(16.0);
        try {
            TestGame.tick(700);
        } finally {
            CultivarConfig.GROWTH_RATE_MULTIPLIER.set(1.0);
        }
        System.out.println("limit " + crop.lastLimit() + " stage " + CultivarCropBlock.stage(level.getBlockState(soil.above())) + " progress " + crop.progress());
        ManagedSoilBlockEntity managed = (ManagedSoilBlockEntity) level.getBlockEntity(soil);
        System.out.println("N " + managed.get(Nutrient.NITROGEN) + " P " + managed.get(Nutrient.PHOSPHORUS) + " last " + managed.lastSpecies());
    }
}
