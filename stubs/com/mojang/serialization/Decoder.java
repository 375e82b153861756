// Stand-in for DataFixerUpper's Decoder: reads a value from a tree.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Decoder<A> {
    /** Decodes input; the pair's second is what is left of the input (here always the input). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<A> parse(Dynamic<T> input) {
        return parse(input.getOps(), input.getValue());
    }
}
