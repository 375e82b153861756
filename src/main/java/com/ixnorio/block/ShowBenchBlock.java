/*
 * Declares the show bench as a MachineBlock that adds only its codec and block entity type; all
 * else is inherited.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Show Bench machine block.
 */
public class ShowBenchBlock extends MachineBlock {

    /**
     * simpleCodec needs a constructor that takes only Properties.
     */
    public static final MapCodec<ShowBenchBlock> CODEC = simpleCodec(ShowBenchBlock::new);

    public ShowBenchBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<ShowBenchBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        // Binds this block to the show bench block entity type.
        return ModBlockEntities.SHOW_BENCH.get();
    }
}
