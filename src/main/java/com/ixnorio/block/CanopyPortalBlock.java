package com.ixnorio.block;

import com.ixnorio.world.dimension.CanopyTravel;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The opened heart of a Canopy portal ring. An entity inside it travels between the Overworld and
 * the Canopy; CanopyTravel handles the cooldown, riders, the landing and the return ring. The
 * block has no item and only disappears through code.
 */
public class CanopyPortalBlock extends Block {

    /** Rebuilt from its properties alone. */
    public static final MapCodec<CanopyPortalBlock> CODEC = simpleCodec(CanopyPortalBlock::new);

    public CanopyPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CanopyPortalBlock> codec() {
        return CODEC;
    }

    /**
     * The game calls this on both sides for every tick an entity overlaps the block.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Travel is decided on the server; the client follows the teleport.
        if (level instanceof ServerLevel serverLevel) {
            // Called again each tick while the entity stays inside; CanopyTravel's cooldown keeps
            // it from being sent straight back.
            CanopyTravel.travel(serverLevel, entity);
        }
    }

    /** There is no portal item to pick. */
    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return ItemStack.EMPTY;
    }
}
