// Stand-in for Minecraft's RecipeProvider: the builder helpers a mod's recipe provider calls, and the Runner that
// writes every recipe to data/<ns>/recipe/<path>.json and its unlock advancement to data/<ns>/advancement/<path>.json.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.criterion.InventoryChangeTrigger;
import net.minecraft.advancements.criterion.ItemPredicate;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider {
    protected final HolderLookup.Provider registries;
    protected final RecipeOutput output;
    private final HolderGetter<Item> items;

    protected RecipeProvider(HolderLookup.Provider registries, RecipeOutput output) {
        this.registries = registries;
        this.output = output;
        this.items = registries.lookupOrThrow(Registries.ITEM);
    }

    protected abstract void buildRecipes();

    protected ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) { return shaped(category, result, 1); }

    protected ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(items, category, new ItemStackTemplate(result, count));
    }

    protected ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result) { return shapeless(category, result, 1); }

    protected ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(category, new ItemStackTemplate(result, count));
    }

    protected Criterion<InventoryChangeTrigger.TriggerInstance> has(ItemLike item) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(ItemPredicate.Builder.item().of(items, item));
    }

    protected Criterion<InventoryChangeTrigger.TriggerInstance> has(TagKey<Item> tag) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(ItemPredicate.Builder.item().of(items, tag));
    }

    protected static String getHasName(ItemLike item) {
        return "has_" + BuiltInRegistries.ITEM.getKey(item.asItem()).getPath();
    }

    protected Ingredient tag(TagKey<Item> tag) { return Ingredient.of(items.getOrThrow(tag)); }

    public abstract static class Runner implements DataProvider {
        private final PackOutput packOutput;
        private final CompletableFuture<HolderLookup.Provider> registries;

        protected Runner(PackOutput packOutput, CompletableFuture<HolderLookup.Provider> registries) {
            this.packOutput = packOutput;
            this.registries = registries;
        }

        protected abstract RecipeProvider createRecipeProvider(HolderLookup.Provider registries, RecipeOutput output);

        @Override
        public CompletableFuture<?> run(CachedOutput cache) {
            // Blocks this thread until the registries are ready, while Minecraft chains the whole
            // run onto the registries future with thenCompose.
            HolderLookup.Provider lookup = registries.join();
            PackOutput.PathProvider recipes = packOutput.createRegistryElementsPathProvider(Registries.RECIPE);
            PackOutput.PathProvider advancements = packOutput.createPathProvider(PackOutput.Target.DATA_PACK, "advancement");
            Set<Object> seen = new HashSet<>();
            List<CompletableFuture<?>> saved = new ArrayList<>();
            createRecipeProvider(lookup, (key, recipe, advancement) -> {
                if (!seen.add(key)) throw new IllegalStateException("Duplicate recipe " + key.identifier());
                saved.add(DataProvider.saveStable(cache, lookup, Recipe.CODEC, recipe, recipes.json(key)));
                if (advancement != null) {
                    saved.add(DataProvider.saveStable(cache, lookup, Advancement.CODEC, advancement.value(), advancements.json(advancement.id())));
                }
            }).buildRecipes();
            return CompletableFuture.allOf(saved.toArray(CompletableFuture[]::new));
        }
    }
}
