/*
 * Defines a plain Block, with no block entity, whose only state property is Facing.FACING.
 * Placement, rotation and mirroring each pass the state to a Facing helper, so this class holds no
 * facing logic of its own.
 */
package com.ixnorio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * The Seed Vault Drawer: a block whose facing is set when placed and follows
 * rotation and mirroring.
 */
public class SeedVaultDrawerBlock extends Block {

    /**
     * simpleCodec needs a constructor that takes only Properties.
     */
    public static final MapCodec<SeedVaultDrawerBlock> CODEC = simpleCodec(SeedVaultDrawerBlock::new);

    public SeedVaultDrawerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<SeedVaultDrawerBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only property, and the Facing helpers below need it to be present in every
        // state.
        builder.add(Facing.FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing.placed starts from the default state and sets the facing from the placement
        // context.
        return Facing.placed(defaultBlockState(), context);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Keeps the facing correct when the block is rotated, for example by structure placement.
        return Facing.rotate(state, rotation);
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return Facing.mirror(state, mirror);
    }
}
