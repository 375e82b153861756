/*
 * Defines a single-input recipe that turns a stack of at least count matching items into a stack
 * built from the result template, with ticks holding the processing time. It is read from datapack
 * JSON through MAP_CODEC and synced to clients through STREAM_CODEC. It reports the mod's
 * processing type and serializer. It is marked special and not placeable, and it uses the misc
 * crafting category.
 */
package com.ixnorio.processing;

import com.ixnorio.registry.ModRecipes;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/** Processing recipe: one ingredient (with count) to one result after a number of ticks. */
public record ProcessingRecipe(Ingredient input, int count, ItemStackTemplate result, int ticks)
        implements Recipe<SingleRecipeInput> {

    /**
     * In JSON, count defaults to 1 and must be 1 to 64, and ticks defaults to 160 and must be 1 to
     * 72000; an out-of-range value fails the whole recipe.
     */
    public static final MapCodec<ProcessingRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("input").forGetter(ProcessingRecipe::input),
            ExtraCodecs.intRange(1, 64).optionalFieldOf("count", 1).forGetter(ProcessingRecipe::count),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(ProcessingRecipe::result),
            ExtraCodecs.intRange(1, 72000).optionalFieldOf("ticks", 160).forGetter(ProcessingRecipe::ticks))
            .apply(i, ProcessingRecipe::new));

    /**
     * The network form sends count and ticks as plain VarInts, without the range checks that JSON
     * applies.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProcessingRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, ProcessingRecipe::input, ByteBufCodecs.VAR_INT, ProcessingRecipe::count,
            ItemStackTemplate.STREAM_CODEC, ProcessingRecipe::result, ByteBufCodecs.VAR_INT, ProcessingRecipe::ticks,
            ProcessingRecipe::new);

    @Override
    public boolean matches(final SingleRecipeInput testInput, final Level level) {
        // A stack of 3 matching items fails a recipe whose count is 4. Matching never removes
        // items, so taking count items out of the input is left to whatever runs the recipe.
        return input.test(testInput.item()) && testInput.item().getCount() >= count;
    }

    @Override
    public ItemStack assemble(final SingleRecipeInput testInput) {
        // Each call creates a new stack from the template rather than returning a shared instance.
        return result.create();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public RecipeSerializer<? extends Recipe<SingleRecipeInput>> getSerializer() {
        return ModRecipes.PROCESSING_SERIALIZER.get();
    }

    @Override
    public RecipeType<? extends Recipe<SingleRecipeInput>> getType() {
        return ModRecipes.PROCESSING.get();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
