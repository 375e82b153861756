// Stand-in for Minecraft's LootTableProvider: runs the sub-providers and writes data/<ns>/loot_table/<path>.json.
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.context.ContextKeySet;
import net.minecraft.world.level.storage.loot.LootTable;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider paths;
    private final Set<ResourceKey<LootTable>> requiredTables;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders,
                             CompletableFuture<HolderLookup.Provider> registries) {
        this.paths = output.createRegistryElementsPathProvider(Registries.LOOT_TABLE);
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        HolderLookup.Provider lookup = registries.join();
        Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();
        for (SubProviderEntry entry : subProviders) {
            entry.provider().apply(lookup).generate((key, builder) -> {
                if (tables.put(key, builder.build()) != null) throw new IllegalStateException("Duplicate loot table " + key.identifier());
            });
        }
        for (ResourceKey<LootTable> required : requiredTables) {
            if (!tables.containsKey(required)) throw new IllegalStateException("Missing built-in table: " + required.identifier());
        }
        return CompletableFuture.allOf(tables.entrySet().stream()
                .map(e -> DataProvider.saveStable(cache, lookup, LootTable.DIRECT_CODEC, e.getValue(), paths.json(e.getKey())))
                .toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() { return "Loot Tables"; }

    /**
     * The paramSet is never read in this stub. Minecraft gives each built table its entry's
     * parameter set, validates the tables, and fails the run when validation reports problems.
     */
    public record SubProviderEntry(Function<HolderLookup.Provider, LootTableSubProvider> provider, ContextKeySet paramSet) {
    }
}
