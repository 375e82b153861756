package com.ixnorio.genetics;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in allele repertoire: every {@link Gene locus} carries four
 * <em>natural</em> alleles, one <em>wild</em> allele (never picked by a
 * mutation) and one or more <em>mutation-only</em> alleles.
 */
public final class DefaultGenetics {


    /** Mutation weight of natural alleles. */
    public static final int WEIGHT_COMMON = 10;
    /** Mutation weight of mutation-only alleles. */
    public static final int WEIGHT_RARE = 2;
    /** Mutation weight of wild alleles: never drawn by a mutation. */
    public static final int WEIGHT_NONE = 0;

    /**
     * Filled by the static block below; only copies or new tables leave this class, so callers
     * never see this list mutate.
     */
    private static final List<Allele> ALLELES = new ArrayList<>();


    private DefaultGenetics() {
    }


    static {
        // Code 4 is the wild allele on every gene and codes 5 and up are mutation-only; wildCode
        // relies on a wild allele existing for each gene.
        natural(Gene.YIELD, 0, "yield_sparse", 0.60f, 2);
        natural(Gene.YIELD, 1, "yield_standard", 1.00f, 2);
        natural(Gene.YIELD, 2, "yield_ample", 1.30f, 1);
        natural(Gene.YIELD, 3, "yield_heavy", 1.60f, 0);
        wild(Gene.YIELD,   4, "yield_wild_meagre", 0.25f, 3);
        mutant(Gene.YIELD, 5, "yield_bumper", 2.10f, 0);
        mutant(Gene.YIELD, 6, "yield_clustered", 1.80f, 1);

        natural(Gene.GROWTH_RATE, 0, "growth_slow", 0.70f, 1);
        natural(Gene.GROWTH_RATE, 1, "growth_steady", 1.00f, 2);
        natural(Gene.GROWTH_RATE, 2, "growth_brisk", 1.25f, 1);
        natural(Gene.GROWTH_RATE, 3, "growth_vigorous", 1.50f, 0);
        wild(Gene.GROWTH_RATE,   4, "growth_wild_dormant", 0.45f, 3);
        mutant(Gene.GROWTH_RATE, 5, "growth_surge", 1.85f, 0);

        natural(Gene.COLD_TOLERANCE, 0, "cold_tender", 0.55f, 2);
        natural(Gene.COLD_TOLERANCE, 1, "cold_temperate", 0.35f, 2);
        natural(Gene.COLD_TOLERANCE, 2, "cold_hardy", 0.15f, 1);
        natural(Gene.COLD_TOLERANCE, 3, "cold_frostproof", -0.05f, 0);
        // A negative value here is the best cold tolerance, since lower is better for this gene.
        wild(Gene.COLD_TOLERANCE,   4, "cold_wild_boreal", -0.45f, 2);
        // Below the natural frostproof floor.
        mutant(Gene.COLD_TOLERANCE, 5, "cold_glacial", -0.30f, 0);

        natural(Gene.DROUGHT_TOLERANCE, 0, "drought_thirsty", 0.60f, 1);
        natural(Gene.DROUGHT_TOLERANCE, 1, "drought_moderate", 0.40f, 2);
        natural(Gene.DROUGHT_TOLERANCE, 2, "drought_thrifty", 0.25f, 1);
        natural(Gene.DROUGHT_TOLERANCE, 3, "drought_xeric", 0.10f, 0);
        // At 0.0 this sits on the gene's floor, so a strength above 1 cannot push it lower after
        // the clamp.
        wild(Gene.DROUGHT_TOLERANCE,   4, "drought_wild_parched", 0.0f, 2);
        // Below the natural xeric floor but above the gene's 0 floor.
        mutant(Gene.DROUGHT_TOLERANCE, 5, "drought_succulent", 0.05f, 0);

        natural(Gene.LIGHT_NEED, 0, "light_sun_hungry", 12f, 1);
        natural(Gene.LIGHT_NEED, 1, "light_bright", 10f, 2);
        natural(Gene.LIGHT_NEED, 2, "light_average", 8f, 2);
        natural(Gene.LIGHT_NEED, 3, "light_shade_tolerant", 6f, 1);
        wild(Gene.LIGHT_NEED,   4, "light_wild_understory", 3f, 2);
        // Below the natural shade-tolerant floor but above the gene's 0 floor.
        mutant(Gene.LIGHT_NEED, 5, "light_low_light", 4f, 0);

        natural(Gene.BLIGHT_RESISTANCE, 0, "blight_susceptible", 0.05f, 2);
        natural(Gene.BLIGHT_RESISTANCE, 1, "blight_tolerant", 0.25f, 1);
        natural(Gene.BLIGHT_RESISTANCE, 2, "blight_partial", 0.45f, 1);
        natural(Gene.BLIGHT_RESISTANCE, 3, "blight_resistant", 0.65f, 0);
        // At strength 1.2 this resolves to about 1.01 before clamping to the gene's 0.97 maximum.
        wild(Gene.BLIGHT_RESISTANCE,   4, "blight_wild_canopy", 0.9f, 2);
        // Above the natural resistant ceiling but below the gene's 0.97 maximum.
        mutant(Gene.BLIGHT_RESISTANCE, 5, "blight_sentinel", 0.80f, 0);

        natural(Gene.NUTRIENT_DRAW, 0, "nutrient_greedy", 1.60f, 1);
        natural(Gene.NUTRIENT_DRAW, 1, "nutrient_hungry", 1.25f, 2);
        natural(Gene.NUTRIENT_DRAW, 2, "nutrient_balanced", 1.0f, 2);
        natural(Gene.NUTRIENT_DRAW, 3, "nutrient_frugal", 0.7f, 1);
        wild(Gene.NUTRIENT_DRAW,   4, "nutrient_wild_austere", 0.40f, 2);
        // Below the natural frugal floor.
        mutant(Gene.NUTRIENT_DRAW, 5, "nutrient_efficient", 0.50f, 0);

        // These rates feed Inheritance directly as per-copy probabilities, e.g. 0.005 is a
        // half-percent chance per copy before the multiplier.
        natural(Gene.MUTATION_RATE, 0, "mutation_stable", 0.001f, 2);
        natural(Gene.MUTATION_RATE, 1, "mutation_standard", 0.005f, 2);
        natural(Gene.MUTATION_RATE, 2, "mutation_labile", 0.015f, 1);
        natural(Gene.MUTATION_RATE, 3, "mutation_volatile", 0.04f, 0);
        wild(Gene.MUTATION_RATE,   4, "mutation_wild_drift", 0.02f, 2);
        // Wild strength never reshapes yield, growth rate or mutation rate, so these wild values
        // apply unchanged.
        mutant(Gene.MUTATION_RATE, 5, "mutation_hypermutable", 0.08f, 0);
    }


