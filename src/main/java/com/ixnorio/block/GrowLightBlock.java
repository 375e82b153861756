/*
 * A grow light block with no behaviour beyond its properties; its codec rebuilds it from those
 * properties alone, and codec() returns that single shared instance.
 */
package com.ixnorio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A placeable grow light. */
public class GrowLightBlock extends Block {

    public static final MapCodec<GrowLightBlock> CODEC = simpleCodec(GrowLightBlock::new);

    public GrowLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<GrowLightBlock> codec() {
        return CODEC;
    }
}
