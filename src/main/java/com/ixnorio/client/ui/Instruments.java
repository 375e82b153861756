package com.ixnorio.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * Higher-order instruments built from Canvas + Anim: titled
 * sections, recessed wells, value bars/gauges, segment meters, stat
 * chips and status indicators.
 */
public final class Instruments {

    private Instruments() {}

    // ---------------------------------------------------------------- text / sections

    /**
     * Small label with a trailing hairline that fades out.
     */
    public static void section(Canvas c, Font font, Component label, float x, float y, float w, int accent) {
        float scale = MICRO;
        c.text(font, label, x, y, scale, Theme.fade(accent, 0.85f));
        // The hairline starts 3 units past the scaled label width and is drawn only if that leaves
        // room inside w, so a long label gets no line at all.
        float labelEnd = x + font.width(label) * scale + 3;
        if (labelEnd < x + w) {
            c.rectH(labelEnd, y + 2.5f, x + w - labelEnd, 0.7f,
                    Theme.fade(accent, 0.5f), Theme.fade(accent, 0.0f));
        }
    }

    /** Text scale for micro labels. */
    public static final float MICRO = 0.62f;

    // ---------------------------------------------------------------- wells

    /** Recessed panel: sunken fill + inner top shadow + hairline. */
    public static void well(Canvas c, float x, float y, float w, float h) {
        c.rect(x, y, w, h, 0xFF071014);
        // The shadow is capped at 4 units, so a well shorter than that is shaded over its whole
        // height instead of overflowing.
        c.rectV(x, y, w, Math.min(4, h), 0x66000000, 0x00000000); // inset top shadow
        c.frame(x, y, w, h, 0.7f, 0xFF1F3A42);
    }

    // ---------------------------------------------------------------- value bar

    /**
     * A smooth value bar with a travelling light sheen, decile tick
     * marks, and a soft bloom on the leading edge. `value` 0..1.
     */
    public static void bar(Canvas c, float x, float y, float w, float h, float value, int color, float time) {
        value = Anim.clamp01(value);
        // Recessed trough
        well(c, x - 1, y - 1, w + 2, h + 2);

        // Fill widths of 0.3 or less draw nothing, not even the edge bloom, so a near-zero value
        // leaves the trough bare.
        float fill = w * value;
        if (fill > 0.3f) {
            // Fill body with vertical lighting and top gloss
            c.rectV(x, y, fill, h, Theme.shade(color, 1.15f), Theme.shade(color, 0.65f));
            c.rectV(x, y, fill, h * 0.45f, 0x40FFFFFF, 0x00FFFFFF);
            // Travelling sheen
            float sweep = (time * 0.7f) % 1.4f - 0.2f;
            float sx = x + sweep * w;
            // The sheen shows only while its head lies inside the filled part. Its width is
            // clamped so it never starts left of x.
            if (sx > x && sx < x + fill) {
                c.glow(true);
                c.rectH(Math.max(x, sx - 8), y, Math.min(8, sx - x), h,
                        0x00FFFFFF, Theme.withAlpha(0xFFFFFF, 0.25f));
                c.glow(false);
            }
            // Leading-edge bloom
            c.bloom(x + fill, y + h / 2f, h * 1.8f + 2f, Theme.fade(color, 0.7f));
            c.rect(x + fill - 0.8f, y, 0.8f, h, 0xCCFFFFFF);
        }
        // Tick marks at deciles
        for (int i = 1; i < 10; i++) {
            float tx = x + w * i / 10f;
            // Tick height is the smaller of 2 and 40% of the bar height, so thin bars get
            // proportionally short ticks.
            c.rect(tx, y + h - Math.min(2, h * 0.4f), 0.5f, Math.min(2, h * 0.4f), 0x50000000);
        }
    }

    /** Segmented meter: `n` unit boxes, lit progressively by `value`. */
    public static void segments(Canvas c, float x, float y, float w, float h, int n, float value, int color) {
        float gap = 1f;
        // Segment width shares w less the gaps between n boxes. For example w=50, n=5 gives
        // sw=(50-4)/5=9.2. An n of zero divides by zero.
        float sw = (w - gap * (n - 1)) / n;
        for (int i = 0; i < n; i++) {
            float sx = x + i * (sw + gap);
            // Each box takes the part of value that falls on it. With value 2.4, boxes 0 and 1 are
            // fully lit, box 2 is at 0.4 and the rest are dark.
            float lit = Anim.clamp01(value - i);
            c.rect(sx, y, sw, h, 0xFF0C181C);
            if (lit > 0f) {
                c.rect(sx, y, sw, h, Theme.fade(color, 0.25f + 0.75f * lit));
                c.rect(sx, y, sw, Math.max(0.6f, h * 0.3f), Theme.fade(0xFFFFFFFF, 0.25f * lit));
                c.bloom(sx + sw / 2f, y + h / 2f, Math.max(sw, h) * 0.9f, Theme.fade(color, 0.25f * lit));
            }
        }
    }

