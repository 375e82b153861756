/*
 * Holds one breeder's certificate and defines two codecs for it: a field-named codec for saved
 * data and a compact binary codec for network packets, both building the record through its
 * canonical constructor.
 */
package com.ixnorio.mastery;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A breeder's certificate: who bred the entry, its score, the day, the ribbon
 * it won, and whether it set a record.
 */
public record Certificate(String breeder, int score, long day, String ribbon, boolean record) {

    /**
     * The breeder, score, day and ribbon fields are required, while a missing "record" field
     * decodes as false, so data saved without that flag still loads.
     */
    public static final Codec<Certificate> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("breeder").forGetter(Certificate::breeder),
            Codec.INT.fieldOf("score").forGetter(Certificate::score),
            Codec.LONG.fieldOf("day").forGetter(Certificate::day),
            Codec.STRING.fieldOf("ribbon").forGetter(Certificate::ribbon),
            Codec.BOOL.optionalFieldOf("record", false).forGetter(Certificate::record)
    ).apply(i, Certificate::new));

    /**
     * Writes fields in component order; breeder is capped at 32 characters and ribbon at 8, so
     * longer strings fail to encode, while score and day use variable-length integers that keep
     * small values short.
     */
    public static final StreamCodec<ByteBuf, Certificate> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(32), Certificate::breeder,
            ByteBufCodecs.VAR_INT, Certificate::score,
            ByteBufCodecs.VAR_LONG, Certificate::day,
            ByteBufCodecs.stringUtf8(8), Certificate::ribbon,
            ByteBufCodecs.BOOL, Certificate::record,
            Certificate::new);
}
