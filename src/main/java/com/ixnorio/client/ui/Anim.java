package com.ixnorio.client.ui;

import net.minecraft.util.Util;

/** Animation primitives: a global clock and a set of easing curves. */
public final class Anim {
    private Anim() {}

    /**
     * Seconds since startup, wrapped to an hour so {@code float} keeps
     * sub-millisecond precision without drifting.
     */
    public static float now() {
        // Wraps every 3,600,000 ms, so the value climbs to 3600 and then drops to 0; pulse phases
        // driven by it jump once an hour.
        return (Util.getMillis() % 3_600_000L) / 1000.0f;
    }

    public static float clamp01(float t) {
        return Math.max(0.0f, Math.min(1.0f, t));
    }

    /** 0 at start, 1 at end, decelerating — the workhorse "settle into place" curve. */
    public static float easeOutCubic(float t) {
        float k = 1.0f - clamp01(t);
        return 1.0f - k * k * k;
    }

    public static float easeInOut(float t) {
        float k = clamp01(t);
        // Smoothstep 3k² − 2k³: zero slope at both ends, and 0.5 maps to 0.5.
        return k * k * (3.0f - 2.0f * k);
    }

    /** Deliberate overshoot then settle — for accents that should feel physical. */
    public static float easeOutBack(float t) {
        float k = clamp01(t) - 1.0f;
        float c = 1.70158f;
        // Gives 0 at t = 0 and 1 at t = 1 but rises above 1 shortly before the end.
        return 1.0f + (c + 1.0f) * k * k * k + c * k * k;
    }

    /** Sine pulse in [0,1] at the given frequency in hertz. */
    public static float pulse(float time, float hz) {
        return 0.5f + 0.5f * (float) Math.sin(time * hz * (Math.PI * 2));
    }

    /** Stable pseudo-random in [0,1) from an integer id (for per-element variation). */
    public static float hash(int seed) {
        int h = seed * 0x9E3779B1;
        h ^= h >>> 15;
        h *= 0x85EBCA77;
        h ^= h >>> 13;
        // Keeps 24 bits, which a float holds exactly, so the result never rounds up to 1.
        return (h & 0x00FFFFFF) / (float) 0x1000000;
    }

    /**
     * Exponential damping toward a target. Call {@link #update} each frame with
     * the frame delta; the value glides rather than snaps, and {@code rate}
     * controls how snappy it feels (higher = tighter).
     */
    public static final class Smooth {
        private float value;
        private boolean primed;
        private final float rate;

        public Smooth(float rate) {
            this.rate = rate;
        }

        public float update(float target, float dt) {
            if (!primed) {
                // The first sample snaps to the target instead of gliding up from 0.
                value = target;
                primed = true;
            } else {
                // Depends only on rate·dt, so the glide is frame-rate independent; rate 10 and dt
                // 0.1 give k ≈ 0.63.
                float k = 1.0f - (float) Math.exp(-rate * dt);
                value += (target - value) * k;
            }
            return value;
        }

        public Smooth from(float start) {
            value = start;
            primed = true;
            return this;
        }

        public float value() {
            return value;
        }
    }
}
