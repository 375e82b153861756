package com.ixnorio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A full glass block for greenhouse walls and roofs. The climate scan counts every pane as a
 * sealing, well-insulated wall; daylight passes through it (its properties make it non-occluding).
 */
public class GreenhousePaneBlock extends Block {

    /** Rebuilt from its properties alone. */
    public static final MapCodec<GreenhousePaneBlock> CODEC = simpleCodec(GreenhousePaneBlock::new);

    /**
     * No state properties and no block entity; everything about the pane comes from its properties
     * and the climate scan.
     */
    public GreenhousePaneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<GreenhousePaneBlock> codec() {
        return CODEC;
    }
}
