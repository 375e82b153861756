// Stand-in for DataFixerUpper's DataResult: a success value, or an error message with an optional
// partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R value;
    private final boolean hasValue;
    private final Supplier<String> message;

    private DataResult(R value, boolean hasValue, Supplier<String> message) {
        this.value = value;
        this.hasValue = hasValue;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, true, null);
    }

    /**
     * The lifecycle is dropped and lifecycle() always reports stable, unlike the library's
     * DataResult, which carries and reports it.
     */
    public static <R> DataResult<R> success(R value, Lifecycle lifecycle) {
        return success(value);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, false, message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, true, message);
    }

    /**
     * The lifecycle argument is ignored here, as in success(value, lifecycle).
     */
    public static <R> DataResult<R> error(Supplier<String> message, R partial, Lifecycle lifecycle) {
        return error(message, partial);
    }

    public boolean isSuccess() { return message == null; }

    public boolean isError() { return message != null; }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message, hasValue ? Optional.ofNullable(value) : Optional.empty()))
                : Optional.empty();
    }

    public Optional<R> resultOrPartial() {
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(message.get());
        return resultOrPartial();
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(message.get());
        return value;
    }

    public R getPartialOrThrow() {
        if (!hasValue) throw new IllegalStateException(message.get());
        return value;
    }

    public <E extends Throwable> R getPartialOrThrow(Function<String, E> exception) throws E {
        if (!hasValue) throw exception.apply(message.get());
        return value;
    }

    public Optional<R> partialValue() { return resultOrPartial(); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (!hasValue) return new DataResult<>(null, false, message);
        return new DataResult<>(f.apply(value), true, message);
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (!hasValue) return new DataResult<>(null, false, message);
        DataResult<T> next = f.apply(value);
        if (message == null) return next;
        Supplier<String> combined = next.message == null ? message : () -> message.get() + "; " + next.message.get();
        return new DataResult<>(next.value, next.hasValue, combined);
    }

    public <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> f, DataResult<R2> other) {
        return flatMap(a -> other.map(b -> f.apply(a, b)));
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        if (message == null) return this;
        Supplier<String> old = message;
        return new DataResult<>(value, hasValue, () -> f.apply(old.get()));
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> c) {
        if (isError()) c.accept(error().get());
        return this;
    }

    public DataResult<R> setPartial(R partial) {
        return message == null ? this : new DataResult<>(partial, true, message);
    }

    public DataResult<R> setPartial(Supplier<R> partial) {
        return message == null ? this : new DataResult<>(partial.get(), true, message);
    }

    public Lifecycle lifecycle() { return Lifecycle.stable(); }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "'"
                + (hasValue ? ": " + value : "") + "]";
    }

    /** The error side of a result: its message and the partial value, if any. */
    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() { return messageSupplier.get(); }

        @Override
        public String toString() { return message(); }
    }
}
