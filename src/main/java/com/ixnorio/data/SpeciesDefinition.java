/*
 * Holds one species' growth, yield, nutrient and natural-allele parameters, decoded from data
 * packs by CODEC or built in code by CropSpecies.defaultDefinition.
 */
package com.ixnorio.data;

import com.ixnorio.genetics.Gene;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.util.ExtraCodecs;

/**
 * Data definition of a plant species: its growth, yield, nutrient needs and natural alleles.
 */
public record SpeciesDefinition(
        int ticksPerStage,
        int baseYield,
        int seedsPerHarvest,
        Nutrient preferredNutrient,
        float nutrientUse,
        float maxTemperature,
        Map<Gene, List<String>> naturalAlleles
) {
    /**
     * Every field is required. Ticks per stage and base yield must be at least 1, seeds per
     * harvest at least 0, and the floats are not range-checked. Gene keys must name a known gene,
     * or decoding fails. The record constructor does no checking, so definitions built in code
     * skip these limits.
     */
    public static final Codec<SpeciesDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("ticks_per_stage").forGetter(SpeciesDefinition::ticksPerStage),
            ExtraCodecs.POSITIVE_INT.fieldOf("base_yield").forGetter(SpeciesDefinition::baseYield),
            ExtraCodecs.NON_NEGATIVE_INT.fieldOf("seeds_per_harvest").forGetter(SpeciesDefinition::seedsPerHarvest),
            Nutrient.CODEC.fieldOf("preferred_nutrient").forGetter(SpeciesDefinition::preferredNutrient),
            Codec.FLOAT.fieldOf("nutrient_use").forGetter(SpeciesDefinition::nutrientUse),
            Codec.FLOAT.fieldOf("max_temperature").forGetter(SpeciesDefinition::maxTemperature),
            Codec.unboundedMap(GeneticsCodecs.GENE, Codec.STRING.listOf())
                    .fieldOf("natural_alleles").forGetter(SpeciesDefinition::naturalAlleles)
    ).apply(instance, SpeciesDefinition::new));
}
