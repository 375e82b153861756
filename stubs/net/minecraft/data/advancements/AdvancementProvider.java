// Stand-in for Minecraft's AdvancementProvider: runs the sub-providers and writes data/<ns>/advancement/<path>.json.
package net.minecraft.data.advancements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

public class AdvancementProvider implements DataProvider {
    private final PackOutput.PathProvider paths;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final List<AdvancementSubProvider> subProviders;

    public AdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, List<AdvancementSubProvider> subProviders) {
        this.paths = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancement");
        this.registries = registries;
        this.subProviders = subProviders;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Blocks this thread until the registries are ready, while Minecraft chains the writing
        // onto the registries future with thenCompose instead.
        HolderLookup.Provider lookup = registries.join();
        Set<Identifier> seen = new HashSet<>();
        List<CompletableFuture<?>> saved = new ArrayList<>();
        for (AdvancementSubProvider sub : subProviders) {
            sub.generate(lookup, holder -> {
                if (!seen.add(holder.id())) throw new IllegalStateException("Duplicate advancement " + holder.id());
                saved.add(DataProvider.saveStable(cache, lookup, Advancement.CODEC, holder.value(), paths.json(holder.id())));
            });
        }
        return CompletableFuture.allOf(saved.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() { return "Advancements"; }
}
