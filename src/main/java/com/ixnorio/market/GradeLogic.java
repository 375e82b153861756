package com.ixnorio.market;

import com.ixnorio.CultivarConfig;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.registry.ModDataComponents;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Grading = weighted blend of a genetic score and a growing score. The genetic score averages
 * per-gene favourability (0..1, from gene metadata) weighted by economic importance.
 *
 * {@link #ceiling} gives the best grade a phenotype can reach with a perfect growing score.
 */
public final class GradeLogic {
    /** Economic weight per gene, in {@link Gene#VALUES} order. */
    private static final float[] WEIGHTS = {1.6f, 1.0f, 0.7f, 0.7f, 0.7f, 1.0f, 0.8f, 0.5f};

    /** Share of the genetic score in the overall grade score; the rest is the growing score. */
    public static final float GENETIC_WEIGHT = 0.55f;

    private GradeLogic() {}

    public static float geneticScore(Phenotype phenotype, Catalog catalog) {
        float sum = 0, weight = 0;
        for (Gene gene : Gene.VALUES) {
            float w = WEIGHTS[gene.ordinal()];
            sum += w * catalog.gene(gene).favourability(phenotype.get(gene));
            weight += w;
        }
        // Weights sum to 7.0, so the result stays in favourability's 0..1 range.
        return sum / weight;
    }

    /** Growing score: efficiency less a penalty per stress point, clamped to 0..1. */
    public static float growingScore(float efficiency, int stress) {
        // Each stress point costs 0.08, e.g. efficiency 0.9 with 3 stress gives 0.66.
        return Math.max(0, Math.min(1, efficiency - 0.08f * stress));
    }

    public static float score(float genetic, float growing) {
        // Genetics carry GENETIC_WEIGHT of the score, growing conditions the rest.
        return GENETIC_WEIGHT * genetic + (1 - GENETIC_WEIGHT) * growing;
    }

    public static Grade of(float score) {
        // Checked from highest down, so the first threshold reached wins; these defaults apply
        // before config loads.
        if (score >= threshold(CultivarConfig.GRADE_THRESHOLD_PRIME, 0.74)) return Grade.PRIME;
        if (score >= threshold(CultivarConfig.GRADE_THRESHOLD_A, 0.58)) return Grade.A;
        if (score >= threshold(CultivarConfig.GRADE_THRESHOLD_B, 0.42)) return Grade.B;
        return Grade.C;
    }

    /** Thresholds are tunable, but config can be absent during early init. */
    private static float threshold(ModConfigSpec.DoubleValue value, double fallback) {
        return (float) (CultivarConfig.isLoaded() ? value.get() : fallback);
    }

    /** The best grade this genotype can ever reach (perfect growing score). */
    public static Grade ceiling(Phenotype phenotype, Catalog catalog) {
        // With growing at 1.0 the score is at least 0.45, so a genetic score of 0.24 already
        // reaches PRIME's default 0.74.
        return of(score(geneticScore(phenotype, catalog), 1.0f));
    }

    /** Stamps a grade onto produce: the component and a food multiplier. */
    public static ItemStack apply(ItemStack produce, Grade grade) {
        produce.set(ModDataComponents.GRADE.get(), grade);
        FoodProperties food = produce.get(DataComponents.FOOD);
        // Grade C has multiplier 1.0 and leaves food unchanged; higher grades scale nutrition and
        // saturation.
        if (food != null && grade != Grade.C) {
            produce.set(DataComponents.FOOD, new FoodProperties(
                    Math.max(1, Math.round(food.nutrition() * grade.foodMultiplier())),
                    food.saturation() * grade.foodMultiplier(), food.canAlwaysEat()));
        }
        return produce;
    }

    public static Grade of(ItemStack stack) {
        Grade grade = stack.get(ModDataComponents.GRADE.get());
        // Ungraded stacks count as C.
        return grade != null ? grade : Grade.C;
    }
}
