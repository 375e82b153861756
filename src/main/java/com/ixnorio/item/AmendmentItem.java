/*
 * Handles using an amendment on a crop by treating the block directly below the clicked crop.
 * Compost on depleted soil restores it. Any other recognised amendment goes to
 * ManagedSoilBlock.applyAmendment when the soil holds a ManagedSoilBlockEntity. For a valid target
 * both sides return SUCCESS, while only the server changes blocks, consumes items or sends
 * messages. Non-crops and crops over unsuitable soil pass, so other handlers can act.
 */
package com.ixnorio.item;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.DepletedSoilBlock;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;
import com.ixnorio.world.Amendment;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An {@link Amendment} used on a crop to treat the soil beneath it. Compost
 * also restores a depleted soil.
 */
public class AmendmentItem extends Item implements CultivarTooltip {

    public AmendmentItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        final Level level = ctx.getLevel();
        final BlockPos pos = ctx.getClickedPos();
        final BlockState state = level.getBlockState(pos);
        // The item must be used on the crop itself; clicking the soil block directly passes.
        if (!(state.getBlock() instanceof CultivarCropBlock)) return InteractionResult.PASS;

        final Player player = ctx.getPlayer();
        final ItemStack stack = ctx.getItemInHand();
        final BlockPos soilPos = pos.below();
        final BlockState soilState = level.getBlockState(soilPos);

        // Compost restores a depleted patch.
        if (soilState.getBlock() instanceof DepletedSoilBlock && stack.is(ModItems.COMPOST.get())) {
            // The compost check comes first, so compost on depleted soil never reaches
            // Amendment.of below.
            if (!level.isClientSide()) {
                DepletedSoilBlock.restore(level, soilPos);
                // The player may be null in this branch; restoring and consuming still happen, and
                // only the overlay message is skipped.
                stack.consume(1, player);
                if (player != null) {
                    player.sendOverlayMessage(Texts.tr(Texts.MSG_SOIL_RESTORED));
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Otherwise the amendment is applied to the managed soil under the crop.
        Amendment kind = Amendment.of(stack);
        // A null kind, a missing player or soil without a ManagedSoilBlockEntity all fall through
        // to PASS.
        if (kind != null && player != null
                && level.getBlockEntity(soilPos) instanceof ManagedSoilBlockEntity soil) {
            if (!level.isClientSide()) {
                // Only the server applies the amendment; the client just reports SUCCESS.
                ManagedSoilBlock.applyAmendment(level, soilPos, player, stack, kind, soil);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> out) {
        // One fixed gray line, the same for every amendment.
        out.accept(Texts.tr(Texts.TIP_AMENDMENT).withStyle(ChatFormatting.GRAY));
    }
}
