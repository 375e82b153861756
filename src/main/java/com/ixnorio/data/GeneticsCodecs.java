package com.ixnorio.data;

import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.nio.ByteBuffer;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Codecs for genes and genomes, in data files and on the network.
 */
public final class GeneticsCodecs {

    private GeneticsCodecs() {
    }

    /** A {@link Gene} in data files, addressed by {@link Gene#id()}. */
    public static final Codec<Gene> GENE = Codec.STRING.comapFlatMap(
            id -> {
                Gene gene = Gene.byId(id);
                return gene != null ? DataResult.success(gene) : DataResult.error(() -> "Unknown gene: " + id);
            },
            Gene::id);

    /** A genome in data files, as exactly {@link Genome#BYTES} bytes. */
    public static final Codec<Genome> GENOME = Codec.BYTE_BUFFER.comapFlatMap(
            buffer -> {
                // Reading from a duplicate leaves the caller's buffer position unmoved.
                ByteBuffer copy = buffer.duplicate();
                // A wrong length is reported as a data error rather than padded or truncated.
                if (copy.remaining() != Genome.BYTES) {
                    return DataResult.error(() -> "Genome must be " + Genome.BYTES + " bytes, got " + copy.remaining());
                }
                byte[] bytes = new byte[Genome.BYTES];
                copy.get(bytes);
                return DataResult.success(Genome.of(bytes));
            },
            genome -> ByteBuffer.wrap(genome.toBytes()));

    /** A genome on the network. */
    public static final StreamCodec<ByteBuf, Genome> GENOME_STREAM = ByteBufCodecs.byteArray(Genome.BYTES)
            .map(Genome::of, Genome::toBytes);
}
