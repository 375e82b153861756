/*
 * A plain item whose tooltip is one gray line translated from the key given at construction, so
 * many simple items can share this class with different keys.
 */
package com.ixnorio.item;

import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A generic item with a single description line. */
public class DescribedItem extends Item implements CultivarTooltip {

    /**
     * Translation key for the tooltip line, fixed per item instance.
     */
    private final String descriptionKey;

    public DescribedItem(String descriptionKey, Properties props) {
        super(props);
        this.descriptionKey = descriptionKey;
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> out) {
        out.accept(Texts.tr(descriptionKey).withStyle(ChatFormatting.GRAY));
    }
}
