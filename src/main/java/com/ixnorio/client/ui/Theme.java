package com.ixnorio.client.ui;

/**
 * The shared palette and ARGB colour maths for every Cultivar screen, HUD and toast. Colours are
 * packed 0xAARRGGBB ints throughout.
 */
public final class Theme {

    /** Primary text. */
    public static final int TEXT = 0xFFDCF2EE;
    /** Secondary text. */
    public static final int TEXT_DIM = 0xFF8DB2AD;
    /** Tertiary text: hints, footnotes, disabled readouts. */
    public static final int TEXT_FAINT = 0xFF4F716E;
    /** "Done" gold for goal chips and checkmarks, deeper than the 0xFFE9D27A accent. */
    public static final int GOLD_DEEP = 0xFFF2C442;

    /** The quality ramp: bad, middling, good. */
    private static final int BAD = 0xFFF2585A;
    /**
     * Amber sits between bad and good on the ramp in quality().
     */
    private static final int WARN = 0xFFF2B84A;
    private static final int GOOD = 0xFF5CE08A;

    private Theme() {}

    /**
     * Scales the colour's own alpha by {@code k} (clamped to 0..1) and keeps its RGB, so a faint
     * colour stays faint under a fade and {@code k = 0} gives fully transparent.
     */
    public static int fade(int argb, float k) {
        // >>> avoids sign extension, so an alpha of 0xC0 reads as 192, not a negative value.
        int a = argb >>> 24;
        // Example: alpha 192 with k = 0.5 rounds to 96 (0x60).
        int scaled = Math.round(a * Anim.clamp01(k));
        return (scaled << 24) | (argb & 0x00FFFFFF);
    }

    /** Multiplies each RGB channel by {@code f}, clamped to 0..255; alpha is kept. */
    public static int shade(int argb, float f) {
        int r = channel(((argb >> 16) & 0xFF) * f);
        int g = channel(((argb >> 8) & 0xFF) * f);
        int b = channel((argb & 0xFF) * f);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Per-channel ARGB interpolation from {@code a} (t = 0) to {@code b} (t = 1); t is clamped. */
    public static int lerp(int a, int b, float t) {
        float k = Anim.clamp01(t);
        int out = 0;
        // Four passes, at shifts 0, 8, 16 and 24, so alpha is blended along with RGB. Halfway from
        // 0xFF000000 to 0xFFFFFFFF gives 127.5, rounded to 0xFF808080.
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            out |= channel(ca + (cb - ca) * k) << shift;
        }
        return out;
    }

    /** A 0xRRGGBB colour with alpha set to {@code a} (0..1, clamped). */
    public static int withAlpha(int rgb, float a) {
        // a = 0.5 gives round(127.5) = 128, alpha 0x80. Any alpha already in rgb is dropped.
        return (Math.round(Anim.clamp01(a) * 255) << 24) | (rgb & 0x00FFFFFF);
    }

    /** The RGB colour made fully opaque. */
    public static int opaque(int rgb) {
        // Any alpha already present is overwritten with 0xFF.
        return rgb | 0xFF000000;
    }

    /**
     * Favourability 0..1 as a colour: red at 0, amber at 0.5, green at 1. Values outside the
     * range are clamped, so a demand above 1 still reads green.
     */
    public static int quality(float v) {
        float k = Anim.clamp01(v);
        // Each half of the range is stretched to 0..1: v = 0.25 is the midpoint from bad to amber.
        return k < 0.5f ? lerp(BAD, WARN, k * 2) : lerp(WARN, GOOD, (k - 0.5f) * 2);
    }

    /** An opaque colour from hue (0..1, wrapping), saturation and value (0..1). */
    public static int hsv(float h, float s, float v) {
        // Wraps by floor, so negative hues work too: -0.25 becomes 0.75, giving hue 4.5.
        float hue = (h - (float) Math.floor(h)) * 6f;
        // The % 6 covers a fraction that rounds up to 1.0 in float (e.g. a tiny negative h), which
        // would give 6; that case lands in sector 0 as red.
        int sector = (int) hue % 6;
        // Position within the sector, 0..1, used to ramp between its two edge colours.
        float f = hue - (int) hue;
        float sat = Anim.clamp01(s);
        float val = Anim.clamp01(v);
        float p = val * (1 - sat);
        float q = val * (1 - f * sat);
        float t = val * (1 - (1 - f) * sat);
        float r, g, b;
        switch (sector) {
            case 0 -> { r = val; g = t; b = p; }
            case 1 -> { r = q; g = val; b = p; }
            case 2 -> { r = p; g = val; b = t; }
            case 3 -> { r = p; g = q; b = val; }
            case 4 -> { r = t; g = p; b = val; }
            default -> { r = val; g = p; b = q; }
        }
        return 0xFF000000 | (channel(r * 255) << 16) | (channel(g * 255) << 8) | channel(b * 255);
    }

    private static int channel(float v) {
        // Rounds, then clamps, so slight overshoot from float maths cannot spill into a
        // neighbouring channel.
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
