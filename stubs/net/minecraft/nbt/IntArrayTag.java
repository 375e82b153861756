// Stand-in for Minecraft's IntArrayTag: a int array in the save tree.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    @Override
    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Prints I[1, 2] style, not Minecraft's SNBT form [I;1,2].
     */
    @Override
    public String toString() { return "I" + Arrays.toString(data); }
}
