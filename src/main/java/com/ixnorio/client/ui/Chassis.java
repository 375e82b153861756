package com.ixnorio.client.ui;

import org.jspecify.annotations.Nullable;

/**
 * The device chrome for panels: the dark faceplate with a dot-matrix grid, the
 * accent-coloured title band, the corner brackets and the opening wipe.
 */
public final class Chassis {
    private Chassis() {}

    /**
     * The ambient cabinet behind every panel: a slow accent halo leaking past
     * the edges and a hard drop shadow seating the unit. Drawn first so the
     * faceplate sits on top of its own glow.
     */
    public static void backdrop(Canvas c, float x, float y, float w, float h, int accent, float time) {
        // Opacity breathes between 0.10 and 0.15 with a 4-second period.
        float breathe = 0.10f + 0.05f * Anim.pulse(time, 0.25f);
        c.haloRect(x, y, w, h, 18.0f, Theme.fade(accent, breathe));
        c.shadowRect(x, y, w, h, 10.0f, 0x90000000);
    }

    /** The standard chassis height carved out for a title band. */
    public static final int HEADER = 16;

    /**
     * The standard panel: faceplate + grid + dust + a tinted grip band on top
     * (with one hairline accent line under it) + scan-lines + brackets.
     * {@code working} turns the status LED green and makes it pulse faster.
     */
    public static void panel(Canvas c, float x, float y, float w, float h, int accent, Icons.@Nullable Icon icon, boolean working, float time, float age) {
        // Faceplate with a gradient bezel ring.
        c.round(x - 1, y - 1, w + 2, h + 2, 4.0f, 0xFF050A0C);
        // Each layer is inset 1 px from the one before, leaving a dark outer rim and a lighter
        // bezel line around the gradient face.
        c.round(x, y, w, h, 3.0f, 0xFF2A454D);
        c.rectV(x + 1, y + 1, w - 2, h - 2, 0xFF16262D, 0xFF0B151A);

        // Dot-matrix grid + a sparse dust field for depth.
        for (float gx = x + 8; gx < x + w - 1; gx += 8) {
            // Vertical grid lines begin below the title band so the grip stays clear.
            c.rect(gx, y + HEADER, 0.5f, h - HEADER - 1, 0x146FE0C8);
        }
        for (float gy = y + HEADER + 8; gy < y + h - 1; gy += 8) {
            c.rect(x + 1, gy, w - 2, 0.5f, 0x146FE0C8);
        }
        // Dust count scales with area; 180 × 90 gives 180 specks. Hashing by index keeps their
        // positions identical every frame, so they do not flicker.
        int dust = (int) (w * h / 90.0f);
        for (int i = 0; i < dust; i++) {
            float px = x + 2 + Anim.hash(i * 7 + 1) * (w - 4);
            float py = y + 2 + Anim.hash(i * 13 + 5) * (h - 4);
            c.rect(px, py, 0.6f, 0.6f, Anim.hash(i) > 0.5f ? 0x0CFFFFFF : 0x18000000);
        }

        // Title band: the accent-tinted grip.
        c.rectV(x + 1, y + 1, w - 2, HEADER - 1, Theme.lerp(0xFF16262D, Theme.shade(accent, 0.35f), 0.35f), 0xFF16262D);
        // Two half-width hairlines fade in toward the middle, peaking at 0.8 opacity in the
        // centre.
        c.rectH(x + 1, y + HEADER - 1, (w - 2) / 2.0f, 0.8f, Theme.fade(accent, 0.0f), Theme.fade(accent, 0.8f));
        c.rectH(x + w / 2.0f, y + HEADER - 1, (w - 2) / 2.0f, 0.8f, Theme.fade(accent, 0.8f), Theme.fade(accent, 0.0f));
        c.glow(true);
        // Additive accent glow spilling 4 px down from the band's lower edge.
        c.rectV(x + 1, y + HEADER - 1, w - 2, 4, Theme.fade(accent, 0.22f), Theme.fade(accent, 0.0f));
        c.glow(false);
        c.rect(x + 2, y + 1, w - 4, 0.6f, 0x40FFFFFF); // top gloss highlight

        // Header chrome: the emblem + the device status LED.
        if (icon != null) {
            Icons.draw(c, icon, x + 10, y + 8, 9, accent);
        }
        Instruments.led(c, x + w - 9, y + 8, working ? 0xFF5CE08A : Theme.shade(accent, 0.5f), true, time * (working ? 3.0f : 0.6f));

        // Live instrument wash over the body + crisp brackets + a soft bloom.
        Instruments.scanlines(c, x + 1, y + HEADER, w - 2, h - HEADER - 1, time);
        // The bracket length grows from 4 to 10 over 0.45 s, briefly overshooting before it
        // settles.
        float grow = Anim.easeOutBack(age / 0.45f);
        Instruments.brackets(c, x - 2, y - 2, w + 4, h + 4, 4 + 6 * grow, 1.2f, Theme.fade(accent, 0.9f));
        c.glow(true);
        Instruments.brackets(c, x - 3, y - 3, w + 6, h + 6, 5 + 6 * grow, 2.4f, Theme.fade(accent, 0.25f));
        c.glow(false);
    }

    /**
     * The "opening" beat: for the first half-second everything below a wipe
     * line is covered by an opaque void sheet while the line sweeps down like a
     * shutter. Draw this LAST, over contents, so the content is hidden and then
     * revealed as the wipe passes.
     */
    public static void opening(Canvas c, float x, float y, float w, float h, int accent, float age) {
        // The wipe lasts 0.5 s; afterwards nothing is drawn.
        float t = age / 0.5f;
        if (t >= 1.0f) {
            return;
        }
        // The edge eases from the top to the bottom, decelerating as it arrives.
        float sweepY = y + h * Anim.easeOutCubic(t);
        // Cover everything below the wipe line in void.
        if (sweepY < y + h) {
            c.rect(x, sweepY, w, (y + h) - sweepY, Theme.fade(0xFF0B151A, 0.98f));
        }
        // The leading edge: a bright accent shutter with a white-hot core.
        c.glow(true);
        // The shutter's brightness falls linearly with t, so it vanishes exactly as the wipe ends.
        c.rectV(x - 6, sweepY - 10, w + 12, 10, Theme.fade(accent, 0.0f), Theme.fade(accent, 0.55f * (1.0f - t)));
        c.rect(x - 6, sweepY - 0.5f, w + 12, 1.2f, Theme.withAlpha(0xFFFFFF, 0.9f * (1.0f - t)));
        c.glow(false);
    }
}
