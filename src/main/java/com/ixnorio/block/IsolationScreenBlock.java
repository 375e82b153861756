package com.ixnorio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A plain screen block with no behaviour of its own. */
public class IsolationScreenBlock extends Block {

    /**
     * Codec that rebuilds the block from its properties alone; the block has no state or
     * behaviour.
     */
    public static final MapCodec<IsolationScreenBlock> CODEC = simpleCodec(IsolationScreenBlock::new);

    public IsolationScreenBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<IsolationScreenBlock> codec() {
        return CODEC;
    }
}
