// Stand-in helper for DataFixerUpper's primitive codecs: a codec from one reader and one writer.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.function.BiFunction;

final class PrimitiveCodec {
    private PrimitiveCodec() {
    }

    @SuppressWarnings("unchecked")
    static <A> Codec<A> of(String name, BiFunction<DynamicOps<Object>, Object, DataResult<A>> reader,
                           BiFunction<DynamicOps<Object>, A, Object> writer) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored here, unlike the library's primitive codecs, which merge
                // the written value into it with mergeToPrimitive.
                return DataResult.success((T) writer.apply((DynamicOps<Object>) ops, input));
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.apply((DynamicOps<Object>) ops, input).map(a -> Pair.of(a, input));
            }

            @Override
            public String toString() { return name; }
        };
    }
}
