// Stand-in for Minecraft's TagsProvider: builds tags of one registry and writes data/<ns>/tags/<registry dir>/<path>.json
// as {"values": ["ns:id", "#ns:tag", ...]}.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public abstract class TagsProvider<T> implements DataProvider {
    protected final ResourceKey<? extends Registry<T>> registryKey;
    protected final String modId;
    private final PackOutput.PathProvider paths;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final Map<Identifier, List<String>> builders = new LinkedHashMap<>();
    private final CompletableFuture<TagLookup<T>> contents = new CompletableFuture<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
                           CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.registryKey = registryKey;
        this.modId = modId;
        this.paths = output.createRegistryTagsPathProvider(registryKey);
        this.lookupProvider = lookupProvider;
    }

    /** A tag's entries so far: "ns:id" or "#ns:tag". */
    @FunctionalInterface
    public interface TagLookup<T> extends Function<TagKey<T>, Optional<List<String>>> {
    }

    protected abstract void addTags(HolderLookup.Provider registries);

    protected List<String> getOrCreateRawBuilder(TagKey<T> tag) {
        return builders.computeIfAbsent(tag.location(), id -> new ArrayList<>());
    }

    /** The finished tags, once this provider has run (item tags copy block tags from it). */
    public CompletableFuture<TagLookup<T>> contentsGetter() { return contents; }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Blocks on the lookup future and checks no entry. Minecraft composes this work
        // asynchronously and fails the run when a tag names an element or tag that does not exist.
        addTags(lookupProvider.join());
        contents.complete(tag -> Optional.ofNullable(builders.get(tag.location())));
        return CompletableFuture.allOf(builders.entrySet().stream().map(e -> {
            JsonArray values = new JsonArray();
            e.getValue().forEach(values::add);
            JsonObject json = new JsonObject();
            json.add("values", values);
            return DataProvider.saveStable(cache, json, paths.json(e.getKey()));
        }).toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() { return "Tags for " + registryKey.identifier() + " mod id " + modId; }

    /** Adds entries to one tag; E is how the provider names an element (the element itself, or its key). */
    public static class TagAppender<E, T> {
        private final List<String> entries;
        private final Function<E, Identifier> idOf;

        public TagAppender(List<String> entries, Function<E, Identifier> idOf) {
            this.entries = entries;
            this.idOf = idOf;
        }

        @SafeVarargs
        public final TagAppender<E, T> add(E... elements) {
            for (E element : elements) entries.add(idOf.apply(element).toString());
            return this;
        }
    }
}
