// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag on its way to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public record ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
    /** The packet of the block entity's update tag (needs the entity to be in a level, for its registries). */
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        if (be.getLevel() == null) throw new IllegalStateException("Block entity at " + be.getBlockPos() + " has no level");
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getType(), be.getUpdateTag(be.getLevel().registryAccess()));
    }

    public BlockPos getPos() { return pos; }
    public BlockEntityType<?> getType() { return type; }
}
