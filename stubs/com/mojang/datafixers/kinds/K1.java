// Stand-in for DataFixerUpper's K1: marker for a one-parameter type constructor (witness type).
package com.mojang.datafixers.kinds;

public interface K1 {
}
