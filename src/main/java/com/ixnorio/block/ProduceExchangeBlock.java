/*
 * Declares the produce exchange as a MachineBlock that adds only its codec and its block entity
 * type; every other behavior is inherited.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Produce Exchange machine block.
 */
public class ProduceExchangeBlock extends MachineBlock {

    /**
     * simpleCodec needs a constructor that takes only Properties.
     */
    public static final MapCodec<ProduceExchangeBlock> CODEC = simpleCodec(ProduceExchangeBlock::new);

    public ProduceExchangeBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<ProduceExchangeBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        // Binds this block to the produce exchange block entity type.
        return ModBlockEntities.PRODUCE_EXCHANGE.get();
    }
}
