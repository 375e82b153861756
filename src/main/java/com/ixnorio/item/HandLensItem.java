/*
 * Prints a cultivar crop's species, growth stage, per-gene trait values and status flags to the
 * clicking player's chat; a click on any other block instead shows a not-a-crop overlay and
 * passes. useOn filters the block, makes sure the crop has a genome, then hands the crop, its
 * block state and the catalog's allele table to report. A config flag decides whether each gene
 * line shows the two alleles behind the value or the value alone. The tooltip is one gray hint
 * line.
 */
package com.ixnorio.item;

import com.ixnorio.CultivarConfig;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The hand lens: right-click a cultivar crop to read its traits in chat.
 */
public class HandLensItem extends Item implements CultivarTooltip {

    public HandLensItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Reading a crop is server-authoritative; the SUCCESS return keeps the client in step.
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        // Non-crop blocks return PASS so other handling can run; the overlay message is sent only
        // from the server side.
        if (!(state.getBlock() instanceof CultivarCropBlock)) {
            if (context.getPlayer() != null && !context.getLevel().isClientSide()) {
                context.getPlayer().sendOverlayMessage(Texts.tr(Texts.MSG_LENS_NOT_CROP));
            }
            return InteractionResult.PASS;
        }
        // All three pattern checks must hold for a report. On the client, or when the block entity
        // is missing or of another type, nothing is sent but SUCCESS is still returned.
        if (context.getLevel() instanceof ServerLevel level
                && context.getPlayer() instanceof ServerPlayer player
                && level.getBlockEntity(context.getClickedPos()) instanceof CropBlockEntity crop) {
            crop.ensureGenome(level); // make sure the crop has a genome before reading it
            report(player, crop, state, Catalog.get(level).table());
        }
        return InteractionResult.SUCCESS;
    }

    private static void report(ServerPlayer player, CropBlockEntity crop, BlockState state, AlleleTable table) {
        Phenotype phenotype = crop.phenotype();
        // The stage comes from the block state, not from the block entity.
        int stage = CultivarCropBlock.stage(state);

        player.sendSystemMessage(Texts.tr(Texts.MSG_LENS_HEADER,
                GeneText.species(crop.speciesKey()), stage, Texts.stage(stage)).withStyle(ChatFormatting.GREEN));

        boolean genotype = CultivarConfig.HAND_LENS_REVEALS_GENOTYPE.get();
        Genome genome = crop.genome();
        // One chat line per gene, in Gene.VALUES order.
        for (Gene gene : Gene.VALUES) {
            Component value = Component.literal(gene.format(phenotype.get(gene)));
            // The genotype view needs both the config flag and a non-null genome. With the flag on
            // but no genome, the line falls back to the value-only form.
            if (genotype && genome != null) {
                player.sendSystemMessage(Texts.tr(Texts.MSG_LENS_GENOTYPE, GeneText.gene(gene),
                        GeneText.allele(table.get(gene, genome.first(gene))),
                        GeneText.allele(table.get(gene, genome.second(gene)))).append(" = ").append(value));
            } else {
                player.sendSystemMessage(Texts.tr(Texts.MSG_LENS_LINE, GeneText.gene(gene), value));
            }
        }
        // The closing gray line carries three yes/no flags: pollinated, blighted and grafted.
        player.sendSystemMessage(Texts.tr(Texts.MSG_LENS_STATUS, Texts.yesNo(crop.isPollinated()),
                Texts.yesNo(crop.isBlighted()), Texts.yesNo(crop.isGrafted())).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext context, Consumer<Component> builder) {
        builder.accept(Texts.tr(Texts.TIP_HAND_LENS).withStyle(ChatFormatting.GRAY));
    }
}
