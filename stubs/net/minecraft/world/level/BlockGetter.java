// Stand-in for Minecraft's BlockGetter: only the members this mod calls.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jspecify.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);
    /**
     * Vanilla declares this abstract; here it defaults to the block state's fluid.
     */
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }
    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }
}
