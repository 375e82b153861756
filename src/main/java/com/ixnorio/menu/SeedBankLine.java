/*
 * Describes one seed-bank line with two encodings. The Codec writes named fields for saved data,
 * and its "wild" field may be absent, in which case it reads back as false. The StreamCodec writes
 * the same six fields in declaration order for the network.
 */
package com.ixnorio.menu;

import com.ixnorio.data.GeneticsCodecs;
import com.ixnorio.genetics.Genome;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** One stored line, as the bank menu lists it. */
public record SeedBankLine(String name, Identifier species, Genome genome, long lineage,
                           long storedAt, boolean wild) {
    /**
     * Field names here are the saved keys; renaming one breaks reading of data already written
     * under the old key.
     */
    public static final Codec<SeedBankLine> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("name").forGetter(SeedBankLine::name),
            Identifier.CODEC.fieldOf("species").forGetter(SeedBankLine::species),
            GeneticsCodecs.GENOME.fieldOf("genome").forGetter(SeedBankLine::genome),
            Codec.LONG.fieldOf("lineage").forGetter(SeedBankLine::lineage),
            Codec.LONG.fieldOf("stored_at").forGetter(SeedBankLine::storedAt),
            Codec.BOOL.optionalFieldOf("wild", false).forGetter(SeedBankLine::wild)
    ).apply(i, SeedBankLine::new));

    /**
     * Encoding and decoding share this order. The name is capped at 64 by stringUtf8(64), and both
     * timestamps travel as variable-length longs.
     */
    public static final StreamCodec<ByteBuf, SeedBankLine> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64), SeedBankLine::name,
            Identifier.STREAM_CODEC, SeedBankLine::species,
            GeneticsCodecs.GENOME_STREAM, SeedBankLine::genome,
            ByteBufCodecs.VAR_LONG, SeedBankLine::lineage,
            ByteBufCodecs.VAR_LONG, SeedBankLine::storedAt,
            ByteBufCodecs.BOOL, SeedBankLine::wild,
            SeedBankLine::new);
}
