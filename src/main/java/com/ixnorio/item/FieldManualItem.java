/*
 * Opens the reference manual through GuideHooks when the item is used in the air, and adds a
 * one-line gray tooltip.
 */
package com.ixnorio.item;

import com.ixnorio.guide.GuideHooks;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The reference book: right-click opens its pages. */
public class FieldManualItem extends Item implements CultivarTooltip {

    public FieldManualItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The manual is opened only on the client; on the server the use simply returns SUCCESS.
        if (level.isClientSide()) {
            GuideHooks.openManual(null);
        }
        // SUCCESS on both sides, since nothing here can fail.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> out) {
        out.accept(Texts.tr(Texts.TIP_FIELD_MANUAL).withStyle(ChatFormatting.GRAY));
    }
}
