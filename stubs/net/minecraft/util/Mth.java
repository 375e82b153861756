// Stand-in for Minecraft's Mth: the maths helpers this mod and the stand-in call.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;
    public static final float RAD_TO_DEG = 180.0F / PI;

    private Mth() {
    }

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static int ceil(float v) { return (int) Math.ceil(v); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    /**
     * Computes exact sines and cosines, unlike the game, which reads a 65536-entry lookup table,
     * so results can differ slightly from in-game values.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static float square(float v) { return v * v; }
    public static double square(double v) { return v * v; }
    public static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** A position hash, as the game uses to seed per-position randomness. */
    public static long getSeed(int x, int y, int z) {
        long seed = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }
}
