// Stand-in for Minecraft's Util: clock readings and make().
package net.minecraft.util;

import java.util.UUID;
import java.util.function.Consumer;

public final class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);

    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static <T> T make(T object, Consumer<? super T> init) {
        init.accept(object);
        return object;
    }
}
