package com.ixnorio.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Base for block entities whose saved data is also shown on the client (HUD, renderers, screens).
 * {@link #setChanged()} alone only marks the data for saving; {@link #markUpdated()} also sends it
 * to the clients watching the block.
 */
public abstract class SyncedBlockEntity extends BlockEntity {

    protected SyncedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Marks the data changed and sends it to watching clients. Without a level (a block entity
     * made during world generation) only the change mark is set; the data goes out with the
     * chunk later.
     */
    public void markUpdated() {
        setChanged();
        // The client only receives this data from the server and never sends it.
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            // Old and new state are the same: only the block entity data changed, and
            // UPDATE_CLIENTS asks for it to be sent.
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Clients get the full saved data, so every client-read field is whatever saveAdditional writes. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Every field saveAdditional writes goes to clients too, including ones they never read.
        return saveWithoutMetadata(registries);
    }

    @Override
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries getUpdateTag; the default client handling loads it.
        return level != null ? ClientboundBlockEntityDataPacket.create(this) : null;
    }
}
