// Stand-in for DataFixerUpper's Codec: encodes and decodes a value to and from any tree through
// DynamicOps; the primitive codecs and the combinators this mod and the stand-in call.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.datafixers.util.Unit;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

public interface Codec<A> extends Encoder<A>, Decoder<A> {

    // ---- primitives

    Codec<Boolean> BOOL = PrimitiveCodec.of("Bool", DynamicOps::getBooleanValue, (ops, v) -> ops.createBoolean(v));
    Codec<Byte> BYTE = PrimitiveCodec.of("Byte", (ops, t) -> ops.getNumberValue(t).map(Number::byteValue), (ops, v) -> ops.createByte(v));
    Codec<Short> SHORT = PrimitiveCodec.of("Short", (ops, t) -> ops.getNumberValue(t).map(Number::shortValue), (ops, v) -> ops.createShort(v));
    Codec<Integer> INT = PrimitiveCodec.of("Int", (ops, t) -> ops.getNumberValue(t).map(Number::intValue), (ops, v) -> ops.createInt(v));
    Codec<Long> LONG = PrimitiveCodec.of("Long", (ops, t) -> ops.getNumberValue(t).map(Number::longValue), (ops, v) -> ops.createLong(v));
    Codec<Float> FLOAT = PrimitiveCodec.of("Float", (ops, t) -> ops.getNumberValue(t).map(Number::floatValue), (ops, v) -> ops.createFloat(v));
    Codec<Double> DOUBLE = PrimitiveCodec.of("Double", (ops, t) -> ops.getNumberValue(t).map(Number::doubleValue), (ops, v) -> ops.createDouble(v));
    Codec<String> STRING = PrimitiveCodec.of("String", DynamicOps::getStringValue, DynamicOps::createString);
    Codec<ByteBuffer> BYTE_BUFFER = PrimitiveCodec.of("ByteBuffer", DynamicOps::getByteBuffer, DynamicOps::createByteList);
    Codec<IntStream> INT_STREAM = PrimitiveCodec.of("IntStream", DynamicOps::getIntStream, DynamicOps::createIntList);
    Codec<LongStream> LONG_STREAM = PrimitiveCodec.of("LongStream", DynamicOps::getLongStream, DynamicOps::createLongList);
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Dynamic<?> input, DynamicOps<T> ops, T prefix) {
            // This stub ignores prefix and converts even an empty Dynamic. DataFixerUpper's
            // PASSTHROUGH returns prefix when the Dynamic holds its ops' empty value.
            return DataResult.success(convert(input, ops));
        }

        private static <S, T> T convert(Dynamic<S> input, DynamicOps<T> ops) {
            return input.getOps().convertTo(ops, input.getValue());
        }

        @Override
        public <T> DataResult<Pair<Dynamic<?>, T>> decode(DynamicOps<T> ops, T input) {
            // This stub leaves the whole input as the remainder. DataFixerUpper returns
            // ops.empty(), because passthrough consumes all of the input.
            return DataResult.success(Pair.of(new Dynamic<>(ops, input), input));
        }

        @Override
        public String toString() { return "Passthrough"; }
    };
    MapCodec<Unit> EMPTY = MapCodec.unit(Unit.INSTANCE);

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return of(encoder, decoder, "Codec[" + encoder + " " + decoder + "]");
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder, String name) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }

            @Override
            public String toString() { return name; }
        };
    }

    // ---- constant and ranged codecs

    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<String> string(int minLength, int maxLength) {
        return STRING.validate(s -> s.length() >= minLength && s.length() <= maxLength ? DataResult.success(s)
                : DataResult.error(() -> "String \"" + s + "\" length outside of range [" + minLength + ":" + maxLength + "]", s));
    }

    // ---- collections

    static <E> Codec<List<E>> list(Codec<E> element) {
        return list(element, 0, Integer.MAX_VALUE);
    }

    static <E> Codec<List<E>> list(Codec<E> element, int minSize, int maxSize) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                if (input.size() < minSize || input.size() > maxSize) {
                    return DataResult.error(() -> "List size " + input.size() + " outside of range [" + minSize + ":" + maxSize + "]");
                }
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (E e : input) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    r.resultOrPartial(errors::add).ifPresent(out::add);
                }
                // This stub ignores prefix and returns a fresh list. DataFixerUpper's list codec
                // adds the elements through ops.listBuilder() and builds the list into prefix.
                T list = ops.createList(out.stream());
                return errors.isEmpty() ? DataResult.success(list) : DataResult.error(() -> String.join("; ", errors), list);
            }

            @Override
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (T t : (Iterable<T>) stream::iterator) {
                        element.parse(ops, t).resultOrPartial(errors::add).ifPresent(out::add);
                    }
                    List<E> result = Collections.unmodifiableList(out);
                    Pair<List<E>, T> pair = Pair.of(result, input);
                    if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors), pair);
                    if (out.size() < minSize || out.size() > maxSize) {
                        return DataResult.error(() -> "List size " + out.size() + " outside of range [" + minSize + ":" + maxSize + "]", pair);
                    }
                    return DataResult.success(pair);
                });
            }

            @Override
            public String toString() { return "ListCodec[" + element + "]"; }
        };
    }

    /** A map whose keys are written as strings (the key codec must encode to a string). */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = ops.mapBuilder();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> key = keyCodec.encodeStart(ops, e.getKey());
                    DataResult<T> value = elementCodec.encodeStart(ops, e.getValue());
                    if (key.isError() || value.isError()) {
                        builder.withErrorsFrom(key).withErrorsFrom(value);
                        continue;
                    }
                    builder.add(key.getOrThrow(), value.getOrThrow());
                }
                return builder.build(prefix);
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    for (Pair<T, T> p : (Iterable<Pair<T, T>>) entries::iterator) {
                        DataResult<K> key = keyCodec.parse(ops, p.getFirst());
                        DataResult<V> value = elementCodec.parse(ops, p.getSecond());
                        if (key.isError() || value.isError()) {
                            key.error().ifPresent(e -> errors.add(e.message()));
                            value.error().ifPresent(e -> errors.add(e.message()));
                            continue;
                        }
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    Pair<Map<K, V>, T> pair = Pair.of(Collections.unmodifiableMap(out), input);
                    return errors.isEmpty() ? DataResult.success(pair) : DataResult.error(() -> String.join("; ", errors), pair);
                });
            }

            @Override
            public String toString() { return "UnboundedMapCodec[" + keyCodec + " -> " + elementCodec + "]"; }
        };
    }

    /** Both halves read from and written into the same map. */
    static <F, S> Codec<Pair<F, S>> pair(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Pair<F, S> input, DynamicOps<T> ops, T prefix) {
                return first.encode(input.getFirst(), ops, prefix).flatMap(t -> second.encode(input.getSecond(), ops, t));
            }

            @Override
            public <T> DataResult<Pair<Pair<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                return first.parse(ops, input).apply2(Pair::of, second.parse(ops, input)).map(p -> Pair.of(p, input));
            }
        };
    }

    /** Tries the first codec, then the second. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(f -> first.encode(f, ops, prefix), s -> second.encode(s, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<F> f = first.parse(ops, input);
                if (f.isSuccess()) return f.map(v -> Pair.of(Either.left(v), input));
                DataResult<S> s = second.parse(ops, input);
                if (s.isSuccess()) return s.map(v -> Pair.of(Either.right(v), input));
                return DataResult.error(() -> "Failed to parse either. First: " + f.error().get().message()
                        + "; Second: " + s.error().get().message());
            }

            @Override
            public String toString() { return "Either[" + first + ", " + second + "]"; }
        };
    }

    /** Encodes with primary; decodes with primary, then with alternative. */
    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return either(primary, alternative).xmap(e -> Either.unwrap(e), Either::left);
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            private Codec<A> codec;

            private Codec<A> get() {
                if (codec == null) codec = supplier.get();
                return codec;
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return get().encode(input, ops, prefix); }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return get().decode(ops, input); }
        };
    }

    static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
        Codec<A>[] self = new Codec[1];
        self[0] = lazyInitialized(() -> wrapped.apply(new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return self[0].encode(input, ops, prefix); }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return self[0].decode(ops, input); }

            @Override
            public String toString() { return name; }
        }));
        return self[0];
    }

    // ---- combinators

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default Codec<List<A>> listOf(int minSize, int maxSize) {
        return list(this, minSize, maxSize);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }

            @Override
            public String toString() { return self + "[mapped]"; }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this, false);
    }

    /** Missing means defaultValue; a value equal to defaultValue is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this, false)
                .xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /** Like optionalFieldOf, but a value that fails to decode counts as missing. */
    default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) {
        return MapCodec.optionalField(name, this, true);
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this, true)
                .xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /** A value that fails to decode becomes the fallback. */
    default Codec<A> orElse(A fallback) {
        return orElseGet(() -> fallback);
    }

    default Codec<A> orElseGet(Supplier<? extends A> fallback) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return self.encode(input, ops, prefix); }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<A, T>> r = self.decode(ops, input);
                return r.isSuccess() ? r : DataResult.success(Pair.of(fallback.get(), input));
            }
        };
    }

    /**
     * stable, deprecated and withLifecycle return this codec unchanged, so no lifecycle is
     * attached to any result. In DataFixerUpper each one gives a codec whose results carry that
     * lifecycle.
     */
    default Codec<A> stable() { return this; }

    default Codec<A> deprecated(int since) { return this; }

    default Codec<A> withLifecycle(Lifecycle lifecycle) { return this; }

    /** This codec reads the type; codec(type) reads the rest of the same map. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatchMap(typeKey, type, codec).codec();
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    /**
     * Here this matches dispatch exactly. DataFixerUpper's version also marks the dispatched
     * results as stable.
     */
    default <E> Codec<E> dispatchStable(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    default <E> MapCodec<E> dispatchMap(String typeKey, Function<? super E, ? extends A> type,
                                        Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return MapCodec.dispatch(typeKey, this, type, codec);
    }

    default <E> MapCodec<E> dispatchMap(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatchMap("type", type, codec);
    }
}
