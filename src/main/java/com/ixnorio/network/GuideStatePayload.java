/*
 * Sends two string lists and a flag from server to client, written in the order milestones,
 * hintsSeen, then hintsOff.
 */
package com.ixnorio.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: the player's guide progress and hint settings. */
public record GuideStatePayload(List<String> milestones, List<String> hintsSeen, boolean hintsOff)
        implements CustomPacketPayload {

    public static final Type<GuideStatePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("cultivar", "guide_state"));

    /**
     * Each string may be at most 64 long and each list at most 256 entries; larger values make
     * encoding or decoding fail, so the sender must keep its collections within these bounds.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GuideStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64).apply(ByteBufCodecs.list(256)), GuideStatePayload::milestones,
            ByteBufCodecs.stringUtf8(64).apply(ByteBufCodecs.list(256)), GuideStatePayload::hintsSeen,
            ByteBufCodecs.BOOL, GuideStatePayload::hintsOff,
            GuideStatePayload::new);

    @Override
    public Type<GuideStatePayload> type() {
        return TYPE;
    }
}
