/*
 * Shows a trial tag's stored number in its tooltip, reading the number component from the stack
 * and falling back to 1 when the stack has none.
 */
package com.ixnorio.item;

import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A numbered trial tag. */
public class TrialTagItem extends Item implements CultivarTooltip {

    public TrialTagItem(Properties props) { super(props); }

    /** The tag's own number, or 1 if blank. */
    public static int nextNumber(ItemStack stack) {
        // Returns the TRIAL_NUMBER component if set, otherwise 1.
        return stack.getOrDefault(ModDataComponents.TRIAL_NUMBER.get(), 1);
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> tl) {
        tl.accept(Texts.tr(Texts.TIP_TRIAL_NUMBER, nextNumber(stack)).withStyle(ChatFormatting.GRAY));
    }
}
