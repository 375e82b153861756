/*
 * A machine block whose entity stores harvested items. An empty-hand use on the server moves every
 * non-empty slot toward the player's inventory, drops whatever does not fit just above the block,
 * and reports when every slot was empty. Its use replaces MachineBlock's menu-opening use, so it
 * does not open a menu on an empty-hand click.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.HarvestCollectorBlockEntity;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.util.Texts;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Collects harvested items; using it empties its contents into the player's inventory, dropping what
 * doesn't fit on top of the block. */
public class HarvestCollectorBlock extends MachineBlock {

    public static final MapCodec<HarvestCollectorBlock> CODEC = simpleCodec(HarvestCollectorBlock::new);

    public HarvestCollectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<HarvestCollectorBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.HARVEST_COLLECTOR.get();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client, or a position without a collector entity, still reports SUCCESS, so the
        // click is claimed and nothing else handles it.
        if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof HarvestCollectorBlockEntity collector)) {
            return InteractionResult.SUCCESS;
        }
        boolean any = false;
        for (int i = 0; i < collector.getContainerSize(); i++) {
            // Each slot's stack is taken out of the collector before it is offered to the player,
            // so the slot ends up empty whether or not the player can take it.
            ItemStack stack = collector.removeItemNoUpdate(i);
            if (stack.isEmpty()) continue;
            any = true;
            // Inventory.add places what it can and returns false if anything is left; the rest is
            // dropped above the block. For example, 64 carrots with room for 40 leaves 24 to be
            // dropped.
            if (!player.getInventory().add(stack)) popResource(level, pos.above(), stack);
        }
        // Runs even when every slot was empty.
        collector.markUpdated();
        if (!any) player.sendOverlayMessage(Texts.tr(Texts.MSG_COLLECTOR_EMPTY));
        return InteractionResult.SUCCESS;
    }

}
