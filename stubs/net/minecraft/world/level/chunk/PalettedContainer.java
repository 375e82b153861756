// Stand-in for Minecraft's PalettedContainer: a plain 16x16x16 array of values (no palette).
package net.minecraft.world.level.chunk;

import java.util.Arrays;

public class PalettedContainer<T> {
    private final Object[] data;

    public PalettedContainer(T fill) { data = new Object[4096]; Arrays.fill(data, fill); }
    private PalettedContainer(Object[] data) { this.data = data; }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }

    @SuppressWarnings("unchecked")
    public T get(int x, int y, int z) { return (T) data[index(x, y, z)]; }

    public void set(int x, int y, int z, T value) { data[index(x, y, z)] = value; }

    @SuppressWarnings("unchecked")
    public T getAndSet(int x, int y, int z, T value) {
        int i = index(x, y, z);
        T old = (T) data[i];
        data[i] = value;
        return old;
    }

    public PalettedContainer<T> copy() { return new PalettedContainer<>(data.clone()); }
}
