/*
 * Carries a single boolean from client to server, encoded as one byte by the BOOL codec;
 * CultivarNetwork routes it to Guide.handleSetting.
 */
package com.ixnorio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client to server: the player's "hide hints" preference changed. */
public record GuideSettingPayload(boolean hintsOff) implements CustomPacketPayload {
    public static final Type<GuideSettingPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("cultivar", "guide_setting"));
    /**
     * Encoding reads the record accessor and decoding calls the canonical constructor, so a new
     * field has to be added to this composite as well.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GuideSettingPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, GuideSettingPayload::hintsOff, GuideSettingPayload::new);

    @Override
    public Type<GuideSettingPayload> type() {
        return TYPE;
    }
}
