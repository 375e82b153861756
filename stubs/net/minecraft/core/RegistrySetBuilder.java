// Stand-in for Minecraft's RegistrySetBuilder: data-gen bootstraps per registry, run in order into fresh registries.
// A bootstrap's lookups see the registries built before it, then the base access; a key or tag found nowhere
// yields a holder that only carries its id (enough to write it out), as the game's data-gen lookups do.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Lifecycle;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class RegistrySetBuilder {
    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstrapContext<T> context);
    }

    private record Entry<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        void runInto(MappedRegistry<T> registry, Map<ResourceKey<? extends Registry<?>>, MappedRegistry<?>> built, RegistryAccess base) {
            bootstrap.run(new BootstrapContext<>() {
                // This stub ignores the lifecycle argument and registers only the key and value.
                // Minecraft's bootstrap context stores the lifecycle in the entry's registration
                // info.
                @Override
                public Holder.Reference<T> register(ResourceKey<T> entryKey, T value, Lifecycle lifecycle) {
                    return registry.register(entryKey, value);
                }

                @Override
                public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registryKey) {
                    return getter(registryKey, built, base);
                }
            });
        }
    }

    private final List<Entry<?>> entries = new ArrayList<>();

    public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        entries.add(new Entry<>(key, bootstrap));
        return this;
    }

    public List<ResourceKey<? extends Registry<?>>> getEntryKeys() {
        return entries.stream().<ResourceKey<? extends Registry<?>>>map(Entry::key).toList();
    }

    /** Runs every bootstrap; the result holds the built registries over base (built ones win). */
    public RegistryAccess.Frozen build(RegistryAccess base) {
        Map<ResourceKey<? extends Registry<?>>, MappedRegistry<?>> built = new LinkedHashMap<>();
        for (Entry<?> entry : entries) {
            runEntry(entry, built, base);
        }
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> all = new LinkedHashMap<>();
        base.registries().forEach(e -> all.put(e.key(), e.value()));
        all.putAll(built);
        return new RegistryAccess.ImmutableRegistryAccess(new ArrayList<>(all.values())).freeze();
    }

    private static <T> void runEntry(Entry<T> entry, Map<ResourceKey<? extends Registry<?>>, MappedRegistry<?>> built, RegistryAccess base) {
        @SuppressWarnings("unchecked")
        MappedRegistry<T> registry = (MappedRegistry<T>) built.computeIfAbsent(entry.key(), k -> new MappedRegistry<>(entry.key()));
        entry.runInto(registry, built, base);
    }

    @SuppressWarnings("unchecked")
    private static <S> HolderGetter<S> getter(ResourceKey<? extends Registry<? extends S>> registryKey,
            Map<ResourceKey<? extends Registry<?>>, MappedRegistry<?>> built, RegistryAccess base) {
        MappedRegistry<S> own = (MappedRegistry<S>) built.get(registryKey);
        Optional<Registry<S>> fromBase = base.lookup(registryKey);
        HolderOwner<S> owner = new HolderOwner<>() {
        };
        return new HolderGetter<>() {
            @Override
            public Optional<Holder.Reference<S>> get(ResourceKey<S> key) {
                if (own != null && own.get(key).isPresent()) {
                    return own.get(key);
                }
                Optional<Holder.Reference<S>> found = fromBase.flatMap(r -> r.get(key));
                return found.isPresent() ? found : Optional.of(Holder.Reference.createStandAlone(owner, key));
            }

            @Override
            public Optional<HolderSet.Named<S>> get(TagKey<S> tag) {
                if (own != null) {
                    return Optional.of(own.getOrThrow(tag));
                }
                Optional<HolderSet.Named<S>> found = fromBase.flatMap(r -> r.get(tag));
                return found.isPresent() ? found : Optional.of(new HolderSet.Named<>(owner, tag));
            }
        };
    }
}
