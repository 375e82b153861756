package com.ixnorio.block;

import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.item.SoilProbeItem;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.world.Amendment;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Farmland whose nutrients, pH and rotation history live in a {@link ManagedSoilBlockEntity}.
 * Moisture works like farmland's, but dry managed soil stays managed soil: only depletion turns it
 * into something else.
 */
public class ManagedSoilBlock extends BaseEntityBlock {

    /** Rebuilt from its properties alone. */
    public static final MapCodec<ManagedSoilBlock> CODEC = simpleCodec(ManagedSoilBlock::new);

    /**
     * The farmland moisture property itself (0-7), so code that reads FarmlandBlock.MOISTURE works
     * on managed soil too.
     */
    public static final IntegerProperty MOISTURE = FarmlandBlock.MOISTURE;

    /** The wettest moisture value. */
    public static final int MAX_MOISTURE = 7;

    /** Farmland height: one pixel below a full block. */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 15, 16);

    public ManagedSoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Freshly made soil is dry; planting on farmland copies the farmland's moisture over.
        registerDefaultState(stateDefinition.any().setValue(MOISTURE, 0));
    }

    @Override
    protected MapCodec<? extends ManagedSoilBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only moisture is block state; nutrients, pH and rotation history stay in the block
        // entity.
        builder.add(MOISTURE);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ManagedSoilBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * Wet soil near water (or in the rain) goes to full moisture; soil away from any water dries
     * one step per random tick.
     */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int moisture = state.getValue(MOISTURE);
        // Rain is checked above the soil, where a plant stands; water or rain jumps straight to 7
        // instead of climbing step by step.
        if (isNearWater(level, pos) || level.isRainingAt(pos.above())) {
            // No write when already at 7, which saves a needless client update.
            if (moisture < MAX_MOISTURE) level.setBlock(pos, state.setValue(MOISTURE, MAX_MOISTURE), Block.UPDATE_CLIENTS);
        } else if (moisture > 0) {
            // Example: moisture 3 away from water goes 2, 1, 0 over three random ticks and then
            // stays 0; the block is never replaced here.
            level.setBlock(pos, state.setValue(MOISTURE, moisture - 1), Block.UPDATE_CLIENTS);
        }
    }

    /** Farmland's reach: water within four blocks sideways, at this level or one above. */
    private static boolean isNearWater(Level level, BlockPos pos) {
        // A 9 by 2 by 9 box of 162 positions: x and z from -4 to +4, y from 0 to +1.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, 0, -4), pos.offset(4, 1, 4))) {
            if (level.getFluidState(p).is(FluidTags.WATER)) return true;
        }
        return false;
    }

    /** Soaks managed soil or farmland to full moisture (the sprinkler's job). */
    public static void soak(ServerLevel level, BlockPos pos, BlockState state) {
        // The given state must have MOISTURE or setValue throws; farmland shares the property, so
        // both blocks work.
        level.setBlock(pos, state.setValue(MOISTURE, MAX_MOISTURE), Block.UPDATE_CLIENTS);
    }

    /**
     * Applies one amendment item to the soil: the values change, one item is used, and the player
     * sees the new reading. Server side only.
     */
    public static void applyAmendment(Level level, BlockPos soilPos, Player player, ItemStack stack, Amendment kind,
            ManagedSoilBlockEntity soil) {
        // The values change before the item is used and before the reading, so the message shows
        // the amended soil.
        kind.apply(soil);
        // consume leaves the stack alone for a player with infinite materials, as in creative.
        stack.consume(1, player);
        // A null player plays the sound to everyone nearby, including the user.
        level.playSound(null, soilPos, SoundEvents.BONE_MEAL_USE, SoundSource.BLOCKS, 0.8f, 1.1f);
        if (level instanceof ServerLevel serverLevel) {
            // Eight crumbs over the top face, spread 0.3 sideways and 0.05 up.
            serverLevel.sendParticles(ModParticles.SOIL_CRUMB.get(), soilPos.getX() + 0.5, soilPos.getY() + 1.0,
                    soilPos.getZ() + 0.5, 8, 0.3, 0.05, 0.3, 0.01);
        }
        player.sendOverlayMessage(SoilProbeItem.reading(level, soilPos));
    }
}
