package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Sprinkler: its block entity, ticked through the machine ticker, soaks the soil around it
 * while it touches water or a fed irrigation line. It has no menu and no facing.
 */
public class SprinklerBlock extends MachineBlock {

    /** Rebuilt from its properties alone. */
    public static final MapCodec<SprinklerBlock> CODEC = simpleCodec(SprinklerBlock::new);

    /** A post with a head. */
    private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 12, 12);

    /**
     * No state of its own; all of the sprinkler's work happens in its block entity.
     */
    public SprinklerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<SprinklerBlock> codec() {
        return CODEC;
    }

    /** The sprinkler's model has no facing. */
    @Override
    protected boolean faces() {
        return false;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        // The base class creates and ticks the block entity of this type, so it must be the
        // sprinkler's.
        return ModBlockEntities.SPRINKLER.get();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An 8 by 8 pixel post, 12 pixels high, centred on the block.
        return SHAPE;
    }
}
