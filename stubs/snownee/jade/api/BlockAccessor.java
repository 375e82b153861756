// Stand-in for Jade's BlockAccessor: only the members this mod and host.Jade call.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public interface BlockAccessor extends Accessor {
    BlockPos getPosition();

    BlockState getBlockState();

    default Block getBlock() { return getBlockState().getBlock(); }

    @Nullable BlockEntity getBlockEntity();
}
