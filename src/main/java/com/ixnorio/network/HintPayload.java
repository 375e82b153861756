/*
 * Wraps one hint string that the server pushes to a client, encoded as a single length-limited
 * UTF-8 string.
 */
package com.ixnorio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: show this hint now. */
public record HintPayload(String hint) implements CustomPacketPayload {

    public static final Type<HintPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("cultivar", "hint"));

    /**
     * A hint longer than 64 fails to encode, so hint strings must stay short.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HintPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64), HintPayload::hint,
            HintPayload::new);

    @Override
    public Type<HintPayload> type() {
        return TYPE;
    }
}
