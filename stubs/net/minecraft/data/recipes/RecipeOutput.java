// Stand-in for Minecraft's RecipeOutput: where a recipe provider puts each recipe, with its unlock advancement or null.
package net.minecraft.data.recipes;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

import org.jspecify.annotations.Nullable;

public interface RecipeOutput {
    void accept(ResourceKey<Recipe<?>> key, Recipe<?> recipe, @Nullable AdvancementHolder advancement);
}
