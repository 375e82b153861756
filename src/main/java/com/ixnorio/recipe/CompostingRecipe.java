/*
 * Holds one composting rule as data: an ingredient and the charge that one matching item adds to a
 * bin. Recipe files are read through MAP_CODEC and the recipe travels to clients through
 * STREAM_CODEC. matches tests only the single input item, and assemble returns one compost
 * whatever the input, because the charge is what matters. The recipe is flagged special,
 * unplaceable and silent, so the recipe book neither lists it nor announces it.
 */
package com.ixnorio.recipe;

import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModRecipes;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Composting recipe: one item matching the ingredient adds charge to a compost bin; a full bin
 * (100 charge) makes one compost.
 */
public record CompostingRecipe(Ingredient input, int charge) implements Recipe<SingleRecipeInput> {

    /** Charge is read from data within 1..100, the bin's full charge. */
    public static final MapCodec<CompostingRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("input").forGetter(CompostingRecipe::input),
            ExtraCodecs.intRange(1, CompostBinBlockEntity.FULL_CHARGE).fieldOf("charge").forGetter(CompostingRecipe::charge))
            .apply(i, CompostingRecipe::new));

    /**
     * VAR_INT carries the charge as a variable-length int with no range check; the 1..100 bound is
     * applied only where MAP_CODEC reads data.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CompostingRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, CompostingRecipe::input,
            ByteBufCodecs.VAR_INT, CompostingRecipe::charge,
            CompostingRecipe::new);

    /**
     * Only the item is tested and the level is ignored, so a match never depends on where or when
     * the bin runs.
     */
    @Override
    public boolean matches(final SingleRecipeInput testInput, final Level level) {
        return input.test(testInput.item());
    }

    @Override
    public ItemStack assemble(final SingleRecipeInput testInput) {
        // The bin adds charge instead of assembling; one compost is the nominal result.
        return new ItemStack(ModItems.COMPOST.get());
    }

    /**
     * Special recipes are left out of the recipe book. With no notification and no placement
     * either, the group and category below are only required answers.
     */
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

    /**
     * Both the serializer and the type come from deferred registry holders, so these calls resolve
     * only once those registries are filled.
     */
    @Override
    public RecipeSerializer<? extends Recipe<SingleRecipeInput>> getSerializer() {
        return ModRecipes.COMPOSTING_SERIALIZER.get();
    }

    @Override
    public RecipeType<? extends Recipe<SingleRecipeInput>> getType() {
        return ModRecipes.COMPOSTING.get();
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
