/*
 * Declares the processing station as a MachineBlock that adds only its codec and its block entity
 * type; all other behavior is inherited.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Processing Station machine block.
 */
public class ProcessingStationBlock extends MachineBlock {

    /**
     * simpleCodec rebuilds the block from Properties alone, so the constructor must take nothing
     * else.
     */
    public static final MapCodec<ProcessingStationBlock> CODEC = simpleCodec(ProcessingStationBlock::new);

    public ProcessingStationBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<ProcessingStationBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        // Binds this block to the processing station block entity type.
        return ModBlockEntities.PROCESSING_STATION.get();
    }
}
