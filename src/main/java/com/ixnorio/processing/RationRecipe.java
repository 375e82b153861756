/*
 * Crafting recipe with no datapack fields: matches and assemble both call build, which scans the
 * grid once and returns either a ration pack or null. The singleton INSTANCE backs both codecs, so
 * every loaded copy is the same object. The pack records each distinct species and the lowest
 * ingredient grade, and its food values are scaled from the ingredients' totals.
 */
package com.ixnorio.processing;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModRecipes;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * A linen canvas plus three or more food items makes a ration pack.
 */
public class RationRecipe extends CustomRecipe {

    public static final RationRecipe INSTANCE = new RationRecipe();
    public static final MapCodec<RationRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, RationRecipe> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public boolean matches(final CraftingInput input, final Level level) {
        return build(input) != null;
    }

    @Override
    public ItemStack assemble(final CraftingInput input) {
        final ItemStack result = build(input);
        // A grid that fails to build yields an empty stack instead of null.
        return result != null ? result : ItemStack.EMPTY;
    }

    /** Canvas, then three or more food items -> a ration pack; null for anything else. */
    public static @Nullable ItemStack build(final CraftingInput input) {
        int canvas = 0;
        final List<ItemStack> foods = new ArrayList<>();
        for (final ItemStack stack : input.items()) {
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(ModItems.LINEN_CANVAS.get())) {
                canvas++;
            } else if (RationIngredients.species(stack) != null) {
                foods.add(stack);
            } else {
                // One item that is neither canvas nor ration food rejects the whole grid.
                return null;
            }
        }
        // Exactly one canvas is required. For example, a canvas with two foods gives null, and so
        // do two canvases with five foods.
        if (canvas != 1 || foods.size() < 3) {
            return null;
        }
        // The worst ingredient sets the grade; every distinct species is recorded.
        final Set<Identifier> species = new LinkedHashSet<>();
        Grade lowest = Grade.PRIME;
        int nutrition = 0;
        float saturation = 0;
        for (final ItemStack food : foods) {
            // crop cannot be null here, because only stacks that have a species were added to
            // foods.
            final CropSpecies crop = RationIngredients.species(food);
            // The linked set drops repeated species but keeps first-seen order, so three brassica
            // items record one species.
            species.add(crop.key());
            final Grade grade = GradeLogic.of(food);
            if (!grade.atLeast(lowest)) {
                lowest = grade;
            }
            final FoodProperties props = food.get(DataComponents.FOOD);
            if (props != null) {
                nutrition += props.nutrition();
                saturation += props.saturation();
            } else {
                // An item without a FOOD component still adds a fixed 2 nutrition and 1.0
                // saturation rather than nothing.
                nutrition += 2;
                saturation += 1.0f;
            }
        }
        final ItemStack pack = new ItemStack(ModItems.RATION_PACK.get());
        pack.set(ModDataComponents.RATION.get(), new RationData(List.copyOf(species), lowest));
        // Totals are scaled by 0.6: three foods of 6 nutrition give 18 × 0.6 = 10.8, which rounds
        // to 11. Nutrition is clamped to 4 to 20 and saturation is capped at 20. The final true
        // lets the pack be eaten even when hunger is full.
        pack.set(DataComponents.FOOD, new FoodProperties(
                Math.max(4, Math.min(20, Math.round(nutrition * 0.6f))),
                Math.min(20.0f, saturation * 0.6f),
                true));
        return pack;
    }

    @Override
    public RecipeSerializer<RationRecipe> getSerializer() {
        return ModRecipes.RATION_SERIALIZER.get();
    }
}
