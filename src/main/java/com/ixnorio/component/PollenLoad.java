/*
 * Holds one pollen load as a record: the dimension and block position it came from, plus the
 * species, genome and lineage it carries. It has two serializers over the same five fields: a map
 * codec for saved and data forms, and a stream codec for network buffers. Both treat every field
 * as required.
 */
package com.ixnorio.component;

import com.ixnorio.data.GeneticsCodecs;
import com.ixnorio.genetics.Genome;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * A pollen load: the source dimension and position, plus the species, genome and lineage it carries.
 */
public record PollenLoad(
		Identifier dimension,
		BlockPos source,
		Identifier species,
		Genome genome,
		long lineage) {

	/**
	 * Each key uses fieldOf, so decoding fails if any one is missing; lineage has no default of 0
	 * here, unlike the card codec.
	 */
	public static final Codec<PollenLoad> CODEC = RecordCodecBuilder.create(i -> i.group(
			Identifier.CODEC.fieldOf("dimension").forGetter(PollenLoad::dimension),
			BlockPos.CODEC.fieldOf("source").forGetter(PollenLoad::source),
			Identifier.CODEC.fieldOf("species").forGetter(PollenLoad::species),
			GeneticsCodecs.GENOME.fieldOf("genome").forGetter(PollenLoad::genome),
			Codec.LONG.fieldOf("lineage").forGetter(PollenLoad::lineage))
			.apply(i, PollenLoad::new));

	/**
	 * The argument order fixes the buffer layout: dimension, position, species, genome, then
	 * lineage as a variable-length long. Reordering entries changes what both ends read.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PollenLoad> STREAM_CODEC = StreamCodec.composite(
			Identifier.STREAM_CODEC, PollenLoad::dimension,
			BlockPos.STREAM_CODEC, PollenLoad::source,
			Identifier.STREAM_CODEC, PollenLoad::species,
			GeneticsCodecs.GENOME_STREAM, PollenLoad::genome,
			ByteBufCodecs.VAR_LONG, PollenLoad::lineage,
			PollenLoad::new);
}
