// Stand-in for Minecraft's ResourceKey: a registry id plus an entry id, interned.
package net.minecraft.resources;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Registry;
import net.minecraft.network.codec.StreamCodec;

public final class ResourceKey<T> {
    /**
     * This stub holds entries strongly and never removes them, unlike Minecraft, whose intern map
     * holds keys by weak value so that unused ones can be collected.
     */
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();

    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    public static <T> Codec<ResourceKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return Identifier.CODEC.xmap(id -> create(registry, id), ResourceKey::identifier);
    }

    public static <T> StreamCodec<ByteBuf, ResourceKey<T>> streamCodec(ResourceKey<? extends Registry<T>> registry) {
        return Identifier.STREAM_CODEC.map(id -> create(registry, id), ResourceKey::identifier);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return intern(registry.identifier, id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return intern(Registries.ROOT_REGISTRY_NAME, id);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(Identifier registry, Identifier id) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry + " / " + id, k -> new ResourceKey<>(registry, id));
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registry) {
        return registryName.equals(registry.identifier());
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<ResourceKey<E>> cast(ResourceKey<? extends Registry<E>> registry) {
        return isFor(registry) ? Optional.of((ResourceKey<E>) this) : Optional.empty();
    }

    public Identifier identifier() {
        return identifier;
    }

    public Identifier registry() {
        return registryName;
    }

    public ResourceKey<Registry<T>> registryKey() {
        return createRegistryKey(registryName);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }

    /** The root registry's name, kept here so ResourceKey needs no other class to load. */
    private static final class Registries {
        static final Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");
    }
}
