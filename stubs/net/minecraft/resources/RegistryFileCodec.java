// Stand-in for Minecraft's RegistryFileCodec: a holder written as its registry id, or inline as the element itself.
// Ids are looked up through the RegistryOps' lookup; an inline element becomes a direct holder.
package net.minecraft.resources;

import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;

public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;
    private final Codec<E> elementCodec;
    private final boolean allowInline;

    private RegistryFileCodec(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec, boolean allowInline) {
        this.registryKey = registryKey;
        this.elementCodec = elementCodec;
        this.allowInline = allowInline;
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
        return create(registryKey, elementCodec, true);
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec, boolean allowInline) {
        return new RegistryFileCodec<>(registryKey, elementCodec, allowInline);
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
        // This stub writes a keyed holder as its id whatever the ops, and refuses inline encoding
        // when allowInline is false. Minecraft writes the id only under RegistryOps that own the
        // registry, and otherwise encodes the value inline.
        Optional<ResourceKey<E>> key = input.unwrapKey();
        if (key.isPresent()) {
            return Identifier.CODEC.encode(key.get().identifier(), ops, prefix);
        }
        if (!allowInline) {
            return DataResult.error(() -> "Can't encode an inline element of " + registryKey.identifier());
        }
        return elementCodec.encode(input.value(), ops, prefix);
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        // This stub always tries a string as an id, and fails without RegistryOps. Minecraft
        // decodes the element inline when the ops are not RegistryOps.
        DataResult<String> asString = ops.getStringValue(input);
        if (asString.result().isPresent()) {
            return Identifier.read(asString.result().get()).flatMap(id -> lookup(ops, ResourceKey.create(registryKey, id)))
                    .map(holder -> Pair.of(holder, input));
        }
        if (!allowInline) {
            return DataResult.error(() -> "Inline definitions not allowed here for " + registryKey.identifier());
        }
        return elementCodec.decode(ops, input).map(p -> Pair.of(Holder.direct(p.getFirst()), p.getSecond()));
    }

    /** The holder registered under id in the RegistryOps' lookup of registryKey. */
    public static <T, E> DataResult<Holder<E>> lookup(DynamicOps<T> ops, ResourceKey<? extends Registry<E>> registryKey, Identifier id) {
        return lookup(ops, ResourceKey.create(registryKey, id));
    }

    static <T, E> DataResult<Holder<E>> lookup(DynamicOps<T> ops, ResourceKey<E> key) {
        if (!(ops instanceof RegistryOps<T> registryOps)) {
            return DataResult.error(() -> "Can't find registry entry " + key.identifier() + " without registry ops");
        }
        ResourceKey<? extends Registry<E>> registry = ResourceKey.createRegistryKey(key.registry());
        Optional<HolderGetter<E>> getter = registryOps.getter(registry);
        if (getter.isEmpty()) {
            return DataResult.error(() -> "Registry does not exist: " + key.registry());
        }
        return getter.get().get(key).<DataResult<Holder<E>>>map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Failed to get element " + key.identifier()));
    }

    @Override
    public String toString() {
        return "RegistryFileCodec[" + registryKey.identifier() + " " + elementCodec + "]";
    }
}
