package com.ixnorio.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity with per-tick server work. */
public interface TickingMachine {
    /**
     * This is called on the server side with the block entity's own position and state.
     */
    void serverTick(ServerLevel level, BlockPos pos, BlockState state);
}
