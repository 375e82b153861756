// Stand-in for Minecraft's HolderSet: a list of holders, either direct or the contents of a tag.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean isBound();

    Holder<T> get(int index);

    boolean contains(Holder<T> holder);

    Optional<TagKey<T>> unwrapKey();

    default boolean canSerializeIn(HolderOwner<T> owner) {
        return true;
    }

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    @SafeVarargs
    static <E, T> Direct<T> direct(Function<E, Holder<T>> holderGetter, E... values) {
        return direct(Stream.of(values).map(holderGetter).toList());
    }

    static <E, T> Direct<T> direct(Function<E, Holder<T>> holderGetter, Collection<E> values) {
        return direct(values.stream().map(holderGetter).toList());
    }

    static <T> Direct<T> empty() {
        return new Direct<>(List.of());
    }

    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();

        @Override
        public int size() {
            return contents().size();
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents().iterator();
        }

        @Override
        public Stream<Holder<T>> stream() {
            return contents().stream();
        }

        @Override
        public Holder<T> get(int index) {
            return contents().get(index);
        }

        @Override
        public boolean contains(Holder<T> holder) {
            for (Holder<T> h : contents()) {
                if (h == holder || h.is(holder)) {
                    return true;
                }
            }
            return false;
        }
    }

    final class Direct<T> extends ListBacked<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public boolean isBound() {
            return true;
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public String toString() {
            return "DirectSet[" + contents + "]";
        }
    }

    /** A tag's holders; empty until the owner binds the tag's contents. */
    class Named<T> extends ListBacked<T> {
        private final HolderOwner<T> owner;
        private final TagKey<T> key;
        private List<Holder<T>> contents;

        public Named(HolderOwner<T> owner, TagKey<T> key) {
            this.owner = owner;
            this.key = key;
        }

        public void bind(List<Holder<T>> newContents) {
            contents = new ArrayList<>(newContents);
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        protected List<Holder<T>> contents() {
            // An unbound tag reads as empty in this stub, so size, get and iteration quietly see
            // no holders; the game's named set throws an IllegalStateException when an unbound
            // tag's contents are read.
            return contents == null ? List.of() : contents;
        }

        @Override
        public boolean isBound() {
            return contents != null;
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean canSerializeIn(HolderOwner<T> other) {
            return owner.canSerializeIn(other);
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")[" + contents() + "]";
        }
    }
}
