// Stand-in for DataFixerUpper's Dynamic: a tree value together with the ops that read it.
package com.mojang.serialization;

/**
 * Keeps a tree value with its ops, turning a null value into ops.empty().
 */
public final class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value == null ? ops.empty() : value;
    }

    public Dynamic(DynamicOps<T> ops) { this(ops, ops.empty()); }

    public DynamicOps<T> getOps() { return ops; }

    public T getValue() { return value; }

    public <U> Dynamic<U> convert(DynamicOps<U> outOps) {
        return new Dynamic<>(outOps, ops.convertTo(outOps, value));
    }

    public <U> U cast(DynamicOps<U> outOps) { return ops.convertTo(outOps, value); }

    public <A> DataResult<A> read(Decoder<A> decoder) { return decoder.parse(ops, value); }

    public static <S, T> T convert(DynamicOps<S> inOps, DynamicOps<T> outOps, S input) {
        return inOps.convertTo(outOps, input);
    }

    @Override
    public String toString() { return String.valueOf(value); }
}
