// Stand-in for Minecraft's RecipeMap: only the members this mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Recipes by key and by type, in load order. */
public final class RecipeMap {
    public static final RecipeMap EMPTY = new RecipeMap(Map.of(), Map.of());

    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey;

    private RecipeMap(Map<RecipeType<?>, List<RecipeHolder<?>>> byType,
                      Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey) {
        this.byType = byType;
        this.byKey = byKey;
    }

    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            // A repeated id keeps only the last holder in byKey, while both holders stay in the
            // byType list. Vanilla builds immutable maps here and throws on the repeated key.
            byKey.put(holder.id(), holder);
            byType.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
        }
        return new RecipeMap(byType, byKey);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection<RecipeHolder<T>>) (Collection<?>) byType.getOrDefault(type, List.of());
    }

    public Collection<RecipeHolder<?>> values() {
        return byKey.values();
    }

    public @Nullable RecipeHolder<?> byKey(ResourceKey<Recipe<?>> key) {
        return byKey.get(key);
    }

    /** The recipes of the type that match the input; none for an empty input. */
    public <I extends RecipeInput, T extends Recipe<I>> Stream<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input,
                                                                                              Level level) {
        return input.isEmpty() ? Stream.empty()
                : byType(type).stream().filter(holder -> holder.value().matches(input, level));
    }
}
