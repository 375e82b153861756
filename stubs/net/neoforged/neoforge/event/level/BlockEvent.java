// Stand-in for NeoForge's BlockEvent: block changes in a level.
package net.neoforged.neoforge.event.level;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    /**
     * state is stored but has no getter here, unlike NeoForge's getState().
     */
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** Fired when a block changed and its neighbours are about to be told (setBlock with UPDATE_NEIGHBORS). */
    public static class NeighborNotifyEvent extends BlockEvent implements ICancellableEvent {
        /**
         * Neither field has a getter in this stub, unlike NeoForge's getNotifiedSides() and
         * getForceRedstoneUpdate().
         */
        private final EnumSet<Direction> notifiedSides;
        private final boolean forceRedstoneUpdate;

        public NeighborNotifyEvent(Level level, BlockPos pos, BlockState state, EnumSet<Direction> notifiedSides,
                boolean forceRedstoneUpdate) {
            super(level, pos, state);
            this.notifiedSides = notifiedSides;
            this.forceRedstoneUpdate = forceRedstoneUpdate;
        }
    }
}
