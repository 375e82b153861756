package com.ixnorio.blockentity;

import com.ixnorio.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A managed soil plot used for breeding.
 */
public class BreedingPlotBlockEntity extends ManagedSoilBlockEntity {
    /**
     * Declared here but never read in the code shown.
     */
    public static final int EXTRA_SEEDS = 2;

    public BreedingPlotBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BREEDING_PLOT.get(), pos, state);
    }
}
