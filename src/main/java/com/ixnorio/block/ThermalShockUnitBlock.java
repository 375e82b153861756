/*
 * Routes clicks on the thermal shock unit to its block entity, which holds the queue, the finished
 * items and the coolant. On the server, a held item is offered to load. An empty-hand click calls
 * takeOne and gives the result to the player, or drops it. A sneaking empty-hand click reads the
 * status getters into an overlay message. Client-side calls change nothing.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.ThermalShockUnitBlockEntity;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.util.Texts;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Thermal Shock Unit: using an item on it loads that item; an empty-hand click
 * takes out one finished item (dropped above the block if the inventory is full);
 * a sneaking click reports the queue, finished count and coolant.
 */
public class ThermalShockUnitBlock extends MachineBlock {

    /**
     * simpleCodec needs a constructor that takes only Properties.
     */
    public static final MapCodec<ThermalShockUnitBlock> CODEC = simpleCodec(ThermalShockUnitBlock::new);

    public ThermalShockUnitBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<ThermalShockUnitBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.THERMAL_SHOCK_UNIT.get();
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // The block entity check and the side check are joined, so on the client, or when load
        // refuses the item, the game falls back to useWithoutItem and that same click may take out
        // a finished item or show status.
        if (level.getBlockEntity(pos) instanceof ThermalShockUnitBlockEntity be && !level.isClientSide()) {
            // A one-item copy is made before load, which receives the live stack, so the message
            // can still name the item afterwards.
            ItemStack shown = stack.copyWithCount(1);
            if (be.load(stack)) {
                player.sendOverlayMessage(Texts.tr(Texts.MSG_MACHINE_LOADED, shown.getHoverName()));
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof ThermalShockUnitBlockEntity be)) {
            return InteractionResult.SUCCESS;
        }
        if (player.isSecondaryUseActive()) {
            // The block name comes first, then the queued count, the finished count and the
            // coolant, in that order.
            player.sendOverlayMessage(Texts.tr(Texts.MSG_MACHINE_STATUS, getName(), be.queued(), be.finished(), be.coolant()));
        } else {
            // An empty result means nothing was finished; the check below then skips both giving
            // and dropping.
            ItemStack out = be.takeOne();
            if (!out.isEmpty() && !player.getInventory().add(out)) {
                // Only a stack the inventory refused is dropped, one block above the unit.
                Block.popResource(level, pos.above(), out);
            }
        }
        // SUCCESS is returned even when nothing came out, so the click is consumed either way.
        return InteractionResult.SUCCESS;
    }
}
