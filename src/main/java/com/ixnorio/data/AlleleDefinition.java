/*
 * Converts between the datapack record and the genetics Allele type. The record stores every
 * allele field except the id, because the registry key supplies it. The codec range-checks values
 * as it decodes. of copies an allele's fields out, and toAllele rebuilds an allele from the record
 * and a caller-supplied id.
 */
package com.ixnorio.data;

import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.DefaultGenetics;
import com.ixnorio.genetics.Gene;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.ExtraCodecs;

/**
 * Datapack form of one allele; the allele's id comes from its registry key path. The fields
 * mirror {@link Allele}.
 */
public record AlleleDefinition(
		Gene gene,
		int code,
		float value,
		int dominance,
		boolean mutationOnly,
		boolean wild,
		int mutationWeight) {

	/**
	 * Decoding rejects a code outside 0–255, a dominance outside 0–15 and a negative
	 * mutation_weight. A missing mutation_only or wild becomes false, and a missing
	 * mutation_weight becomes DefaultGenetics.WEIGHT_COMMON.
	 */
	public static final Codec<AlleleDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
			GeneticsCodecs.GENE.fieldOf("gene").forGetter(AlleleDefinition::gene),
			ExtraCodecs.intRange(0, 255).fieldOf("code").forGetter(AlleleDefinition::code),
			Codec.FLOAT.fieldOf("value").forGetter(AlleleDefinition::value),
			ExtraCodecs.intRange(0, 15).fieldOf("dominance").forGetter(AlleleDefinition::dominance),
			Codec.BOOL.optionalFieldOf("mutation_only", false).forGetter(AlleleDefinition::mutationOnly),
			Codec.BOOL.optionalFieldOf("wild", false).forGetter(AlleleDefinition::wild),
			ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("mutation_weight", DefaultGenetics.WEIGHT_COMMON)
					.forGetter(AlleleDefinition::mutationWeight))
			.apply(i, AlleleDefinition::new));

	/**
	 * The allele's id is not kept; it returns only through the argument to toAllele.
	 */
	public static AlleleDefinition of(Allele allele) {
		return new AlleleDefinition(allele.gene(), allele.code(), allele.value(), allele.dominance(),
				allele.mutationOnly(), allele.wild(), allele.mutationWeight());
	}

	/**
	 * Catalog.build passes each registry entry's key path as the id.
	 */
	public Allele toAllele(String id) {
		return new Allele(gene, code, id, value, dominance, mutationOnly, wild, mutationWeight);
	}
}
