package com.ixnorio.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/**
 * Data definition of a species whose crops write nitrogen back into the soil.
 *
 * @param nitrogenPerStage soil nitrogen restored each growth stage.
 */
public record NitrogenFixer(Identifier species, float nitrogenPerStage) {

    /**
     * Nothing here ties species to the entry's own id or checks the sign of the rate; the built-in
     * entries use the species key and a positive rate.
     */
    public static final Codec<NitrogenFixer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("species").forGetter(NitrogenFixer::species),
            Codec.FLOAT.fieldOf("nitrogen_per_stage").forGetter(NitrogenFixer::nitrogenPerStage)
    ).apply(instance, NitrogenFixer::new));
}
