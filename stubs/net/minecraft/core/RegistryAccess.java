// Stand-in for Minecraft's RegistryAccess: a set of registries looked up by registry key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new ImmutableRegistryAccess(List.of()).freeze();

    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    Stream<RegistryEntry<?>> registries();

    @Override
    default Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys() {
        return registries().map(RegistryEntry::key);
    }

    default Frozen freeze() {
        return new ImmutableRegistryAccess(registries().map(RegistryEntry::value).toList()).freeze();
    }

    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        List<Registry<?>> list = registries.stream().<Registry<?>>map(r -> r).toList();
        return new ImmutableRegistryAccess(list).freeze();
    }

    interface Frozen extends RegistryAccess {
    }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
        static <T> RegistryEntry<T> of(Registry<T> registry) {
            return new RegistryEntry<>(registry.key(), registry);
        }
    }

    class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(List<? extends Registry<?>> list) {
            list.forEach(r -> registries.put(r.key(), r));
        }

        public ImmutableRegistryAccess(Stream<? extends Registry<?>> stream) {
            this(stream.toList());
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) registries.get(key));
        }

        @Override
        public Stream<RegistryEntry<?>> registries() {
            return registries.values().stream().<RegistryEntry<?>>map(RegistryEntry::of);
        }

        /**
         * This only wraps this access, so each registry it holds keeps taking new entries.
         * Minecraft's freeze also freezes every registry, after which registering into them fails.
         */
        @Override
        public Frozen freeze() {
            ImmutableRegistryAccess self = this;
            return new Frozen() {
                @Override
                public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                    return self.lookup(key);
                }

                @Override
                public Stream<RegistryEntry<?>> registries() {
                    return self.registries();
                }

                @Override
                public Frozen freeze() {
                    return this;
                }
            };
        }
    }
}
