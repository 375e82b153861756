// Stand-in for DataFixerUpper's RecordBuilder: collects the fields a MapCodec encodes, and any
// errors, then merges them into a map.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> fields = new LinkedHashMap<>();
    private final List<Supplier<String>> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() { return ops; }

    public RecordBuilder<T> add(T key, T value) {
        fields.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, T value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial().ifPresent(v -> add(key, v));
        return withErrorsFrom(value);
    }

    public RecordBuilder<T> add(T key, DataResult<T> value) {
        value.resultOrPartial().ifPresent(v -> add(key, v));
        return withErrorsFrom(value);
    }

    public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
        if (key.isSuccess() && value.isSuccess()) return add(key.getOrThrow(), value.getOrThrow());
        return withErrorsFrom(key).withErrorsFrom(value);
    }

    public <E> RecordBuilder<T> add(String key, E value, Encoder<E> encoder) {
        return add(key, encoder.encodeStart(ops, value));
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        result.error().ifPresent(e -> errors.add(e.messageSupplier()));
        return this;
    }

    /**
     * The fields and errors stay after a build, so building again repeats them, unlike the
     * library's builders, which start empty again after each build.
     */
    public DataResult<T> build(T prefix) {
        T start = prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix;
        DataResult<T> result = ops.mergeToMap(start, fields);
        if (errors.isEmpty()) return result;
        List<Supplier<String>> errs = List.copyOf(errors);
        Supplier<String> message = () -> String.join("; ", errs.stream().map(Supplier::get).toList());
        return result.flatMap(t -> DataResult.error(message, t));
    }

    public DataResult<T> build(DataResult<T> prefix) {
        return prefix.flatMap(this::build);
    }
}
