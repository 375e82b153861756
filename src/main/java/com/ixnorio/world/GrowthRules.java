package com.ixnorio.world;

import com.ixnorio.CultivarConfig;
import com.ixnorio.data.Nutrient;
import com.ixnorio.data.PhBand;
import com.ixnorio.data.SpeciesDefinition;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Phenotype;

/**
 * Pure functions that turn one environment + one phenotype into a growth verdict, with
 * no side effects and no level access.
 *
 * <p>Moisture only blocks growth when it falls below what the plant will tolerate, and
 * only dryness well beyond that tolerance is lethal.
 */
public final class GrowthRules {

    /** How far below its cold tolerance the temperature must drop to be lethal. */
    public static final float COLD_LETHAL_MARGIN = 0.3f;
    /** How far above the species' maximum the temperature must rise to be lethal. */
    public static final float HEAT_LETHAL_MARGIN = 0.4f;
    /** How far under its drought tolerance counts as killing dryness. */
    public static final float DROUGHT_LETHAL_MARGIN = 0.25f;
    public static final int STRESS_TO_DIE = 6;

    private GrowthRules() {
    }

    /** What is preventing growth. */
    public enum Limit {
        NONE,
        COLD,
        HEAT,
        DROUGHT,
        DARK,
        PH,
        NUTRIENTS,
        /** Soil chemistry is on and the soil here is depleted. */
        DEPLETED
    }

    /**
     * The verdict for one environment/genome pair.
     *
     * @param canGrow  whether the plant advances a stage this cycle
     * @param speed    growth-rate multiplier in {@code (0, 1]} — 1 is ideal, lower
     *                 means the soil pH is outside the species' band
     * @param lethal   whether the plant is taking real damage
     * @param limit    the dominant reason it is not thriving
     */
    public record Verdict(boolean canGrow, float speed, boolean lethal, Limit limit) {
    }

    /**
     * Evaluate survival and growth for one environment.
     *
     * @param genomeTolerance whether the phenotype's cold, drought and light values are
     *                        used; {@code false} falls back to fixed defaults
     */
    public static Verdict evaluate(Phenotype phenotype, SpeciesDefinition species,
                                   PhBand band, Environment env,
                                   boolean genomeTolerance) {
        // The fixed defaults 0.35, 0.4 and 9 stand in for the phenotype when genome tolerance is
        // off; they are compared against the same environment values as the genes would be.
        float cold = genomeTolerance ? phenotype.get(Gene.COLD_TOLERANCE) : 0.35f;
        float drought = genomeTolerance ? phenotype.get(Gene.DROUGHT_TOLERANCE) : 0.4f;
        float light = genomeTolerance ? phenotype.get(Gene.LIGHT_NEED) : 9f;
        float heat = species.maxTemperature();

        // Starts true and is switched off by each blocking check; it becomes canGrow, so any one
        // failed check stops growth for the cycle.
        boolean canGrow = true;
        boolean lethal = false;
        Limit limit = Limit.NONE;

        // Cold and heat are exclusive, so at most one of them sets the limit; the species maximum
        // is always used for heat, even without genome tolerance.
        if (env.temperature() < cold) {
            canGrow = false;
            limit = Limit.COLD;
            lethal |= env.temperature() < cold - COLD_LETHAL_MARGIN;
        } else if (env.temperature() > heat) {
            canGrow = false;
            limit = Limit.HEAT;
            lethal |= env.temperature() > heat + HEAT_LETHAL_MARGIN;
        }

        if (env.moisture() < drought) {
            // The first blocking check keeps the limit, so a crop both too cold and too dry
            // reports COLD, not DROUGHT.
            if (canGrow) {
                limit = Limit.DROUGHT;
            }
            canGrow = false;
            // Only dryness well beyond tolerance is lethal; a little under just stops growth.
            lethal |= env.moisture() < drought - DROUGHT_LETHAL_MARGIN;
        }

        // Light need is rounded before comparing, so a need of 8.5 requires light 9 and 8.4
        // requires only 8.
        if (env.light() < Math.round(light)) {
            if (canGrow) {
                limit = Limit.DARK;
            }
            canGrow = false;
        }

        float soilFactor = 1f;
        if (CultivarConfig.SOIL_CHEMISTRY_ENABLED.get()) {
            // Depleted soil skips the nutrient and pH checks entirely, so speed stays 1 and pH can
            // never make it lethal here.
            if (env.depleted()) {
                // Depleted soil cannot support growth.
                if (canGrow) {
                    limit = Limit.DEPLETED;
                }
                canGrow = false;
            } else if (env.soil() != null) {
                // Any nutrient under the configured floor stops growth.
                float floor = CultivarConfig.NUTRIENT_FLOOR.get();
                // Stops at the first nutrient under the floor; one short nutrient is enough to
                // block growth.
                for (Nutrient nutrient : Nutrient.values()) {
                    if (env.nutrient(nutrient) < floor) {
                        if (canGrow) {
                            limit = Limit.NUTRIENTS;
                        }
                        canGrow = false;
                        break;
                    }
                }

                float tolerance = CultivarConfig.PH_BAND_WIDTH.get().floatValue();
                float out = band.distanceOutside(env.ph(), tolerance);
                if (out > 0f) {
                    // The further outside the pH band, the slower the growth.
                    soilFactor = 1f / (1f + 2f * out);
                    // pH only becomes the limit when nothing else blocked growth, yet it still
                    // slows speed and can be lethal alongside another limit.
                    if (limit == Limit.NONE) {
                        limit = Limit.PH;
                    }
                    if (band.isLethal(env.ph(), tolerance)) {
                        lethal = true;
                    }
                }
            }
        }

        // Speed is still returned below 1 when canGrow is false, so callers that ignore canGrow
        // would see a nonzero rate.
        return new Verdict(canGrow, soilFactor, lethal, limit);
    }
}
