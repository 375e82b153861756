// Stand-in for Minecraft's RegistryCodecs: a HolderSet written as "#tag", one id, or a list of ids/inline elements.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    private RegistryCodecs() {
    }

    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
        return holderList(registryKey, RegistryFileCodec.create(registryKey, elementCodec));
    }

    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
        return holderList(registryKey, RegistryFileCodec.create(registryKey, Codec.<E>unit(() -> {
            throw new IllegalStateException("Inline elements are not allowed in " + registryKey.identifier());
        }), false));
    }

    private static <E> Codec<HolderSet<E>> holderList(ResourceKey<? extends Registry<E>> registryKey, Codec<Holder<E>> holderCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(HolderSet<E> input, DynamicOps<T> ops, T prefix) {
                // This stub writes a tag as "#id" without checking that the set belongs to the
                // ops' registries; Minecraft's codec reports an error for a set from another
                // owner.
                Optional<TagKey<E>> tag = input.unwrapKey();
                if (tag.isPresent()) {
                    return DataResult.success(ops.createString("#" + tag.get().location()));
                }
                return holderCodec.listOf().encode(input.stream().toList(), ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
                Optional<String> text = ops.getStringValue(input).result();
                if (text.isPresent() && text.get().startsWith("#")) {
                    return Identifier.read(text.get().substring(1)).flatMap(id -> tag(ops, TagKey.create(registryKey, id)))
                            .map(set -> Pair.of(set, input));
                }
                if (text.isPresent()) {
                    return holderCodec.decode(ops, input).map(p -> Pair.of(HolderSet.direct(p.getFirst()), input));
                }
                return holderCodec.listOf().decode(ops, input)
                        .map(p -> Pair.of((HolderSet<E>) HolderSet.direct(new ArrayList<>(p.getFirst())), input));
            }

            @Override
            public String toString() {
                return "HolderSetCodec[" + registryKey.identifier() + "]";
            }
        };
    }

    private static <T, E> DataResult<HolderSet<E>> tag(DynamicOps<T> ops, TagKey<E> tag) {
        if (!(ops instanceof RegistryOps<T> registryOps)) {
            return DataResult.error(() -> "Can't read tag " + tag.location() + " without registry ops");
        }
        return registryOps.<E>getter(tag.registry())
                .<DataResult<HolderSet<E>>>map(getter -> getter.get(tag).<DataResult<HolderSet<E>>>map(DataResult::success)
                        .orElseGet(() -> getterOrEmpty(getter, tag)))
                .orElseGet(() -> DataResult.error(() -> "Registry does not exist: " + tag.registry().identifier()));
    }

    /** An unknown tag reads as the (empty, later bound) tag set when the getter can make one, as a registry does. */
    private static <E> DataResult<HolderSet<E>> getterOrEmpty(HolderGetter<E> getter, TagKey<E> tag) {
        try {
            return DataResult.success(getter.getOrThrow(tag));
        } catch (IllegalStateException e) {
            return DataResult.error(() -> "Missing tag " + tag.location());
        }
    }

}
