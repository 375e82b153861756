// Stand-in for NeoForge's DatapackBuiltinEntriesProvider: runs a RegistrySetBuilder and writes every entry it registers
// as JSON through the registry's codec (data/<ns>/<registry dir>/<path>.json).
package net.neoforged.neoforge.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DataPackRegistriesHooks;

public class DatapackBuiltinEntriesProvider implements DataProvider {
    private final PackOutput output;
    private final RegistrySetBuilder builder;
    private final List<DataPackRegistriesHooks.RegistryData<?>> codecs;
    private final CompletableFuture<RegistryAccess.Frozen> built;

    public DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                          RegistrySetBuilder builder, List<DataPackRegistriesHooks.RegistryData<?>> codecs) {
        this.output = output;
        this.builder = builder;
        this.codecs = codecs;
        this.built = registries.thenApply(base -> builder.build((RegistryAccess) base));
    }

    /** The base registries with the builder's entries added. */
    public CompletableFuture<HolderLookup.Provider> getRegistryProvider() {
        return built.thenApply(access -> access);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        RegistryAccess.Frozen access = built.join();
        List<CompletableFuture<?>> saved = new ArrayList<>();
        // Writes every entry the builder registers, whatever its namespace; NeoForge's provider
        // takes a set of mod ids in place of this codec list and writes only entries in those
        // namespaces.
        for (ResourceKey<? extends Registry<?>> key : builder.getEntryKeys()) {
            saved.add(write(cache, access, access.lookupOrThrow(key)));
        }
        return CompletableFuture.allOf(saved.toArray(CompletableFuture[]::new));
    }

    private <T> CompletableFuture<?> write(CachedOutput cache, RegistryAccess access, HolderLookup.RegistryLookup<T> registry) {
        Codec<T> codec = codec(registry.key());
        PackOutput.PathProvider paths = output.createRegistryElementsPathProvider(registry.key());
        return CompletableFuture.allOf(registry.listElements()
                .map(holder -> DataProvider.saveStable(cache, access, codec, holder.value(), paths.json(holder.key())))
                .toArray(CompletableFuture[]::new));
    }

    @SuppressWarnings("unchecked")
    private <T> Codec<T> codec(ResourceKey<? extends Registry<? extends T>> key) {
        return codecs.stream().filter(data -> data.key().equals(key)).findFirst()
                .map(data -> (Codec<T>) data.codec())
                .orElseThrow(() -> new IllegalStateException("No codec for data-pack registry " + key.identifier()));
    }

    @Override
    public String getName() { return "Registries"; }
}
