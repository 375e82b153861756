package com.ixnorio.blockentity;

import com.ixnorio.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A managed soil plot used for breeding.
 */
public class BreedingPlotBlockEntity extends ManagedSoilBlockEntity {
    /**
     * Extra seed packets a crop harvested from a Breeding Plot gives.
     */
    public static final int EXTRA_SEEDS = 2;

    public BreedingPlotBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BREEDING_PLOT.get(), pos, state);
    }
}
