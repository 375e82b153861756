// Stand-in for Minecraft's HolderLookup: a getter that can also list its elements and tags.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> listElements();

    default Stream<ResourceKey<T>> listElementIds() {
        return listElements().map(Holder.Reference::key);
    }

    Stream<HolderSet.Named<T>> listTags();

    default Stream<TagKey<T>> listTagIds() {
        return listTags().map(HolderSet.Named::key);
    }

    interface Provider extends HolderGetter.Provider {
        Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys();

        @Override
        <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);

        @Override
        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return this.<T>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Registry " + registryKey.identifier() + " not found"));
        }

        default Stream<RegistryLookup<?>> listRegistries() {
            return listRegistryKeys().map(k -> (RegistryLookup<?>) lookupOrThrow(k));
        }

        static Provider create(Stream<RegistryLookup<?>> lookups) {
            Map<ResourceKey<? extends Registry<?>>, RegistryLookup<?>> map = new LinkedHashMap<>();
            lookups.forEach(l -> map.put(l.key(), l));
            return new Provider() {
                @Override
                public Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys() {
                    return map.keySet().stream();
                }

                @Override
                @SuppressWarnings("unchecked")
                public <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
                    return Optional.ofNullable((RegistryLookup<T>) map.get(registryKey));
                }
            };
        }
    }

    interface RegistryLookup<T> extends HolderLookup<T>, HolderOwner<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }
}
