package com.ixnorio.block;

import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A pipe that carries water: a line is FED while a run of connected lines leads from it to a water
 * block. The line keeps FED up to date itself, when it is placed, when a neighbour changes and on
 * its random ticks; sprinklers beside a fed line count it as water.
 */
public class IrrigationLineBlock extends Block {

    /** Rebuilt from its properties alone. */
    public static final MapCodec<IrrigationLineBlock> CODEC = simpleCodec(IrrigationLineBlock::new);

    /** Whether water reaches this line. */
    public static final BooleanProperty FED = BooleanProperty.create("fed");

    /**
     * A stub in the middle of the block floor: 6 pixels square and 6 high.
     */
    private static final VoxelShape SHAPE = Block.box(5, 0, 5, 11, 6, 11);

    public IrrigationLineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Unfed by default; onPlace settles the real value as soon as the line is placed.
        registerDefaultState(stateDefinition.any().setValue(FED, false));
    }

    @Override
    protected MapCodec<IrrigationLineBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** Placed by code (a site, a structure): settle FED at once instead of at the next random tick. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        boolean fed = reachesWater(level, pos);
        // Comparing first skips the write when the default already matches; a real change uses
        // UPDATE_ALL so the other lines on the run re-check.
        if (fed != state.getValue(FED)) level.setBlock(pos, state.setValue(FED, fed), Block.UPDATE_ALL);
    }

    /** A neighbour changed: water may have come or gone, or a line on the run may have broken. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        // Recomputed on every neighbour change, and each call searches the whole connected run, so
        // a long run costs one full search per update.
        return state.setValue(FED, reachesWater(level, pos));
    }

    /** Catches changes that no neighbour update reported (water spreading or drying up a few blocks away). */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        boolean fed = reachesWater(level, pos);
        if (fed != state.getValue(FED)) {
            // A full update, so the lines around re-evaluate in turn.
            level.setBlock(pos, state.setValue(FED, fed), Block.UPDATE_ALL);
        }
    }

    /**
     * Whether a run of connected irrigation lines starting at {@code start} touches water. The
     * search only trusts water itself, never another line's FED value, so two lines cannot keep
     * each other fed after the water is gone.
     */
    private static boolean reachesWater(LevelReader level, BlockPos start) {
        // Immutable copies, so a mutable position passed in cannot change the set or queue under
        // the search.
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start.immutable());
        // start is marked seen so the search never walks back into it.
        seen.add(start.immutable());
        while (!queue.isEmpty()) {
            BlockPos line = queue.poll();
            // All six directions: lines connect up and down as well as sideways.
            for (Direction d : Direction.values()) {
                BlockPos n = line.relative(d);
                // The fluid state is read, so a waterlogged block beside any line of the run
                // counts as water too.
                if (level.getFluidState(n).is(FluidTags.WATER)) return true;
                // seen keeps each line to one visit, so a loop of lines still ends the search.
                if (!seen.contains(n)
                        && level.getBlockState(n).getBlock() instanceof IrrigationLineBlock) {
                    seen.add(n);
                    queue.add(n);
                }
            }
        }
        // No line of the run touches water; a lone line ends here after checking its six
        // neighbours.
        return false;
    }
}
