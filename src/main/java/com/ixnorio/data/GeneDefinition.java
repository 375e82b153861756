package com.ixnorio.data;

import com.ixnorio.genetics.Gene;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Data definition of one gene: how its raw value is displayed and how it reads to a player.
 *
 * @param color an optional colour (ARGB) used to tint this characteristic in displays.
 */
public record GeneDefinition(Gene gene, float displayMin, float displayMax, boolean higherIsBetter, int color) {

    public static final Codec<GeneDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GeneticsCodecs.GENE.fieldOf("gene").forGetter(GeneDefinition::gene),
            Codec.FLOAT.fieldOf("display_min").forGetter(GeneDefinition::displayMin),
            Codec.FLOAT.fieldOf("display_max").forGetter(GeneDefinition::displayMax),
            Codec.BOOL.fieldOf("higher_is_better").forGetter(GeneDefinition::higherIsBetter),
            Codec.INT.optionalFieldOf("color", 0xFF6FAF4F).forGetter(GeneDefinition::color)
    ).apply(instance, GeneDefinition::new));

    /** The shipped default for a gene. */
    public static GeneDefinition defaultFor(Gene gene) {
        // The switch has no default branch, so adding a Gene constant without a colour here stops
        // compilation.
        int color = switch (gene) {
            case YIELD -> 0xFFE0B040;
            case GROWTH_RATE -> 0xFF6FBF4F;
            case COLD_TOLERANCE -> 0xFF60A8E0;
            case DROUGHT_TOLERANCE -> 0xFFD08A40;
            case LIGHT_NEED -> 0xFFF0E070;
            case BLIGHT_RESISTANCE -> 0xFFB070C0;
            case NUTRIENT_DRAW -> 0xFF8A6A40;
            case MUTATION_RATE -> 0xFFC05050;
        };
        return new GeneDefinition(gene, gene.min(), gene.max(), gene.higherIsBetter(), color);
    }

    /**
     * How favourable {@code value} reads, in {@code [0, 1]}: 1 is the good end of the scale, 0 the bad.
     * Values outside the display range are clamped to it; an empty range reads as 0.5.
     */
    public float favourability(float value) {
        float span = displayMax - displayMin;
        // A zero or inverted range would divide by zero or flip the scale, so it reads as neutral.
        if (span <= 0.0f) return 0.5f;
        // Example: a range of 0 to 4 and a value of 3 give t = 0.75, which reads as 0.25 when
        // lower is better.
        float t = Math.max(0.0f, Math.min(1.0f, (value - displayMin) / span));
        return higherIsBetter ? t : 1.0f - t;
    }
}
