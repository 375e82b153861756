// Stand-in for Minecraft's ByteArrayTag: a byte array in the save tree.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    public byte[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override
    public byte getId() { return TAG_BYTE_ARRAY; }

    @Override
    public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Prints B[1, 2] style, not Minecraft's SNBT form [B;1B,2B].
     */
    @Override
    public String toString() { return "B" + Arrays.toString(data); }
}
