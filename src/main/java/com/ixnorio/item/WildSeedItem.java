package com.ixnorio.item;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Wild seed whose species is stored on the stack.
 *
 * <p>Using it plants its species through {@link Planting}, as a wild planting.</p>
 */
public class WildSeedItem extends Item implements CultivarTooltip {

    public WildSeedItem(Properties properties) {
        super(properties);
    }

    /** The species stored on this stack. Blank or unknown stacks default to Wheatline. */
    public static CropSpecies speciesOf(ItemStack stack) {
        Identifier key = stack.get(ModDataComponents.SPECIES.get());
        CropSpecies species = CropSpecies.byKey(key);
        return species != null ? species : CropSpecies.WHEATLINE;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The true flag marks this as a wild planting.
        return Planting.plant(context, speciesOf(context.getItemInHand()), true);
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext context, Consumer<Component> tooltip) {
        tooltip.accept(Texts.tr(Texts.TIP_WILD_SPECIES, GeneText.species(speciesOf(stack).key()))
                .withStyle(ChatFormatting.DARK_GREEN));
        // Reuses the packet's genome lines, so wild seeds show the same lineage and certificate
        // details.
        SeedPacketItem.appendGenomeTooltip(stack, tooltip);
    }
}
