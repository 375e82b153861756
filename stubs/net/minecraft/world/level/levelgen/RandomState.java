// Stand-in for Minecraft's RandomState: the seeded randomness a chunk generator works from (here just the seed).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public final class RandomState {
    private final long seed;

    private RandomState(long seed) {
        this.seed = seed;
    }

    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    public long seed() {
        return seed;
    }

    /** A random source for one position, fixed by the seed. */
    public RandomSource randomAt(int x, int y, int z) {
        return RandomSource.create(seed ^ (x * 3129871L) ^ (z * 116129781L) ^ y);
    }
}
