/*
 * Answers a RecipeRequestPayload by echoing the requested item id together with the recipe
 * displays found for it, so a reply can be paired with its request by id.
 */
package com.ixnorio.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

/** Server to client: the reply to a {@link RecipeRequestPayload}. */
public record RecipeReplyPayload(Identifier item, List<RecipeDisplay> displays) implements CustomPacketPayload {

    public static final Type<RecipeReplyPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("cultivar", "recipe_reply"));

    /**
     * Displays use the vanilla RecipeDisplay codec on a registry-aware buffer. At most 16 are
     * allowed, so longer lists have to be trimmed before sending.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeReplyPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, RecipeReplyPayload::item,
            RecipeDisplay.STREAM_CODEC.apply(ByteBufCodecs.list(16)), RecipeReplyPayload::displays,
            RecipeReplyPayload::new);

    @Override
    public Type<RecipeReplyPayload> type() {
        return TYPE;
    }
}
