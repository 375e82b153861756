/*
 * Keeps a capped list of short-lived GUI particles. spawn or emit adds them, update ages and moves
 * them, and draw renders each by kind with an alpha that rises and then falls. update applies a
 * per-kind motion rule and then integrates velocity; GLINT has no rule and so keeps its spawn
 * velocity. Particles are dropped in update once their age reaches their life.
 */
package com.ixnorio.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lightweight GUI particle field for micro-effects: rising steam,
 * floating motes, bubbles, sparks and glints. Capacity-capped.
 */
public final class UiParticles {

    public enum Kind { MOTE, BUBBLE, STEAM, SPARK, GLINT }

    /**
     * Once 220 are live, spawn silently ignores new requests.
     */
    private static final int MAX = 220;
    private final List<P> live = new ArrayList<>();
    private final Random random = new Random();

    private static final class P {
        Kind kind;
        float x, y, vx, vy, age, life, size;
        int color;
        float wobble;
    }

    public Random random() {
        return random;
    }

    public int count() {
        return live.size();
    }

    public void spawn(Kind kind, float x, float y, float vx, float vy, float life, float size, int color) {
        if (live.size() >= MAX) return;
        P p = new P();
        p.kind = kind; p.x = x; p.y = y; p.vx = vx; p.vy = vy;
        p.life = life; p.size = size; p.color = color;
        // A random phase in 0..6.28 keeps particles of the same kind from swaying in step.
        p.wobble = random.nextFloat() * 6.28f;
        live.add(p);
    }

    /** Runs the factory perSecond * dt times; the fractional part is applied by chance. */
    public void emit(float perSecond, float dt, Runnable factory) {
        // For example, 30 per second over 0.05 s gives 1.5: one guaranteed run, plus a second with
        // 50% chance.
        float expected = perSecond * dt;
        int whole = (int) expected;
        for (int i = 0; i < whole; i++) factory.run();
        if (random.nextFloat() < expected - whole) factory.run();
    }

    public void update(float dt) {
        dt = Math.min(dt, 0.1f);
        // Walks backwards so remove(i) shifts only elements already visited.
        for (int i = live.size() - 1; i >= 0; i--) {
            P p = live.get(i);
            p.age += dt;
            if (p.age >= p.life) {
                live.remove(i);
                continue;
            }
            switch (p.kind) {
                case MOTE -> {
                    p.vx += (float) Math.sin(p.age * 1.3f + p.wobble) * 3f * dt;
                    p.vy += (float) Math.cos(p.age * 1.1f + p.wobble) * 3f * dt;
                }
                case BUBBLE -> {
                    p.vy -= 18f * dt; // float upward
                    // Sway is added to x directly rather than to velocity, so it oscillates
                    // without building up drift.
                    p.x += (float) Math.sin(p.age * 7f + p.wobble) * 6f * dt;
                }
                case STEAM -> {
                    p.vx += (float) Math.sin(p.age * 2.2f + p.wobble) * 8f * dt;
                    p.size += 4f * dt; // spread out
                }
                case SPARK -> {
                    // Screen y grows downward, so raising vy pulls sparks down, while BUBBLE
                    // lowers vy to rise.
                    p.vy += 40f * dt; // gravity
                }
                default -> {}
            }
            p.x += p.vx * dt;
            p.y += p.vy * dt;
        }
    }

    public void draw(Canvas c) {
        for (P p : live) {
            // Alpha ramps up over the first sixth of life, then falls linearly. At t = 0.1, a =
            // 0.6 × 0.9 = 0.54.
            float t = p.age / p.life;
            float fadeIn = Math.min(1f, t * 6f);
            float fadeOut = 1f - t;
            float a = fadeIn * fadeOut;
            switch (p.kind) {
                case MOTE -> c.bloom(p.x, p.y, p.size, Theme.fade(p.color, a));
                case BUBBLE -> {
                    c.ring(p.x, p.y, p.size, 0.7f, Theme.fade(p.color, a));
                    c.rect(p.x - p.size * 0.45f, p.y - p.size * 0.5f, 0.8f, 0.8f, Theme.fade(0xFFFFFFFF, a * 0.8f));
                }
                case STEAM -> c.bloom(p.x, p.y, p.size, Theme.fade(p.color, a * 0.5f));
                // Drawn as a streak trailing back along the velocity, covering 0.04 s of travel.
                case SPARK -> c.line(p.x, p.y, p.x - p.vx * 0.04f, p.y - p.vy * 0.04f, 0.8f, Theme.fade(p.color, a));
                case GLINT -> {
                    // Size swells from 60% at birth to full at mid-life, then shrinks back.
                    float s = p.size * (0.6f + 0.4f * (float) Math.sin(t * Math.PI));
                    c.bloom(p.x, p.y, s * 2f, Theme.fade(p.color, a * 0.6f));
                    c.line(p.x - s, p.y, p.x + s, p.y, 0.6f, Theme.fade(p.color, a));
                    c.line(p.x, p.y - s, p.x, p.y + s, 0.6f, Theme.fade(p.color, a));
                }
            }
        }
    }
}
