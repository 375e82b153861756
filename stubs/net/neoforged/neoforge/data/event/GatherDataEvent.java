// Stand-in for NeoForge's GatherDataEvent: mods add their data providers; the host's data run then runs them in order.
package net.neoforged.neoforge.data.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.data.DatapackBuiltinEntriesProvider;
import net.neoforged.neoforge.registries.DataPackRegistriesHooks;

/**
 * Only a Client variant is declared in this stub, while NeoForge also fires GatherDataEvent.Server
 * for server data runs.
 */
public abstract class GatherDataEvent extends Event implements IModBusEvent {
    private final PackOutput output;
    private final List<DataPackRegistriesHooks.RegistryData<?>> registryCodecs;
    private final List<DataProvider> providers = new ArrayList<>();
    private CompletableFuture<HolderLookup.Provider> lookupProvider;

    protected GatherDataEvent(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                              List<DataPackRegistriesHooks.RegistryData<?>> registryCodecs) {
        this.output = output;
        this.lookupProvider = lookupProvider;
        this.registryCodecs = registryCodecs;
    }

    @FunctionalInterface
    public interface DataProviderFromOutput<T extends DataProvider> {
        T create(PackOutput output);
    }

    @FunctionalInterface
    public interface DataProviderFromOutputLookup<T extends DataProvider> {
        T create(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider);
    }

    @FunctionalInterface
    public interface ItemTagsProvider<T extends TagsProvider<Item>> {
        T create(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                 CompletableFuture<TagsProvider.TagLookup<Block>> blockTags);
    }

    /** The providers added so far, in the order they run. */
    public List<DataProvider> getProviders() { return providers; }

    public <T extends DataProvider> T addProvider(T provider) {
        providers.add(provider);
        return provider;
    }

    public <T extends DataProvider> T createProvider(DataProviderFromOutput<T> factory) {
        return addProvider(factory.create(output));
    }

    public <T extends DataProvider> T createProvider(DataProviderFromOutputLookup<T> factory) {
        return addProvider(factory.create(output, lookupProvider));
    }

    /** Block tags first; the item tags provider gets the block tags to copy from. */
    public <B extends TagsProvider<Block>> void createBlockAndItemTags(DataProviderFromOutputLookup<B> blockTags,
                                                                     ItemTagsProvider<?> itemTags) {
        B blocks = createProvider(blockTags);
        addProvider(itemTags.create(output, lookupProvider, blocks.contentsGetter()));
    }

    /** Writes the builder's entries, and lets later providers look them up. */
    public DatapackBuiltinEntriesProvider createDatapackRegistryObjects(RegistrySetBuilder builder) {
        DatapackBuiltinEntriesProvider provider = new DatapackBuiltinEntriesProvider(output, lookupProvider, builder, registryCodecs);
        lookupProvider = provider.getRegistryProvider();
        return addProvider(provider);
    }

    /** Fired for a client data run (assets and data). */
    public static class Client extends GatherDataEvent {
        public Client(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                      List<DataPackRegistriesHooks.RegistryData<?>> registryCodecs) {
            super(output, lookupProvider, registryCodecs);
        }
    }
}
