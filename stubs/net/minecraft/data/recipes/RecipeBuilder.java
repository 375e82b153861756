// Stand-in for Minecraft's RecipeBuilder: what the crafting builders share: unlock criteria, the default id, and saving a
// recipe with its unlock advancement (recipes/<category>/<id>, done when the recipe is unlocked or a criterion is met).
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.criterion.RecipeUnlockedTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeBuilder<B extends RecipeBuilder<B>> {
    protected final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
    protected final RecipeCategory category;

    protected RecipeBuilder(RecipeCategory category) { this.category = category; }

    @SuppressWarnings("unchecked")
    public B unlockedBy(String name, Criterion<?> criterion) {
        criteria.put(name, criterion);
        return (B) this;
    }

    protected abstract Recipe<?> build();

    public static Identifier getDefaultRecipeId(ItemLike result) {
        return BuiltInRegistries.ITEM.getKey(result.asItem());
    }

    public void save(RecipeOutput output, String id) {
        save(output, ResourceKey.create(Registries.RECIPE, Identifier.parse(id)));
    }

    public void save(RecipeOutput output, ResourceKey<Recipe<?>> key) {
        if (criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + key.identifier());
        }
        Map<String, Criterion<?>> all = new LinkedHashMap<>();
        all.put("has_the_recipe", RecipeUnlockedTrigger.unlocked(key));
        all.putAll(criteria);
        List<List<String>> anyOf = List.of(new ArrayList<>(all.keySet()));
        Identifier id = key.identifier().withPrefix("recipes/" + category.getFolderName() + "/");
        Advancement advancement = new Advancement(Optional.of(Identifier.withDefaultNamespace("recipes/root")), Optional.empty(), all, anyOf);
        output.accept(key, build(), new AdvancementHolder(id, advancement));
    }
}
