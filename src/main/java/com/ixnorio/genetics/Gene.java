package com.ixnorio.genetics;

import java.util.Locale;

/**
 * A locus in the cultivar genome: one heritable trait, carried as a pair of
 * alleles. The order of these constants fixes the byte layout of a
 * {@link Genome}: gene {@code n} occupies bytes {@code 2n} and {@code 2n + 1}.
 * <p>
 * Each gene has a short code, a direction ({@code higherIsBetter}) and the
 * range of values an allele on it can express.
 */
public enum Gene {

    /** Production multiplier for harvests. */
    YIELD("yld", true, 0.1f, 2.5f),
    /** Production multiplier for growth speed. */
    GROWTH_RATE("grw", true, 0.2f, 2.2f),
    /** Lowest temperature the crop tolerates; lower is better. */
    COLD_TOLERANCE("cld", false, -1.0f, 1.2f),
    /** Lowest humidity (0..1) the crop tolerates; lower is better. */
    DROUGHT_TOLERANCE("drt", false, 0.0f, 1.0f),
    /** Light level required (0..15); lower is better. */
    LIGHT_NEED("lgt", false, 0.0f, 15.0f),
    /** Resistance to blight, shown as a percentage. */
    BLIGHT_RESISTANCE("bre", true, 0.0f, 0.97f),
    /** Multiplier on how much the crop draws from the soil; lower is better. */
    NUTRIENT_DRAW("ntr", false, 0.2f, 2.5f),
    /** Per-allele mutation chance when breeding; lower is better. */
    MUTATION_RATE("mut", false, 0.0f, 0.25f);

    /**
     * Cached once because values() allocates a new array on every call.
     */
    public static final Gene[] VALUES = values();
    public static final int COUNT = VALUES.length;

    private final String shortCode;
    private final boolean higherIsBetter;
    private final float min;
    private final float max;


    /**
     * min and max bound every resolved allele value through clamp; AlleleTable also uses their
     * midpoint as the neutral point for wild strength.
     */
    Gene(String shortCode, boolean higherIsBetter, float min, float max) {
        this.shortCode = shortCode;
        this.higherIsBetter = higherIsBetter;
        this.min = min;
        this.max = max;
    }


    /** A stable lowercase id used in translation keys and lookups. */
    public String id() {
        return this.name().toLowerCase(Locale.ROOT);
    }


    public String shortCode() {
        return this.shortCode;
    }


    public boolean higherIsBetter() {
        return this.higherIsBetter;
    }


    public float min() {
        return this.min;
    }


    public float max() {
        return this.max;
    }


    /** Clamp a raw value into this gene's legal range. */
    public float clamp(float value) {
        // If value is NaN the result is NaN; otherwise the result always lies in min..max.
        return Math.max(this.min, Math.min(this.max, value));
    }


    /** The translation key naming this gene. */
    public String translationKey() {
        return "gene.cultivar." + this.id();
    }


    /**
     * Format a trait value in its natural unit for display.
     * Multipliers read as {@code x1.30}.
     */
    public String format(float value) {
        return switch (this) {
            // Root locale keeps a dot decimal separator whatever the system locale.
            case YIELD, GROWTH_RATE, NUTRIENT_DRAW -> String.format(Locale.ROOT, "x%.2f", value);
            case COLD_TOLERANCE -> String.format(Locale.ROOT, "min %.2f", value);
            // Drought and blight values are fractions, scaled by 100 and rounded to whole percent,
            // e.g. 0.25 shows as "min 25%".
            case DROUGHT_TOLERANCE -> String.format(Locale.ROOT, "min %d%%", Math.round(value * 100f));
            case LIGHT_NEED -> String.format(Locale.ROOT, "light %d", Math.round(value));
            case BLIGHT_RESISTANCE -> String.format(Locale.ROOT, "%d%%", Math.round(value * 100f));
            // Percent with one decimal.
            case MUTATION_RATE -> String.format(Locale.ROOT, "%.1f%%", value * 100f);
        };
    }


    /** The gene with this id or short code, or {@code null}. */
    public static Gene byId(String id) {
        for (Gene g : VALUES) {
            // Matches either form, so both "cold_tolerance" and "cld" find COLD_TOLERANCE; the
            // match is case-sensitive.
            if (g.id().equals(id) || g.shortCode.equals(id)) {
                return g;
            }
        }
        return null;
    }


}
