package com.ixnorio.component;

import com.ixnorio.data.GeneticsCodecs;
import com.ixnorio.genetics.Genome;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * Data on a card. It is either a <em>genome card</em> (species + genome + lineage) or a
 * <em>strain card</em> (a blight strain id), or blank.
 *
 * @param species the species of a genome card; empty for strain cards
 * @param genome  the genome of a genome card; empty for strain cards
 * @param strain  the strain id of a strain card; empty for genome cards
 * @param lineage lineage value of a genome card; {@code 0} for strain cards and by default
 */
public record CardData(Optional<Identifier> species, Optional<Genome> genome, Optional<Identifier> strain,
		long lineage) {

	/**
	 * Every field is optional, so a blank card decodes to three empties and lineage 0; nothing
	 * here enforces that genome and strain fields stay exclusive.
	 */
	public static final Codec<CardData> CODEC = RecordCodecBuilder.create(i -> i.group(
			Identifier.CODEC.optionalFieldOf("species").forGetter(CardData::species),
			GeneticsCodecs.GENOME.optionalFieldOf("genome").forGetter(CardData::genome),
			Identifier.CODEC.optionalFieldOf("strain").forGetter(CardData::strain),
			Codec.LONG.optionalFieldOf("lineage", 0L).forGetter(CardData::lineage))
			.apply(i, CardData::new));

	/**
	 * Field order here is the wire order; both ends must agree, so reorder only together with the
	 * record components.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CardData> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.optional(Identifier.STREAM_CODEC), CardData::species,
			ByteBufCodecs.optional(GeneticsCodecs.GENOME_STREAM), CardData::genome,
			ByteBufCodecs.optional(Identifier.STREAM_CODEC), CardData::strain,
			ByteBufCodecs.VAR_LONG, CardData::lineage,
			CardData::new);

	/**
	 * Strain stays empty, so a card built here is always a genome card.
	 */
	public static CardData ofGenome(Identifier species, Genome genome, long lineage) {
		return new CardData(Optional.of(species), Optional.of(genome), Optional.empty(), lineage);
	}

	public static CardData ofStrain(Identifier strain) {
		// Lineage is fixed at 0, matching the codec default, so a strain card round-trips
		// unchanged.
		return new CardData(Optional.empty(), Optional.empty(), Optional.of(strain), 0L);
	}
}