    /**
     * Natural alleles have weight 10, which makes them five times as likely as a weight-2 mutant
     * to be picked in a mutation.
     */
    private static void natural(Gene gene, int code, String id, float value, int dominance) {
        ALLELES.add(new Allele(gene, code, id, value, dominance, false, false, WEIGHT_COMMON));
    }


    /**
     * Weight 0 keeps wild alleles out of every mutation draw, including the fallback in
     * Inheritance.induce.
     */
    private static void wild(Gene gene, int code, String id, float value, int dominance) {
        ALLELES.add(new Allele(gene, code, id, value, dominance, false, true, WEIGHT_NONE));
    }


    private static void mutant(Gene gene, int code, String id, float value, int dominance) {
        ALLELES.add(new Allele(gene, code, id, value, dominance, true, false, WEIGHT_RARE));
    }


    /** The full default allele list (a defensive copy). */
    public static List<Allele> alleles() {
        // Copy so callers cannot add to or reorder the shared static list.
        return List.copyOf(ALLELES);
    }


    /** The default table at normal wild strength (1.0). */
    public static AlleleTable table() {
        // A fresh table per call; AlleleTable builds its own indexes, so ALLELES is only read
        // here.
        return new AlleleTable(ALLELES, 1.0f);
    }


    /** The code of a gene's first registered wild allele. */
    public static int wildCode(Gene gene) {
        // Returns the first wild allele in insertion order; a gene with several wild alleles
        // yields only that one.
        for (Allele a : ALLELES) {
            if (a.gene() == gene && a.wild()) {
                return a.code();
            }
        }
        throw new IllegalStateException("No wild allele for " + gene);
    }


}
