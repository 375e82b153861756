// Stand-in for Minecraft's RecipeManager: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's recipes, loaded from the data packs' recipe JSON. */
public class RecipeManager implements RecipeAccess {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");

    private RecipeMap recipes = RecipeMap.EMPTY;

    public RecipeManager() {
    }

    public RecipeManager(RecipeMap recipes) {
        this.recipes = recipes;
    }

    /**
     * Reads every recipe file (id to JSON) through Recipe.CODEC; a file that fails to read is
     * logged and left out, as the game does.
     */
    public static RecipeMap load(Map<Identifier, JsonElement> files) {
        return load(JsonOps.INSTANCE, files);
    }

    public static <T> RecipeMap load(DynamicOps<T> ops, Map<Identifier, T> files) {
        List<RecipeHolder<?>> holders = new ArrayList<>();
        for (Map.Entry<Identifier, T> file : files.entrySet()) {
            DataResult<Recipe<?>> recipe = Recipe.CODEC.parse(ops, file.getValue());
            if (recipe.isError()) {
                LOGGER.error("Parsing error loading recipe {}: {}", file.getKey(), recipe.error().get().message());
                continue;
            }
            holders.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, file.getKey()), recipe.getOrThrow()));
        }
        return RecipeMap.create(holders);
    }

    public void replaceRecipes(RecipeMap recipes) {
        this.recipes = recipes;
    }

    public void replaceRecipes(Collection<RecipeHolder<?>> recipes) {
        this.recipes = RecipeMap.create(recipes);
    }

    public RecipeMap recipeMap() {
        return recipes;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.byKey(key));
    }

    @Override
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input,
                                                                                                 Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(
            RecipeType<T> type, I input, Level level, ResourceKey<Recipe<?>> lastRecipe) {
        RecipeHolder<?> last = recipes.byKey(lastRecipe);
        if (last != null && last.value().getType() == type) {
            @SuppressWarnings("unchecked")
            RecipeHolder<T> typed = (RecipeHolder<T>) last;
            if (typed.value().matches(input, level)) {
                return Optional.of(typed);
            }
        }
        return getRecipeFor(type, input, level);
    }
}
