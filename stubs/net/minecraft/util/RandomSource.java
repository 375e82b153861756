// Stand-in for Minecraft's RandomSource: a seeded 48-bit linear congruential generator (java.util.Random's).
package net.minecraft.util;

import java.util.concurrent.atomic.AtomicLong;

public interface RandomSource {
    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    RandomSource fork();

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    default float triangle(float mean, float spread) {
        return mean + spread * (nextFloat() - nextFloat());
    }

    default double triangle(double mean, double spread) {
        return mean + spread * (nextDouble() - nextDouble());
    }

    default void consumeCount(int count) {
        for (int i = 0; i < count; i++) nextInt();
    }

    static RandomSource create() {
        return new Lcg(SeedSource.next());
    }

    static RandomSource create(long seed) {
        return new Lcg(seed);
    }

    /**
     * Gives the same synchronized generator as create(), while the game returns a separate
     * thread-safe class; the game's plain generator is not synchronized and can throw on
     * concurrent use.
     */
    static RandomSource createNewThreadSafe() {
        return new Lcg(SeedSource.next());
    }

    final class SeedSource {
        private static final AtomicLong UNIQUIFIER = new AtomicLong(8682522807148012L);

        static long next() {
            return UNIQUIFIER.updateAndGet(v -> v * 1181783497276652981L) ^ System.nanoTime();
        }

        private SeedSource() {
        }
    }

    /** java.util.Random's generator; synchronized so a level random can be shared with worker threads. */
    final class Lcg implements RandomSource {
        private static final long MULTIPLIER = 0x5DEECE66DL;
        private static final long ADDEND = 0xBL;
        private static final long MASK = (1L << 48) - 1;

        private long seed;
        private double nextNextGaussian;
        private boolean haveNextNextGaussian;

        Lcg(long seed) {
            setSeed(seed);
        }

        @Override
        public synchronized void setSeed(long seed) {
            this.seed = (seed ^ MULTIPLIER) & MASK;
            this.haveNextNextGaussian = false;
        }

        private synchronized int next(int bits) {
            seed = (seed * MULTIPLIER + ADDEND) & MASK;
            return (int) (seed >>> (48 - bits));
        }

        @Override
        public int nextInt() {
            return next(32);
        }

        @Override
        public int nextInt(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
            int bits;
            int value;
            do {
                bits = next(31);
                value = bits % bound;
            } while (bits - value + (bound - 1) < 0);
            return value;
        }

        @Override
        public long nextLong() {
            return ((long) next(32) << 32) + next(32);
        }

        @Override
        public boolean nextBoolean() {
            return next(1) != 0;
        }

        @Override
        public float nextFloat() {
            return next(24) * 5.9604645E-8F;
        }

        @Override
        public double nextDouble() {
            return (((long) next(26) << 27) + next(27)) * 0x1.0p-53;
        }

        @Override
        public synchronized double nextGaussian() {
            if (haveNextNextGaussian) {
                haveNextNextGaussian = false;
                return nextNextGaussian;
            }
            double v1;
            double v2;
            double s;
            do {
                v1 = 2 * nextDouble() - 1;
                v2 = 2 * nextDouble() - 1;
                s = v1 * v1 + v2 * v2;
            } while (s >= 1 || s == 0);
            double multiplier = StrictMath.sqrt(-2 * StrictMath.log(s) / s);
            nextNextGaussian = v2 * multiplier;
            haveNextNextGaussian = true;
            return v1 * multiplier;
        }

        @Override
        public RandomSource fork() {
            return new Lcg(nextLong());
        }
    }
}
