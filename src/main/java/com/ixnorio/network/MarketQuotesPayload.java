/*
 * Sends a map from species id to a float demand value from server to client.
 */
package com.ixnorio.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: the market demand for each species. */
public record MarketQuotesPayload(Map<Identifier, Float> demand) implements CustomPacketPayload {

    public static final Type<MarketQuotesPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("cultivar", "market_quotes"));

    /**
     * The map is written as its size followed by id and float pairs, and more than 512 entries
     * fails. Decoding builds a HashMap, so the sender's entry order is not kept.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MarketQuotesPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, Identifier.STREAM_CODEC, ByteBufCodecs.FLOAT, 512),
            MarketQuotesPayload::demand,
            MarketQuotesPayload::new);

    @Override
    public Type<MarketQuotesPayload> type() {
        return TYPE;
    }
}
