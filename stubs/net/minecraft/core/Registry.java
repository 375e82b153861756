// Stand-in for Minecraft's Registry (plus NeoForge's data-map lookups): id <-> value, holders, tags.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override
    ResourceKey<? extends Registry<T>> key();

    /** The entry's id, or null (a defaulted registry answers its default id). */
    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    int size();

    T getValue(ResourceKey<T> key);

    T getValue(Identifier id);

    default T getValueOrThrow(ResourceKey<T> key) {
        T value = getValue(key);
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key() + ": " + key);
        }
        return value;
    }

    default Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    default Optional<T> getOptional(ResourceKey<T> key) {
        return Optional.ofNullable(getValue(key));
    }

    Optional<Holder.Reference<T>> get(Identifier id);

    Set<Identifier> keySet();

    Set<ResourceKey<T>> registryKeySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    boolean containsKey(Identifier id);

    boolean containsKey(ResourceKey<T> key);

    Holder<T> wrapAsHolder(T value);

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    Stream<HolderSet.Named<T>> getTags();

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    /** The entry's value by its id, e.g. "minecraft:paper". */
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.flatXmap(
                id -> getOptional(id).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key().identifier() + ": " + id)),
                value -> getResourceKey(value).map(k -> DataResult.success(k.identifier()))
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + key().identifier() + ": " + value)));
    }

    /** The entry's holder by its id. */
    default Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.flatXmap(
                id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key().identifier() + ": " + id)),
                holder -> holder.unwrapKey().map(k -> DataResult.success(k.identifier()))
                        .orElseGet(() -> DataResult.error(() -> "Unregistered holder in " + key().identifier() + ": " + holder)));
    }

    /** NeoForge: the value the data map gives this entry, or null. */
    <A> A getData(DataMapType<T, A> type, ResourceKey<T> key);

    /** NeoForge: the whole data map, keyed by entry. */
    <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type);

    static <T> T register(Registry<? super T> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    /**
     * Passes only the key and value to WritableRegistry.register. Minecraft's version also passes
     * built-in registration info, which this stub's WritableRegistry has no parameter for.
     */
    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((WritableRegistry<T>) registry).register(key, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registerForHolder(registry, ResourceKey.create(registry.key(), id), value);
    }
}
