// Stand-in for DataFixerUpper's Applicative: here only what Products.apply needs, combining
// several boxed parts into one boxed result.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, M> {
    /** Combines the parts; fn receives the parts' values in order. */
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> fn);

    <A> App<F, A> point(A value);
}
