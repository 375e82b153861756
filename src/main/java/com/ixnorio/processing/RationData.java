package com.ixnorio.processing;

import com.ixnorio.market.Grade;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** What goes into a ration pack and how strong it is (tiers 1 to 7). */
public record RationData(List<Identifier> species, Grade grade) {

    public static final Codec<RationData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.listOf().fieldOf("species").forGetter(RationData::species),
            Grade.CODEC.fieldOf("grade").forGetter(RationData::grade))
            .apply(i, RationData::new));

    /**
     * A pack records at most 16 species on the wire; a longer list fails to encode.
     */
    public static final StreamCodec<ByteBuf, RationData> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list(16)), RationData::species,
            Grade.STREAM_CODEC, RationData::grade,
            RationData::new);

    /** One tier per species beyond the first plus one per grade step, clamped to 1..7. */
    public int strength() {
        // One species gives 0 extra tiers. With three species and the grade at ordinal 2, that is
        // 2 + 2 + 1 = 5.
        int varietyTier = species.size() - 1;
        // The clamp keeps the result within 1..7 even when the list is empty or has more than
        // seven species.
        return Math.max(1, Math.min(7, varietyTier + grade.ordinal() + 1));
    }
}
