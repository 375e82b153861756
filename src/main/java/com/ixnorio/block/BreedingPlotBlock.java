/*
 * Declares a concrete managed-soil block that adds only a properties-only codec and a block entity
 * factory, so all soil behaviour is inherited from ManagedSoilBlock. Each placed block gets its
 * own BreedingPlotBlockEntity.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.BreedingPlotBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** A managed soil block backed by a {@link BreedingPlotBlockEntity}. */
public class BreedingPlotBlock extends ManagedSoilBlock {
    public static final MapCodec<BreedingPlotBlock> CODEC = simpleCodec(BreedingPlotBlock::new);

    public BreedingPlotBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BreedingPlotBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A new entity is built for the given position and state, so no two plots share data.
        return new BreedingPlotBlockEntity(pos, state);
    }
}
