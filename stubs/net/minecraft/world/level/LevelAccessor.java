// Stand-in for Minecraft's LevelAccessor: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean removeBlock(BlockPos pos, boolean movedByPiston);
    boolean destroyBlock(BlockPos pos, boolean drop);
    RandomSource getRandom();
    long getGameTime();
    @Nullable MinecraftServer getServer();
    boolean addFreshEntity(Entity entity);
    /**
     * Does nothing here, and Level does not override it. In Minecraft a level notifies the
     * neighbouring blocks through updateNeighborsAt.
     */
    default void blockUpdated(BlockPos pos, net.minecraft.world.level.block.Block block) {}
}
