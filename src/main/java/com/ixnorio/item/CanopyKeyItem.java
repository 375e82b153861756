/*
 * Lets a player right-click a canopy portal frame to have CanopyPortalFrameBlock.tryActivate
 * attempt activation, and adds a one-line gray tooltip.
 */
package com.ixnorio.item;

import com.ixnorio.block.CanopyPortalFrameBlock;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/** Right-click a canopy portal frame to try to activate it. */
public class CanopyKeyItem extends Item implements CultivarTooltip {

    public CanopyKeyItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // Any other block passes, so its own interaction still runs.
        if (!(ctx.getLevel().getBlockState(ctx.getClickedPos()).getBlock() instanceof CanopyPortalFrameBlock)) {
            return InteractionResult.PASS;
        }
        // Activation runs only on the server, and the possibly null player is passed through
        // unchanged. The client also returns SUCCESS so the use registers there.
        if (!ctx.getLevel().isClientSide()) {
            CanopyPortalFrameBlock.tryActivate(ctx.getLevel(), ctx.getClickedPos(), ctx.getPlayer());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> out) {
        out.accept(Texts.tr(Texts.TIP_CANOPY_KEY).withStyle(ChatFormatting.GRAY));
    }
}
