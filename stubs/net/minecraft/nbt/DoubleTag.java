// Stand-in for Minecraft's DoubleTag: a double in the save tree.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {

    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override
    public byte getId() { return TAG_DOUBLE; }

    @Override
    public DoubleTag copy() { return this; }

    @Override
    public Number box() { return value; }

    /**
     * Prints the bare number; Minecraft's SNBT form adds a d suffix.
     */
    @Override
    public String toString() { return String.valueOf(value); }
}
