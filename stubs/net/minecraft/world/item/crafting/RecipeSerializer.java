// Stand-in for Minecraft's RecipeSerializer: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** How a recipe kind is read from data (codec) and sent to clients (streamCodec). */
public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    /** The vanilla crafting serializers, registered under minecraft: ids when this class loads. */
    public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE =
            register("crafting_shaped", ShapedRecipe.MAP_CODEC, ShapedRecipe.STREAM_CODEC);
    public static final RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE =
            register("crafting_shapeless", ShapelessRecipe.MAP_CODEC, ShapelessRecipe.STREAM_CODEC);

    static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec,
                                                              StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name),
                new RecipeSerializer<>(codec, streamCodec));
    }
}
