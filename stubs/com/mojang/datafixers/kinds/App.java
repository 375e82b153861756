// Stand-in for DataFixerUpper's App: a value of type F<A> boxed behind a witness type F.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
