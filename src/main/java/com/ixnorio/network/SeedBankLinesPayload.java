/*
 * Pushes a seed bank's line list and capacity to the client, tagged with a container id that ties
 * the update to one open menu.
 */
package com.ixnorio.network;

import com.ixnorio.menu.SeedBankLine;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: the seed bank's current contents. */
public record SeedBankLinesPayload(int containerId, List<SeedBankLine> lines, int capacity)
        implements CustomPacketPayload {

    public static final Type<SeedBankLinesPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("cultivar", "seed_bank_lines"));

    /**
     * Both ints are VarInts, so small container ids and capacities take one byte each. The line
     * list is capped at 1024 entries, and each line is encoded with SeedBankLine's own codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SeedBankLinesPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SeedBankLinesPayload::containerId,
            SeedBankLine.STREAM_CODEC.apply(ByteBufCodecs.list(1024)), SeedBankLinesPayload::lines,
            ByteBufCodecs.VAR_INT, SeedBankLinesPayload::capacity,
            SeedBankLinesPayload::new);

    @Override
    public Type<SeedBankLinesPayload> type() {
        return TYPE;
    }
}
