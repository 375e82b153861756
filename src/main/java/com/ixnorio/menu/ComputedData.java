package com.ixnorio.menu;

import java.util.function.IntUnaryOperator;

import net.minecraft.world.inventory.ContainerData;

/**
 * A live {@link ContainerData}: indices without an override are read from a
 * source on every access, and {@link #set} pins one index to a fixed value.
 */
public final class ComputedData implements ContainerData {

    private final int count;
    /** The source value for each index. */
    private final IntUnaryOperator source;

    /**
     * Per-index overrides; once set, an index never reads from the source again.
     */
    private final int[] overrides;
    private final boolean[] overridden;

    /**
     * @param count  the number of data slots
     * @param source the value of each slot
     */
    public ComputedData(int count, IntUnaryOperator source) {
        this.count = count;
        this.source = source;
        this.overrides = new int[count];
        this.overridden = new boolean[count];
    }

    @Override
    public int get(int index) {
        // An overridden index returns the pinned value; all others are recomputed from the source
        // on each read.
        return overridden[index] ? overrides[index] : source.applyAsInt(index);
    }

    @Override
    public void set(int index, int value) {
        // Pins the index rather than writing back to the source, so client sync values stick.
        overrides[index] = value;
        overridden[index] = true;
    }

    @Override
    public int getCount() {
        return count;
    }
}
