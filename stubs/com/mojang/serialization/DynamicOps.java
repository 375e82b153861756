// Stand-in for DataFixerUpper's DynamicOps: how codecs build and read one kind of tree
// (Gson JsonElement through JsonOps, the save tree through NbtOps).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * Describes how codecs create and read one kind of tree. Readers and mergers return DataResult,
 * and the default bulk helpers are built from the single-item abstract methods.
 */
public interface DynamicOps<T> {
    /** The "nothing" value: an absent field or an empty prefix. */
    T empty();

    default T emptyMap() { return createMap(Map.of()); }

    default T emptyList() { return createList(Stream.empty()); }

    T createNumeric(Number value);

    default T createByte(byte value) { return createNumeric(value); }

    default T createShort(short value) { return createNumeric(value); }

    default T createInt(int value) { return createNumeric(value); }

    default T createLong(long value) { return createNumeric(value); }

    default T createFloat(float value) { return createNumeric(value); }

    default T createDouble(double value) { return createNumeric(value); }

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    /** Keys are string values made with createString. */
    T createMap(Map<T, T> map);

    default T createMap(Stream<Pair<T, T>> entries) {
        Map<T, T> map = new LinkedHashMap<>();
        entries.forEach(p -> map.put(p.getFirst(), p.getSecond()));
        return createMap(map);
    }

    default T createByteList(ByteBuffer bytes) {
        ByteBuffer copy = bytes.duplicate();
        List<T> list = new ArrayList<>();
        while (copy.hasRemaining()) list.add(createByte(copy.get()));
        return createList(list.stream());
    }

    default T createIntList(IntStream values) { return createList(values.mapToObj(this::createInt)); }

    default T createLongList(LongStream values) { return createList(values.mapToObj(this::createLong)); }

    DataResult<Number> getNumberValue(T input);

    default Number getNumberValue(T input, Number fallback) { return getNumberValue(input).result().orElse(fallback); }

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(entries -> {
            Map<T, T> map = new LinkedHashMap<>();
            entries.forEach(p -> map.put(p.getFirst(), p.getSecond()));
            return MapLike.forMap(map, this);
        });
    }

    default DataResult<ByteBuffer> getByteBuffer(T input) {
        return getStream(input).flatMap(stream -> {
            List<T> list = stream.toList();
            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < bytes.length; i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.isError()) return DataResult.error(() -> "Some elements are not bytes: " + input);
                bytes[i] = n.getOrThrow().byteValue();
            }
            return DataResult.success(ByteBuffer.wrap(bytes));
        });
    }

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(stream -> {
            List<T> list = stream.toList();
            int[] ints = new int[list.size()];
            for (int i = 0; i < ints.length; i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.isError()) return DataResult.error(() -> "Some elements are not ints: " + input);
                ints[i] = n.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(ints));
        });
    }

    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(stream -> {
            List<T> list = stream.toList();
            long[] longs = new long[list.size()];
            for (int i = 0; i < longs.length; i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.isError()) return DataResult.error(() -> "Some elements are not longs: " + input);
                longs[i] = n.getOrThrow().longValue();
            }
            return DataResult.success(LongStream.of(longs));
        });
    }

    /** Appends value to a list (empty() counts as an empty list); returns a new list. */
    DataResult<T> mergeToList(T list, T value);

    default DataResult<T> mergeToList(T list, List<T> values) {
        DataResult<T> result = DataResult.success(list);
        for (T v : values) result = result.flatMap(l -> mergeToList(l, v));
        return result;
    }

    /** Adds key -> value to a map (empty() counts as an empty map); returns a new map. */
    DataResult<T> mergeToMap(T map, T key, T value);

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        DataResult<T> result = DataResult.success(map);
        for (Map.Entry<T, T> e : values.entrySet()) result = result.flatMap(m -> mergeToMap(m, e.getKey(), e.getValue()));
        return result;
    }

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(map -> {
            T value = map.get(key);
            return value == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(value);
        });
    }

    T remove(T input, String key);

    /** Copies a tree of this kind into another kind. */
    <U> U convertTo(DynamicOps<U> outOps, T input);

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder<>(this); }

    default boolean compressMaps() { return false; }
}
