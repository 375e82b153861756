// Stand-in for Minecraft's Holder (plus NeoForge's IHolderExtension): a registry entry or a direct value.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(Identifier id);

    boolean is(ResourceKey<T> key);

    boolean is(TagKey<T> tag);

    default boolean is(Holder<T> other) {
        if (this == other) {
            return true;
        }
        Optional<ResourceKey<T>> mine = unwrapKey();
        return mine.isPresent() ? other.is(mine.get()) : isBound() && other.isBound() && value() == other.value();
    }

    Stream<TagKey<T>> tags();

    Optional<ResourceKey<T>> unwrapKey();

    Kind kind();

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    /** NeoForge: the holder's key, or null for a direct holder. */
    default ResourceKey<T> getKey() {
        return unwrapKey().orElse(null);
    }

    /** NeoForge: this entry's value in a data map, or null. */
    default <A> A getData(DataMapType<T, A> type) {
        return null;
    }

    default boolean canSerializeIn(HolderOwner<T> owner) {
        return true;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    enum Kind {
        REFERENCE,
        DIRECT
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean isBound() {
            return true;
        }

        @Override
        public boolean is(Identifier id) {
            return false;
        }

        @Override
        public boolean is(ResourceKey<T> key) {
            return false;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public Kind kind() {
            return Kind.DIRECT;
        }
    }

    /** A named entry of a registry (or of a lookup): its key, its value once bound, its tags. */
    class Reference<T> implements Holder<T> {
        private final HolderOwner<T> owner;
        private ResourceKey<T> key;
        private T value;
        /**
         * Tags start as an empty set in this stub, so is(TagKey) answers false and tags() is empty
         * before bindTags runs; the game's holder throws until its tags are bound.
         */
        private Set<TagKey<T>> tags = Set.of();

        protected Reference(HolderOwner<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public static <T> Reference<T> createStandAlone(HolderOwner<T> owner, ResourceKey<T> key) {
            return new Reference<>(owner, key, null);
        }

        public static <T> Reference<T> createIntrusive(HolderOwner<T> owner, T value) {
            return new Reference<>(owner, null, value);
        }

        public ResourceKey<T> key() {
            if (key == null) {
                throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry " + owner);
            }
            return key;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            }
            return value;
        }

        public HolderOwner<T> owner() {
            return owner;
        }

        @Override
        public boolean isBound() {
            return key != null && value != null;
        }

        @Override
        public boolean is(Identifier id) {
            return key().identifier().equals(id);
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key() == other;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        @Override
        public Kind kind() {
            return Kind.REFERENCE;
        }

        @Override
        public <A> A getData(DataMapType<T, A> type) {
            return owner instanceof Registry<T> registry && key != null ? registry.getData(type, key) : null;
        }

        @Override
        public boolean canSerializeIn(HolderOwner<T> other) {
            return owner.canSerializeIn(other);
        }

        /** Called by the owning registry when it registers this entry. */
        public void bindKey(ResourceKey<T> newKey) {
            if (key != null && newKey != key) {
                throw new IllegalStateException("Can't change holder key: existing=" + key + ", new=" + newKey);
            }
            key = newKey;
        }

        public void bindValue(T newValue) {
            value = newValue;
        }

        public void bindTags(java.util.Collection<TagKey<T>> newTags) {
            tags = Set.copyOf(newTags);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
