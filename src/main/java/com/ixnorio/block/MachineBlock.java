/*
 * Base for blocks backed by a machine block entity. Subclasses name the block entity type; it is
 * used both to create the entity and to match the ticker. An optional FACING, handled through
 * Facing, is set on placement and kept through rotation and mirroring. On the server, the ticker
 * runs the entity's serverTick, plus a second one in the same tick when an InventoryBlockEntity
 * reports a consumed boost. An empty-hand use opens the entity's menu.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.InventoryBlockEntity;
import com.ixnorio.blockentity.TickingMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/** A machine block: it can face the player who places it and opens its block entity's menu on use.
 * Its block entity is ticked on the server, and ticks a second time while it has a boost to consume. */
public abstract class MachineBlock extends BaseEntityBlock {

    protected MachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The block entity type that ticks and runs this machine. */
    protected abstract BlockEntityType<?> blockEntityType();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // faces() is called here from the Block constructor, so an override must not read fields
        // that a subclass constructor sets.
        if (faces()) builder.add(Facing.FACING);
    }

    /** Whether this machine stores a facing. */
    protected boolean faces() {
        return true;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null state from the parent, meaning no placement, is passed on unchanged; so is the
        // parent's state when the machine has no facing.
        return state == null || !faces() ? state : Facing.placed(state, context);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return faces() ? Facing.rotate(state, rotation) : state;
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return faces() ? Facing.mirror(state, mirror) : state;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityType().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is attached on the client, or when the type asked about is not this machine's
        // block entity type.
        if (level.isClientSide() || type != blockEntityType()) return null;
        return (lvl, pos, st, be) -> {
            // Entities that are not TickingMachine, or a level that is not a ServerLevel, are
            // skipped without a tick.
            if (!(be instanceof TickingMachine machine) || !(lvl instanceof ServerLevel serverLevel)) return;
            machine.serverTick(serverLevel, pos, st);
            // The removal check comes before consumeBoost, so a removed entity uses no boost. The
            // second tick reads the block state again because the first tick may have changed it.
            if (be instanceof InventoryBlockEntity inv && !be.isRemoved() && inv.consumeBoost()) machine.serverTick(serverLevel, pos, serverLevel.getBlockState(pos));
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Without a MenuProvider entity there is nothing to open, and PASS lets the interaction
        // continue.
        if (!(level.getBlockEntity(pos) instanceof MenuProvider provider)) return InteractionResult.PASS;
        // The block position is written into the data sent with the menu opening; on the client,
        // no menu is opened here but SUCCESS is still returned.
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.openMenu(provider, buf -> buf.writeBlockPos(pos));
        return InteractionResult.SUCCESS;
    }
}
