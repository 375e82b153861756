package com.ixnorio.world;

import java.util.List;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.phys.AABB;

/** A player's field work for the crop tests: planting, bone meal, letting it grow, picking up drops. */
public final class Field {
    /** Hardy, steady, blight-resistant (immune to the wheatline strain), never mutating. */
    public static final Genome HARDY = Genome.homozygous(1, 1, 2, 2, 3, 3, 2, 0);

    /** The true-breeding line the machine and screen tests sample, copy and edit. */
    public static final Genome LINE = Genome.homozygous(3, 1, 2, 2, 1, 1, 1, 1);

    private Field() {
    }

    /** One seed packet of this genome, as a harvest gives it. */
    public static ItemStack packet(CropSpecies species, Genome genome) {
        // Goes through the harvest path so the stack carries exactly the components a harvested
        // packet gets, rather than being put together by hand.
        return HarvestLogic.seedStack(species, genome, 0, false);
    }

    /** Four seed packets; a null genome leaves the packet to get a natural one when planted. */
    public static ItemStack packet(CropSpecies species, Genome genome, long lineage) {
        ItemStack stack = new ItemStack(ModItems.seedPacket(species), 4);
        // With a null genome, neither GENOME nor LINEAGE is set and the lineage argument is
        // ignored.
        if (genome != null) {
            stack.set(ModDataComponents.GENOME.get(), genome);
            stack.set(ModDataComponents.LINEAGE.get(), lineage);
        }
        return stack;
    }

    /** Wet farmland at soil, the packet planted on it by the player; the crop's block entity. */
    public static CropBlockEntity plant(BlockPos soil, CropSpecies species, Genome genome, long lineage) {
        // MOISTURE 7 is the wettest farmland state. Flag 3 updates neighbours and sends the change
        // to clients.
        TestGame.level().setBlock(soil, Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 7), 3);
        TestGame.use(soil, packet(species, genome, lineage));
        // The crop sits one above the soil. If the use planted nothing there, this returns null.
        return (CropBlockEntity) TestGame.level().getBlockEntity(soil.above());
    }

    /**
     * Each use gets a fresh one-item stack. A times of zero or less does nothing.
     */
    public static void boneMeal(BlockPos crop, int times) {
        for (int i = 0; i < times; i++) {
            TestGame.use(crop, new ItemStack(Items.BONE_MEAL));
        }
    }

    /** Bone meal until the crop flowers. */
    public static CropBlockEntity toFlowering(CropBlockEntity crop) {
        // Capped at 12 uses so a crop that never flowers cannot loop forever. Callers must check
        // isFlowering themselves.
        for (int i = 0; i < 12 && !crop.isFlowering(); i++) {
            boneMeal(crop.getBlockPos(), 1);
        }
        return crop;
    }

    /** Lets time pass with crops growing 16 times as fast (one stage of 1600 ticks per 100-tick sweep), blight off. */
    public static void grow(int ticks) {
        // At 16 times the pace, a 1600-tick stage takes 1600 / 16 = 100 ticks.
        CultivarConfig.GROWTH_RATE_MULTIPLIER.set(16.0);
        CultivarConfig.BLIGHT_ENABLED.set(false);
        try {
            TestGame.tick(ticks);
        } finally {
            // Sets 1.0 and blight on even when ticking throws, whatever the values were before the
            // call.
            CultivarConfig.GROWTH_RATE_MULTIPLIER.set(1.0);
            CultivarConfig.BLIGHT_ENABLED.set(true);
        }
    }

    public static List<ItemStack> dropsAround(BlockPos pos) {
        // AABB(pos) is the one-block box, and inflate(2) widens it to pos ±2 on every axis, 5×5×5
        // blocks. Every item entity inside counts, whatever dropped it.
        return TestGame.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).stream()
                .map(ItemEntity::getItem).toList();
    }
}
