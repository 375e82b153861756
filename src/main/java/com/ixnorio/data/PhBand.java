package com.ixnorio.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/**
 * The soil pH range a species tolerates.
 */
public record PhBand(Identifier species, float min, float max, float lethalMargin) {

    public static final Codec<PhBand> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("species").forGetter(PhBand::species),
            Codec.FLOAT.fieldOf("min").forGetter(PhBand::min),
            Codec.FLOAT.fieldOf("max").forGetter(PhBand::max),
            Codec.FLOAT.optionalFieldOf("lethal_margin", 1.5f).forGetter(PhBand::lethalMargin)
    ).apply(instance, PhBand::new));

    /** How far {@code ph} lies outside the band, scaled in width by {@code widthFactor}; zero inside it. */
    public float distanceOutside(float ph, float widthFactor) {
        // The band is centred on its midpoint, and only the half-width is scaled, so widthFactor
        // widens or narrows it symmetrically.
        float mid = (min + max) * 0.5f;
        float half = (max - min) * 0.5f * widthFactor;
        // Example: min 6.0, max 7.0, factor 1 and pH 8.0 give a mid of 6.5, a half of 0.5 and a
        // distance of 1.0.
        return Math.max(0.0f, Math.abs(ph - mid) - half);
    }

    /** Whether pH is far enough off the band that the crop dies of it. */
    public boolean isLethal(float ph, float widthFactor) {
        // The margin scales with the same factor, so with a margin of 1.5 and a factor of 2 the
        // crop dies only beyond 3.0 outside the band.
        return distanceOutside(ph, widthFactor) > lethalMargin * widthFactor;
    }
}
