/*
 * Declares the seed bank as a MachineBlock that adds only its codec and block entity type; all
 * else is inherited.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Seed Bank machine block.
 */
public class SeedBankBlock extends MachineBlock {

    /**
     * simpleCodec needs a constructor that takes only Properties.
     */
    public static final MapCodec<SeedBankBlock> CODEC = simpleCodec(SeedBankBlock::new);

    public SeedBankBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<SeedBankBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        // Binds this block to the seed bank block entity type.
        return ModBlockEntities.SEED_BANK.get();
    }
}
