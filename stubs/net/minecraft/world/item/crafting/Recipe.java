// Stand-in for Minecraft's Recipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    /** A recipe in data: "type" names its serializer, the rest is the serializer's map codec. */
    Codec<Recipe<?>> CODEC = BuiltInRegistries.RECIPE_SERIALIZER.byNameCodec()
            .dispatch("type", Recipe::getSerializer, RecipeSerializer::codec);

    /** A recipe on the wire: its serializer's id, then the serializer's stream codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Recipe<?> decode(RegistryFriendlyByteBuf buf) {
            Identifier id = Identifier.STREAM_CODEC.decode(buf);
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(id)
                    .orElseThrow(() -> new IllegalStateException("Unknown recipe serializer " + id));
            return serializer.streamCodec().decode(buf);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Recipe<?> recipe) {
            RecipeSerializer serializer = recipe.getSerializer();
            // This stub writes the serializer's namespaced id, unlike the game, whose recipe
            // stream codec writes the serializer's numeric registry id.
            Identifier.STREAM_CODEC.encode(buf, BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer));
            serializer.streamCodec().encode(buf, recipe);
        }
    };

    Codec<ResourceKey<Recipe<?>>> KEY_CODEC = ResourceKey.codec(Registries.RECIPE);

    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    default boolean isSpecial() {
        return false;
    }

    default boolean showNotification() {
        return true;
    }

    default String group() {
        return "";
    }

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();

    PlacementInfo placementInfo();

    RecipeBookCategory recipeBookCategory();

    default List<RecipeDisplay> display() {
        return List.of();
    }
}
