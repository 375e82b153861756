// Stand-in for NeoForge's DeferredHolder: a holder for an entry that a DeferredRegister will register;
// it resolves against the registry once the entry is there.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier valueName) {
        return create(ResourceKey.create(registryKey, valueName));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(Identifier registryName, Identifier valueName) {
        return create(ResourceKey.<R>createRegistryKey(registryName), valueName);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** The registered value; fails before registration, as in the game. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        bind(true);
        if (holder == null) {
            // This throws IllegalStateException, but NeoForge throws NullPointerException with
            // this message, so code that catches one type will not catch the other.
            throw new IllegalStateException("Trying to access unbound value: " + key);
        }
        return (T) holder.value();
    }

    @Override
    public T value() {
        return get();
    }

    @SuppressWarnings("unchecked")
    public Registry<R> getRegistry() {
        return (Registry<R>) BuiltInRegistries.REGISTRY.getValue(key.registry());
    }

    protected final void bind(boolean throwOnMissingRegistry) {
        if (holder != null) {
            return;
        }
        Registry<R> registry = getRegistry();
        if (registry != null) {
            holder = registry.get(key).orElse(null);
        } else if (throwOnMissingRegistry) {
            throw new IllegalStateException("Registry not present for " + this + ": " + key.registry());
        }
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public boolean isBound() {
        bind(false);
        return holder != null && holder.isBound();
    }

    @Override
    public boolean is(Identifier id) {
        return id.equals(key.identifier());
    }

    @Override
    public boolean is(ResourceKey<R> other) {
        return other == key;
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return isBound() && holder.is(tag);
    }

    @Override
    public boolean is(Holder<R> other) {
        return other.is(key);
    }

    @Override
    public Stream<TagKey<R>> tags() {
        return isBound() ? holder.tags() : Stream.empty();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public Kind kind() {
        return Kind.REFERENCE;
    }

    @Override
    public <A> A getData(DataMapType<R, A> type) {
        return isBound() ? holder.getData(type) : null;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Holder<?> h && h.kind() == Kind.REFERENCE && h.unwrapKey().orElse(null) == key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
