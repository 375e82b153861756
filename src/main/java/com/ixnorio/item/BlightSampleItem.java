/*
 * Shows a blight sample's strain in its tooltip, read from the STRAIN data component and formatted
 * by GeneText.strain.
 */
package com.ixnorio.item;

import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A blight sample. Its tooltip shows the strain it carries. */
public class BlightSampleItem extends Item implements CultivarTooltip {

    public BlightSampleItem(Properties props) {
        super(props);
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> out) {
        Identifier strain = stack.get(ModDataComponents.STRAIN.get());
        // A stack without the STRAIN component shows the translated unknown text instead.
        out.accept(Texts.tr(Texts.TIP_STRAIN, strain != null ? GeneText.strain(strain) : Texts.tr(Texts.UNKNOWN)).withStyle(ChatFormatting.GRAY));
    }
}
