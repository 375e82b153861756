/*
 * Builds chat text for genes, alleles, species and strains from translation keys, and colours
 * alleles by category; numeric values are formatted by the gene itself.
 */
package com.ixnorio.util;

import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.Gene;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

/** Shared text formatting for genes, alleles, values, species and strains. */
public final class GeneText {

    private GeneText() {
    }

    public static MutableComponent gene(final Gene gene) {
        return Component.translatable(gene.translationKey());
    }

    public static MutableComponent allele(final Allele allele) {
        final MutableComponent name = Component.translatable(allele.translationKey());
        // Wild is checked first, so an allele that is both wild and mutation-only shows dark
        // green; an allele that is neither stays unstyled.
        if (allele.wild()) {
            name.withStyle(ChatFormatting.DARK_GREEN);
        } else if (allele.mutationOnly()) {
            name.withStyle(ChatFormatting.LIGHT_PURPLE);
        }
        return name;
    }

    /** A value formatted the way that gene defines it. */
    public static String value(final Gene gene, final float value) {
        return gene.format(value);
    }

    public static MutableComponent species(final Identifier species) {
        // The key joins namespace and path, so an identifier "ns:path" becomes "species.ns.path";
        // strains follow the same pattern with the "strain." prefix.
        return Component.translatable("species." + species.getNamespace() + "." + species.getPath());
    }

    public static MutableComponent strain(final Identifier strain) {
        return Component.translatable("strain." + strain.getNamespace() + "." + strain.getPath());
    }
}
