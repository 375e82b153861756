// Stand-in for Minecraft's ShapelessRecipeBuilder: a shapeless crafting recipe from a list of ingredients.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.ItemLike;

public class ShapelessRecipeBuilder extends RecipeBuilder<ShapelessRecipeBuilder> {
    private final ItemStackTemplate result;
    private final List<Ingredient> ingredients = new ArrayList<>();

    public ShapelessRecipeBuilder(RecipeCategory category, ItemStackTemplate result) {
        super(category);
        this.result = result;
    }

    public ShapelessRecipeBuilder requires(ItemLike item) { return requires(Ingredient.of(item), 1); }

    public ShapelessRecipeBuilder requires(ItemLike item, int count) { return requires(Ingredient.of(item), count); }

    public ShapelessRecipeBuilder requires(Ingredient ingredient) { return requires(ingredient, 1); }

    public ShapelessRecipeBuilder requires(Ingredient ingredient, int count) {
        for (int n = 0; n < count; n++) ingredients.add(ingredient);
        return this;
    }

    public void save(RecipeOutput output) { save(output, getDefaultRecipeId(result.item()).toString()); }

    @Override
    protected Recipe<?> build() {
        // The group is always an empty string here, unlike Minecraft's builder, whose group(...)
        // value is passed on.
        return new ShapelessRecipe("", category.craftingCategory, result, ingredients);
    }
}
