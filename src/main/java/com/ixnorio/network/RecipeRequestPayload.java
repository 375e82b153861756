/*
 * Carries one item id from client to server to ask for that item's recipes; CultivarNetwork routes
 * it to Guide.handleRecipeRequest, and RecipeReplyPayload is the reply type.
 */
package com.ixnorio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client to server: ask for the recipes of an item. */
public record RecipeRequestPayload(Identifier item) implements CustomPacketPayload {

    public static final Type<RecipeRequestPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("cultivar", "recipe_request"));

    /**
     * Only the identifier is sent, and nothing here checks it against a registry.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeRequestPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, RecipeRequestPayload::item,
            RecipeRequestPayload::new);

    @Override
    public Type<RecipeRequestPayload> type() {
        return TYPE;
    }
}
