package com.ixnorio.util;

import java.util.random.RandomGenerator;

import net.minecraft.util.RandomSource;

/** Lets the plain-Java genetics code draw from a level's random source. */
public final class Rng {

    /**
     * Static helper only.
     */
    private Rng() {
    }

    /**
     * A RandomGenerator view of {@code source}: every draw is taken from the source itself, so
     * genetics and the world share one random sequence.
     */
    public static RandomGenerator of(RandomSource source) {
        // A new wrapper on every call that keeps the source itself, not a copy or its state, so
        // each draw advances the level's source.
        return new RandomGenerator() {
            @Override
            public long nextLong() {
                // nextLong is RandomGenerator's only abstract method; methods not overridden here,
                // such as nextGaussian or bounded nextLong, are built from it.
                return source.nextLong();
            }

            @Override
            public int nextInt() {
                return source.nextInt();
            }

            @Override
            public int nextInt(int bound) {
                // The bounded draw is the source's own, not RandomGenerator's default; a bound of
                // zero or less is rejected by the source.
                return source.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return source.nextFloat();
            }

            @Override
            public double nextDouble() {
                return source.nextDouble();
            }

            @Override
            public boolean nextBoolean() {
                return source.nextBoolean();
            }
        };
    }
}
