// Stand-in for DataFixerUpper's MapCodec: encodes a value as some fields of a map, and decodes it
// from them; fieldOf, records, unit values and dispatch are built on it.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    /** The codec of a whole map holding these fields. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, ops.mapBuilder()).build(prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map)).map(a -> Pair.of(a, input));
            }

            @Override
            public String toString() { return self.toString(); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                    Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return self.decode(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                DataResult<A> a = (DataResult<A>) from.apply(input);
                if (a.isError()) return prefix.withErrorsFrom(a);
                return self.encode(a.getOrThrow(), ops, prefix);
            }

            @Override
            public String toString() { return self + "[mapped]"; }
        };
    }

    public MapCodec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    /** These fields nested as a map under one key. */
    public MapCodec<A> fieldOf(String name) {
        return codec().fieldOf(name);
    }

    public MapCodec<A> orElse(A fallback) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                DataResult<A> r = self.decode(ops, input);
                return r.isSuccess() ? r : DataResult.success(fallback);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return self.encode(input, ops, prefix);
            }
        };
    }

    /**
     * Returns this codec unchanged, so no lifecycle reaches its results; the library's stable()
     * wraps the codec so that every result it gives is marked stable.
     */
    public MapCodec<A> stable() { return this; }

    /**
     * The version is ignored and this codec comes back as it is, while the library's
     * deprecated(since) wraps it so its results are marked deprecated since that version.
     */
    public MapCodec<A> deprecated(int since) { return this; }

    /**
     * The lifecycle argument is ignored here, unlike the library, where withLifecycle sets it on
     * each result the codec gives.
     */
    public MapCodec<A> withLifecycle(Lifecycle lifecycle) { return this; }

    // ---- factories

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value.get());
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix;
            }

            @Override
            public String toString() { return "UnitCodec[" + value.get() + "]"; }
        };
    }

    static <T> boolean absent(DynamicOps<T> ops, T value) {
        return value == null || value.equals(ops.empty());
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                // A value equal to ops.empty() also counts as missing here, while the library's
                // field decoder fails only when the map has nothing under the key.
                if (absent(ops, value)) return DataResult.error(() -> "No key " + name + " in " + input);
                return codec.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, codec.encodeStart(ops, input));
            }

            @Override
            public String toString() { return "Field[" + name + ": " + codec + "]"; }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec, boolean lenient) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                // As in field decoding, an ops.empty() value reads as absent here, while the
                // library treats only a key with nothing under it as absent.
                if (absent(ops, value)) return DataResult.success(Optional.empty());
                DataResult<A> r = codec.parse(ops, value);
                if (r.isError() && lenient) return DataResult.success(Optional.empty());
                return r.map(Optional::of).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, codec.encodeStart(ops, input.get())) : prefix;
            }

            @Override
            public String toString() { return "OptionalField[" + name + ": " + codec + "]"; }
        };
    }

    @SuppressWarnings("unchecked")
    static <K, E> MapCodec<E> dispatch(String typeKey, Codec<K> typeCodec, Function<? super E, ? extends K> type,
                                       Function<? super K, ? extends MapCodec<? extends E>> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                T typeValue = input.get(typeKey);
                if (absent(ops, typeValue)) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                return typeCodec.parse(ops, typeValue).flatMap(k -> {
                    MapCodec<? extends E> c = codec.apply(k);
                    if (c == null) return DataResult.error(() -> "No codec for type " + k);
                    return ((MapCodec<E>) c).decode(ops, input);
                });
            }

            @Override
            public <T> RecordBuilder<T> encode(E input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                K k = type.apply(input);
                MapCodec<E> c = (MapCodec<E>) codec.apply(k);
                if (c == null) return prefix.withErrorsFrom(DataResult.error(() -> "No codec for type " + k));
                prefix.add(typeKey, typeCodec.encodeStart(ops, k));
                return c.encode(input, ops, prefix);
            }

            @Override
            public String toString() { return "Dispatch[" + typeCodec + "]"; }
        };
    }
}
