/*
 * Registers cultivar recipe types and recipe serializers in two separate deferred registers.
 * Composting and processing each get a type and a serializer under the same name, while ration
 * gets a serializer only. Both registers must be declared above the holders that use them, since
 * static fields initialize in source order.
 */
package com.ixnorio.registry;

import com.ixnorio.processing.ProcessingRecipe;
import com.ixnorio.processing.RationRecipe;
import com.ixnorio.recipe.CompostingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "cultivar");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "cultivar");

    /**
     * RecipeType::simple receives the full identifier from the register, here cultivar:composting,
     * and builds a plain type around it.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<CompostingRecipe>> COMPOSTING =
            TYPES.register("composting", RecipeType::simple);
    /**
     * The map codec decodes the recipe from data-pack JSON, and the stream codec carries it to
     * clients over the network.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CompostingRecipe>> COMPOSTING_SERIALIZER =
            SERIALIZERS.register("composting", () -> new RecipeSerializer<>(
                    CompostingRecipe.MAP_CODEC, CompostingRecipe.STREAM_CODEC));

    public static final DeferredHolder<RecipeType<?>, RecipeType<ProcessingRecipe>> PROCESSING =
            TYPES.register("processing", RecipeType::simple);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ProcessingRecipe>> PROCESSING_SERIALIZER =
            SERIALIZERS.register("processing", () -> new RecipeSerializer<>(
                    ProcessingRecipe.MAP_CODEC, ProcessingRecipe.STREAM_CODEC));
    /**
     * Unlike composting and processing, ration has no entry in TYPES here, only this serializer.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RationRecipe>> RATION_SERIALIZER =
            SERIALIZERS.register("ration", () -> new RecipeSerializer<>(
                    RationRecipe.MAP_CODEC, RationRecipe.STREAM_CODEC));

    private ModRecipes() {
    }
}
