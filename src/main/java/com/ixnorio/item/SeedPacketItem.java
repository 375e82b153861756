/*
 * Gives a packet stack its species' behavior: using it on a block hands planting to Planting, and
 * each inventory tick while it is held in an inventory passes the stack to Planting to attach a
 * natural genome for that species. The tooltip reads the genome, lineage and certificate
 * components straight off the stack, and the same static tooltip routine is reused by WildSeedItem
 * so both seed kinds show identical genetics lines.
 */
package com.ixnorio.item;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Genome;
import com.ixnorio.mastery.Certificate;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

import org.jspecify.annotations.Nullable;

/**
 * A seed packet of one species.
 *
 * <p>Using it on a block plants its species through {@link Planting}. While it sits in an
 * inventory, the stack is given a natural {@link Genome} for its species.</p>
 */
public class SeedPacketItem extends BlockItem implements CultivarTooltip {

    private final CropSpecies species;

    public SeedPacketItem(CropSpecies species, CultivarCropBlock crop, Properties props) {
        super(crop, props);
        this.species = species;
    }

    public CropSpecies species() { return species; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Passes false for the last flag, where WildSeedItem passes true for a wild planting.
        return Planting.plant(context, species, false);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        // Runs on every inventory tick, so Planting.assignNaturalGenome is called repeatedly for
        // the same stack.
        Planting.assignNaturalGenome(stack, species, level);
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> tl) {
        appendGenomeTooltip(stack, tl);
    }

    static void appendGenomeTooltip(ItemStack stack, Consumer<Component> tl) {
        Genome g = stack.get(ModDataComponents.GENOME.get());
        Long lineage = stack.get(ModDataComponents.LINEAGE.get());
        // Without a genome nothing else is shown: lineage and certificate lines are skipped even
        // if those components exist.
        if (g == null) {
            tl.accept(Texts.tr(Texts.TIP_UNSET_GENOME).withStyle(ChatFormatting.GRAY));
            return;
        }
        // A lineage of zero or below is treated as no lineage and prints nothing.
        if (lineage != null && lineage > 0) {
            tl.accept(Texts.tr(Texts.TIP_LINEAGE, lineage).withStyle(ChatFormatting.GRAY));
        }
        Certificate cert = stack.get(ModDataComponents.CERTIFICATE.get());
        if (cert != null) {
            tl.accept(Texts.tr(Texts.TIP_CERTIFIED, cert.breeder(), cert.score(),
                    Texts.tr(switch (cert.ribbon()) {
                        case "gold" -> Texts.RIBBON_GOLD;
                        case "silver" -> Texts.RIBBON_SILVER;
                        case "bronze" -> Texts.RIBBON_BRONZE;
                        default -> Texts.RIBBON_NONE;
                    })).withStyle(ChatFormatting.GOLD));
            if (cert.record()) {
                tl.accept(Texts.tr(Texts.TIP_CERTIFIED_RECORD).withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }
        // Appended last whenever a genome is present, after any lineage and certificate lines.
        tl.accept(Texts.tr(Texts.TIP_GENOME_UNREAD).withStyle(ChatFormatting.DARK_GRAY));
    }
}
