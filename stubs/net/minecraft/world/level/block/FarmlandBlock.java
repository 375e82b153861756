// Stand-in for Minecraft's FarmlandBlock: moisture 0..7, wetted by water within 4 blocks on random ticks.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FarmlandBlock extends Block {
    public static final MapCodec<FarmlandBlock> CODEC = simpleCodec(FarmlandBlock::new);
    public static final IntegerProperty MOISTURE = BlockStateProperties.MOISTURE;
    public static final int MAX_MOISTURE = 7;

    public FarmlandBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(MOISTURE, 0));
    }

    @Override protected MapCodec<? extends FarmlandBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(MOISTURE); }
    @Override protected boolean isRandomlyTicking(BlockState state) { return true; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int moisture = state.getValue(MOISTURE);
        boolean wet = false;
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, 0, -4), pos.offset(4, 1, 4))) {
            if (level.getFluidState(p).is(FluidTags.WATER)) { wet = true; break; }
        }
        if (wet || level.isRainingAt(pos.above())) {
            if (moisture < MAX_MOISTURE) level.setBlock(pos, state.setValue(MOISTURE, MAX_MOISTURE), UPDATE_CLIENTS);
        } else if (moisture > 0) {
            // At moisture 0 with no water, this stub leaves farmland as is, whereas Minecraft's
            // turns it to dirt unless a crop is above.
            level.setBlock(pos, state.setValue(MOISTURE, moisture - 1), UPDATE_CLIENTS);
        }
    }
}