    // ---------------------------------------------------------------- gauge

    /** Circular gauge filled clockwise from the top, with a glowing tip and a tick ring. */
    public static void ring(Canvas c, float cx, float cy, float r, float thick, float value, int color, float time) {
        value = Anim.clamp01(value);
        // Track
        c.arc(cx, cy, r - thick / 2f, r + thick / 2f, 0, (float) Math.PI * 2, 0xFF0D1A1F, 0xFF12232A);
        // Fill sweep
        float start = -(float) Math.PI / 2f;
        // Values at or below 0.001 skip the fill and tip bloom, so an empty gauge shows no glowing
        // dot.
        if (value > 0.001f) {
            float end = start + (float) Math.PI * 2f * value;
            c.arcSweep(cx, cy, r - thick / 2f, r + thick / 2f, start, end,
                    Theme.shade(color, 0.5f), color);
            // Leading bloom
            float tipX = cx + Canvas.cos(end) * r;
            float tipY = cy + Canvas.sin(end) * r;
            c.bloom(tipX, tipY, thick * 2.2f, Theme.fade(color, 0.6f + 0.3f * Anim.pulse(time, 1.5f)));
        }
        // Ticks every 15°
        for (int i = 0; i < 24; i++) {
            float a = start + (float) Math.PI * 2f * i / 24f;
            float r0 = r + thick / 2f + 1;
            // Every sixth tick (each 90°) is drawn longer, 2.5 against 1.2.
            float r1 = r0 + (i % 6 == 0 ? 2.5f : 1.2f);
            c.line(cx + Canvas.cos(a) * r0, cy + Canvas.sin(a) * r0,
                    cx + Canvas.cos(a) * r1, cy + Canvas.sin(a) * r1, 0.6f, 0x705A8A90);
        }
    }

    // ---------------------------------------------------------------- chips & status

    /** Label/value chip. Returns width. */
    public static float chip(Canvas c, Font font, Component text, float x, float y, int accent, boolean filled) {
        // Width uses the same 0.62 scale the text is drawn at, plus 3 units of padding each side.
        float tw = font.width(text) * MICRO;
        float w = tw + 6, h = 7;
        if (filled) {
            c.round(x, y, w, h, 2, Theme.fade(accent, 0.85f));
            c.text(font, text, x + 3, y + 1.6f, MICRO, 0xFF0A1418);
        } else {
            c.round(x, y, w, h, 2, Theme.fade(accent, 0.16f));
            c.frame(x, y, w, h, 0.6f, Theme.fade(accent, 0.7f));
            c.text(font, text, x + 3, y + 1.6f, MICRO, accent);
        }
        return w;
    }

    /** Pulsing status LED. */
    public static void led(Canvas c, float x, float y, int color, boolean lit, float time) {
        if (lit) {
            float p = 0.75f + 0.25f * Anim.pulse(time, 1.2f);
            c.bloom(x, y, 6f, Theme.fade(color, 0.55f * p));
            c.disc(x, y, 1.8f, Theme.shade(color, 1.3f), color);
        } else {
            c.disc(x, y, 1.8f, 0xFF1C2A2E, 0xFF10191C);
        }
    }

    /** Corner ticks framing a panel. */
    public static void brackets(Canvas c, float x, float y, float w, float h, float len, float t, int color) {
        // Top-left, top-right, bottom-left, bottom-right
        c.rect(x, y, len, t, color); c.rect(x, y, t, len, color);
        c.rect(x + w - len, y, len, t, color); c.rect(x + w - t, y, t, len, color);
        c.rect(x, y + h - t, len, t, color); c.rect(x, y + h - len, t, len, color);
        c.rect(x + w - len, y + h - t, len, t, color); c.rect(x + w - t, y + h - len, t, len, color);
    }

    /** Horizontal scan-line overlay with a moving bright band. */
    public static void scanlines(Canvas c, float x, float y, float w, float h, float time) {
        // One dark half-unit line every 2 units down the area.
        for (float yy = y; yy < y + h; yy += 2) {
            c.rect(x, yy, w, 0.5f, 0x12000000);
        }
        // A single bright sweep line
        float sweep = y + (time * 22f) % (h + 20) - 10;
        c.glow(true);
        c.rectV(x, sweep - 6, w, 6, 0x00FFFFFF, Theme.withAlpha(0xFFFFFF, 0.035f));
        c.rectV(x, sweep, w, 6, Theme.withAlpha(0xFFFFFF, 0.035f), 0x00FFFFFF);
        c.glow(false);
    }
}
