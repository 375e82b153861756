// Stand-in for Minecraft's ShapedRecipeBuilder: a shaped crafting recipe from a key and pattern rows.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder extends RecipeBuilder<ShapedRecipeBuilder> {
    private final HolderGetter<Item> items;
    private final ItemStackTemplate result;
    private final Map<Character, Ingredient> key = new LinkedHashMap<>();
    private final List<String> rows = new ArrayList<>();

    public ShapedRecipeBuilder(HolderGetter<Item> items, RecipeCategory category, ItemStackTemplate result) {
        super(category);
        this.items = items;
        this.result = result;
    }

    public ShapedRecipeBuilder define(char symbol, ItemLike item) { return define(symbol, Ingredient.of(item)); }

    public ShapedRecipeBuilder define(char symbol, TagKey<Item> tag) { return define(symbol, Ingredient.of(items.getOrThrow(tag))); }

    public ShapedRecipeBuilder define(char symbol, Ingredient ingredient) {
        if (key.put(symbol, ingredient) != null) throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined");
        return this;
    }

    public ShapedRecipeBuilder pattern(String row) {
        if (!rows.isEmpty() && row.length() != rows.get(0).length()) throw new IllegalArgumentException("Pattern rows must be the same width");
        rows.add(row);
        return this;
    }

    public void save(RecipeOutput output) { save(output, getDefaultRecipeId(result.item()).toString()); }

    @Override
    protected Recipe<?> build() {
        // The group is always an empty string here. Minecraft's builder has group(...) and passes
        // on whatever was set, with empty as the default.
        return new ShapedRecipe("", category.craftingCategory, ShapedRecipePattern.of(key, rows), result);
    }
}
