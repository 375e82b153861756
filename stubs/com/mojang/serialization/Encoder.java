// Stand-in for DataFixerUpper's Encoder: writes a value into a tree.
package com.mojang.serialization;

public interface Encoder<A> {
    /** Encodes input; map-shaped results are merged into prefix, other results ignore it. */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }
}
