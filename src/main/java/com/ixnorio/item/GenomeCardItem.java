/*
 * Genome cards carry their data in the CARD component. Using a filled card on the server opens a
 * GenomeCardMenu, writing the same CardData to the client with CardData.STREAM_CODEC. It then
 * fires the read_the_code trigger. A card with a genome also gives a guide hint, records its
 * alleles in the atlas and fires the dominant trigger when hidesRecessive holds against the
 * level's catalog table. The tooltip lists species, strain, lineage and genome code, and a genome
 * also adds a GenomeTooltip image. A blank card passes on use and shows only the blank text.
 */
package com.ixnorio.item;

import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.component.CardData;
import com.ixnorio.component.GenomeTooltip;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.guide.Guide;
import com.ixnorio.guide.Hint;
import com.ixnorio.mastery.AlleleAtlas;
import com.ixnorio.menu.GenomeCardMenu;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A card holding a plant's genome data. Right-clicking a filled card opens it
 * to read the code; a blank card opens no menu.
 */
public class GenomeCardItem extends Item implements CultivarTooltip {

    public GenomeCardItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        CardData data = stack.get(ModDataComponents.CARD.get());
        // PASS lets a blank card's use fall through to other handlers.
        if (data == null) {
            return InteractionResult.PASS; // blank card: no menu
        }
        // The client returns SUCCESS without opening anything; the menu is opened from the server.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.SUCCESS;
        }
        // The extra-data writer sends the CardData the server menu was built with, so the client
        // side can build its menu from the same data.
        sp.openMenu(new SimpleMenuProvider(
                (id, inv, pl) -> new GenomeCardMenu(id, inv, data),
                Texts.tr(Texts.SCREEN_GENOME_CARD)),
                buf -> CardData.STREAM_CODEC.encode(buf, data));
        // Fires for every opened card, including ones without a genome.
        CultivarTrigger.fire(sp, "read_the_code");
        if (data.genome().isPresent()) {
            Guide.hint(sp, Hint.CARD);
            // The card's alleles are recorded in the atlas.
            AlleleAtlas.record(sp, data.genome().get(),
                    Catalog.get(level).table());
        }
        // Checked against the catalog's allele table for this level, the same table passed to the
        // atlas.
        if (data.genome().isPresent() && hidesRecessive(
                data.genome().get(), Catalog.get(level).table())) {
            CultivarTrigger.fire(sp, "dominant");
        }
        return InteractionResult.SUCCESS;
    }

    /** A card with a genome shows it as a tooltip image. */
    @Override
    public Optional<TooltipComponent>
            getTooltipImage(ItemStack stack) {
        // A blank card or a card without a genome shows no image.
        CardData data = stack.get(ModDataComponents.CARD.get());
        return data != null && data.genome().isPresent()
                ? Optional.of(new GenomeTooltip(data.genome().get()))
                : Optional.empty();
    }

    /** Whether any gene pairs two different alleles of different dominance. */
    public static boolean hidesRecessive(Genome g,
                                         AlleleTable table) {
        // Returns at the first qualifying gene. For example, alleles 2 and 5 count only if the
        // table gives them different dominance. A homozygous pair (a == b) never counts.
        for (Gene gene : Gene.VALUES) {
            int a = g.first(gene), b = g.second(gene);
            if (a != b && table.get(gene, a).dominance() != table.get(gene, b).dominance()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> out) {
        CardData data = stack.get(ModDataComponents.CARD.get());
        // A blank card shows only the blank text, not the open hint below.
        if (data == null) {
            out.accept(Texts.tr(Texts.TIP_BLANK_CARD).withStyle(ChatFormatting.GRAY));
            return;
        }
        data.species().ifPresent(s -> out.accept(
                Texts.tr(Texts.TIP_CARD_SPECIES, GeneText.species(s)).withStyle(ChatFormatting.GRAY)));
        data.strain().ifPresent(s -> out.accept(
                Texts.tr(Texts.TIP_CARD_STRAIN, GeneText.strain(s)).withStyle(ChatFormatting.GRAY)));
        // Lineage is shown only when it is positive.
        if (data.lineage() > 0) {
            out.accept(Texts.tr(Texts.TIP_LINEAGE, data.lineage()).withStyle(ChatFormatting.DARK_GRAY));
        }
        data.genome().ifPresent(g -> {
            out.accept(Texts.tr(Texts.TIP_GENOME_CODE, g.toHex()).withStyle(ChatFormatting.DARK_GRAY));
            // The extra green line depends on Genome.isTrueBreeding.
            if (g.isTrueBreeding()) {
                out.accept(Texts.tr(Texts.TIP_TRUE_BREEDING).withStyle(ChatFormatting.GREEN));
            }
        });
        // Every filled card ends with the prompt to open it.
        out.accept(Texts.tr(Texts.TIP_CARD_OPEN).withStyle(ChatFormatting.YELLOW));
    }
}
