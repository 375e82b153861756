package com.ixnorio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A decorative Canopy vine. The Canopy generator and the sites stack it in hanging and standing
 * columns, so it needs no support and never pops off on its own.
 */
public class WildVineBlock extends Block {

    /** Rebuilt from its properties alone. */
    public static final MapCodec<WildVineBlock> CODEC = simpleCodec(WildVineBlock::new);

    /** A thin plant column; the properties give it no collision. */
    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 16, 13);

    /**
     * No state properties or block entity; with no shape checks or support rules, placed vines
     * stay where they are put.
     */
    public WildVineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<WildVineBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Used for the outline and targeting; entities pass through since the properties give no
        // collision. Full height, so stacked vines join up.
        return SHAPE;
    }
}
