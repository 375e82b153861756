// Stand-in for Minecraft's TagKey: names a tag of one registry; the registry holds its contents.
package net.minecraft.tags;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        // Builds a fresh key on each call, unlike the game, which interns keys so equal tags share
        // one instance; two keys for the same tag are equal here but need not be the same object.
        return new TagKey<>(registry, location);
    }

    /** Plain "ns:path" form. */
    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return Identifier.CODEC.xmap(id -> create(registry, id), TagKey::location);
    }

    /** "#ns:path" form. */
    public static <T> Codec<TagKey<T>> hashedCodec(ResourceKey<? extends Registry<T>> registry) {
        return Codec.STRING.comapFlatMap(
                s -> s.startsWith("#") ? Identifier.read(s.substring(1)).map(id -> create(registry, id))
                        : DataResult.error(() -> "Not a tag id: " + s),
                tag -> "#" + tag.location());
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> other) {
        return registry == other;
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<TagKey<E>> cast(ResourceKey<? extends Registry<E>> other) {
        return isFor(other) ? Optional.of((TagKey<E>) this) : Optional.empty();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.identifier() + " / " + location + "]";
    }
}
