/*
 * Draws a fixed set of small vector icons by composing Canvas primitives around a centre point.
 * draw derives a half-size and a stroke width from the requested size, then each enum case builds
 * its glyph from rects, lines, triangles, quads, discs and arcs in offsets of that half-size, so
 * every icon scales together. Shading is derived from the single colour argument with Theme
 * helpers; SPLIT's second bulb is the one hard-coded colour. The four arrow icons share chevron,
 * which rotates one arm pair by an angle.
 */
package com.ixnorio.client.ui;

/**
 * A library of procedurally drawn glyphs. Every icon is composed from the {@link Canvas}
 * primitives and tinted by one colour.
 */
public final class Icons {
    public enum Icon {
        PLUS, MINUS, LEFT, RIGHT, UP, DOWN, CROSS, COPY, REFRESH, DEPOSIT, CHECK,
        DROP, LIGHT, SHIELD, HELIX, SEED, PAPER, FLASK, THERMO, SEARCH, GRID, WIND,
        BOOK, SPORE, SPLIT, PORTAL
    }

    private Icons() {
    }

    /** Draw {@code icon} centred at ({@code cx},{@code cy}), roughly {@code s} px across. */
    public static void draw(Canvas c, Icon icon, float cx, float cy, float s, int color) {
        // h is the half-size every offset is scaled by, and w the stroke width, never thinner than
        // one pixel: s = 16 gives h = 8 and w = 2.24.
        float h = s * 0.5f;
        float w = Math.max(1f, s * 0.14f);
        switch (icon) {
            case PLUS -> {
                c.rect(cx - h * 0.8f, cy - w / 2, h * 1.6f, w, color);
                c.rect(cx - w / 2, cy - h * 0.8f, w, h * 1.6f, color);
            }
            case MINUS -> c.rect(cx - h * 0.8f, cy - w / 2, h * 1.6f, w, color);
            // Angles follow screen coordinates where y grows downwards, so -π/2 points up and π/2
            // points down.
            case LEFT -> chevron(c, cx, cy, h, w, (float) Math.PI, color);
            case RIGHT -> chevron(c, cx, cy, h, w, 0f, color);
            case UP -> chevron(c, cx, cy, h, w, -(float) Math.PI / 2, color);
            case DOWN -> chevron(c, cx, cy, h, w, (float) Math.PI / 2, color);
            case CROSS -> {
                c.line(cx - h * 0.7f, cy - h * 0.7f, cx + h * 0.7f, cy + h * 0.7f, w, color);
                c.line(cx - h * 0.7f, cy + h * 0.7f, cx + h * 0.7f, cy - h * 0.7f, w, color);
            }
            case COPY -> {
                c.frame(cx - h * 0.85f, cy - h * 0.85f, h * 1.2f, h * 1.2f, w * 0.8f, Theme.fade(color, 0.6f));
                c.frame(cx - h * 0.35f, cy - h * 0.35f, h * 1.2f, h * 1.2f, w * 0.8f, color);
            }
            case REFRESH -> {
                c.arc(cx, cy, h * 0.55f, h * 0.55f + w, -0.62831855f, 4.5553093f, color, color);
                // The arrowhead is placed at the arc's start angle, slightly outside the arc's
                // inner radius, so it caps that end of the arc.
                float ax = cx + Canvas.cos(-0.62831855f) * (h * 0.6f);
                float ay = cy + Canvas.sin(-0.62831855f) * (h * 0.6f);
                c.tri(ax - h * 0.35f, ay - h * 0.1f, color, ax + h * 0.35f, ay - h * 0.1f, color, ax, ay + h * 0.4f, color);
            }
            case DEPOSIT -> {
                c.rect(cx - w / 2, cy - h * 0.9f, w, h * 0.9f, color);
                c.tri(cx - h * 0.45f, cy - h * 0.1f, color, cx + h * 0.45f, cy - h * 0.1f, color, cx, cy + h * 0.35f, color);
                c.rect(cx - h * 0.85f, cy + h * 0.55f, h * 1.7f, w, color);
                c.rect(cx - h * 0.85f, cy + h * 0.1f, w, h * 0.5f, color);
                c.rect(cx + h * 0.85f - w, cy + h * 0.1f, w, h * 0.5f, color);
            }
            case CHECK -> {
                c.line(cx - h * 0.7f, cy, cx - h * 0.2f, cy + h * 0.55f, w * 1.2f, color);
                c.line(cx - h * 0.2f, cy + h * 0.55f, cx + h * 0.75f, cy - h * 0.6f, w * 1.2f, color);
            }
            case DROP -> {
                c.disc(cx, cy + h * 0.25f, h * 0.55f, color, color);
                c.tri(cx - h * 0.5f, cy + h * 0.05f, color, cx + h * 0.5f, cy + h * 0.05f, color, cx, cy - h * 0.85f, color);
            }
            case LIGHT -> {
                c.disc(cx, cy, h * 0.38f, color, color);
                // Eight rays are spaced 45° apart, each running from 0.55h to 0.9h out from the
                // centre.
                for (int i = 0; i < 8; i++) {
                    float a = (float) (Math.PI * 2 * i / 8);
                    c.line(cx + Canvas.cos(a) * h * 0.55f, cy + Canvas.sin(a) * h * 0.55f,
                            cx + Canvas.cos(a) * h * 0.9f, cy + Canvas.sin(a) * h * 0.9f, w * 0.8f, color);
                }
            }
            case SHIELD -> {
                c.quad(cx - h * 0.75f, cy - h * 0.75f, color, cx - h * 0.75f, cy + h * 0.05f, color,
                        cx, cy + h * 0.9f, color, cx, cy - h * 0.9f, color);
                // The right half of the shield uses the same outline mirrored and shaded to 0.7,
                // which gives a two-tone bevel.
                c.quad(cx + h * 0.75f, cy - h * 0.75f, Theme.shade(color, 0.7f), cx, cy - h * 0.9f, Theme.shade(color, 0.7f),
                        cx, cy + h * 0.9f, Theme.shade(color, 0.7f), cx + h * 0.75f, cy + h * 0.05f, Theme.shade(color, 0.7f));
            }
            case HELIX -> {
                // miniature double helix
                int steps = 10;
                for (int i = 0; i < steps; i++) {
                    float t0 = (float) i / steps;
                    float t1 = (float) (i + 1) / steps;
                    float y0 = cy - h + t0 * (h * 2);
                    float y1 = cy - h + t1 * (h * 2);
                    // Lean shifts points sideways in proportion to height, tilting the whole mini
                    // helix diagonally.
                    float lean0 = (t0 - 0.5f) * h * 0.5f;
                    float lean1 = (t1 - 0.5f) * h * 0.5f;
                    float a0 = Canvas.sin(t0 * 9.42f) * h * 0.55f;
                    float a1 = Canvas.sin(t1 * 9.42f) * h * 0.55f;
                    c.line(cx + lean0 + a0, y0, cx + lean1 + a1, y1, w, color);
                    // The second strand mirrors the first about the leaning axis and is faded to
                    // read as the back strand.
                    c.line(cx + lean0 - a0, y0, cx + lean1 - a1, y1, w, Theme.fade(color, 0.55f));
                    // A rung is drawn on every second step, giving five rungs across the ten
                    // steps.
                    if (i % 2 == 1) {
                        c.line(cx + lean0 - a0, y0, cx + lean0 + a0, y0, w * 0.55f, Theme.fade(color, 0.7f));
                    }
                }
            }
            case SEED -> {
                c.disc(cx, cy, h * 0.6f, color, Theme.shade(color, 0.7f));
                c.line(cx - h * 0.25f, cy - h * 0.25f, cx + h * 0.25f, cy + h * 0.25f, w * 0.7f, Theme.shade(color, 0.5f));
            }
            case PAPER -> {
                c.quad(cx - h * 0.6f, cy - h * 0.85f, color, cx - h * 0.6f, cy + h * 0.85f, color,
                        cx + h * 0.6f, cy + h * 0.85f, color, cx + h * 0.6f, cy - h * 0.4f, color);
                // The darker triangle is the folded top-right corner; the following quad fills the
                // page area to the left of that fold.
                c.tri(cx + h * 0.15f, cy - h * 0.85f, Theme.shade(color, 0.6f), cx + h * 0.15f, cy - h * 0.4f,
                        Theme.shade(color, 0.6f), cx + h * 0.6f, cy - h * 0.4f, Theme.shade(color, 0.6f));
                c.quad(cx - h * 0.6f, cy - h * 0.85f, color, cx - h * 0.6f, cy - h * 0.4f, color,
                        cx + h * 0.15f, cy - h * 0.4f, color, cx + h * 0.15f, cy - h * 0.85f, color);
                // text lines
                for (int i = 0; i < 3; i++) {
                    c.rect(cx - h * 0.4f, cy - h * 0.1f + i * h * 0.3f, h * 0.8f, w * 0.6f, Theme.shade(color, 0.55f));
                }
            }
            case FLASK -> {
                c.rect(cx - h * 0.18f, cy - h * 0.9f, h * 0.36f, h * 0.7f, color);
                c.quad(cx - h * 0.18f, cy - h * 0.2f, color, cx - h * 0.75f, cy + h * 0.85f, color,
                        cx + h * 0.75f, cy + h * 0.85f, color, cx + h * 0.18f, cy - h * 0.2f, color);
            }
            case THERMO -> {
                c.round(cx - h * 0.2f, cy - h * 0.9f, h * 0.4f, h * 1.3f, h * 0.2f, color);
                c.disc(cx, cy + h * 0.55f, h * 0.38f, color, color);
            }
            case SEARCH -> {
                c.ring(cx - h * 0.15f, cy - h * 0.15f, h * 0.5f, w, color);
                c.line(cx + h * 0.2f, cy + h * 0.2f, cx + h * 0.8f, cy + h * 0.8f, w * 1.3f, color);
            }
            case GRID -> {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        // Three by three cells of 0.4h with 0.2h gaps span from -0.8h to +0.8h
                        // around the centre.
                        c.rect(cx - h * 0.8f + i * h * 0.6f, cy - h * 0.8f + j * h * 0.6f, h * 0.4f, h * 0.4f, color);
                    }
                }
            }
            case WIND -> {
                for (int i = 0; i < 3; i++) {
                    float yy = cy - h * 0.55f + i * h * 0.55f;
                    // The middle gust is longer than the outer two.
                    float len = h * (i == 1 ? 1.6f : 1.2f);
                    c.line(cx - h * 0.8f, yy, cx - h * 0.8f + len, yy, w, color);
                    // A half-ring at each line's end curls the gust back; its inner and outer
                    // radii straddle the stroke width.
                    c.arc(cx - h * 0.8f + len, yy - h * 0.2f, h * 0.2f - w / 2, h * 0.2f + w / 2, -1.5707964f, 1.5707964f, color, color);
                }
            }
            case BOOK -> {
                c.quad(cx - h * 0.85f, cy - h * 0.7f, color, cx - h * 0.85f, cy + h * 0.75f, color,
                        cx - w / 2, cy + h * 0.9f, color, cx - w / 2, cy - h * 0.55f, color);
                c.quad(cx + w / 2, cy - h * 0.55f, Theme.shade(color, 0.75f), cx + w / 2, cy + h * 0.9f, Theme.shade(color, 0.75f),
                        cx + h * 0.85f, cy + h * 0.75f, Theme.shade(color, 0.75f), cx + h * 0.85f, cy - h * 0.7f, Theme.shade(color, 0.75f));
                for (int i = 0; i < 3; i++) {
                    float yy = cy - h * 0.3f + i * h * 0.3f;
                    c.rect(cx - h * 0.7f, yy, h * 0.5f, w * 0.5f, Theme.shade(color, 0.45f));
                    c.rect(cx + h * 0.2f, yy, h * 0.5f, w * 0.5f, Theme.shade(color, 0.4f));
                }
            }
            case SPORE -> {
                for (int i = 0; i < 7; i++) {
                    float a = (float) (Math.PI * 2 * i / 7);
                    // Odd and even dots alternate between two radii; with seven dots, the last and
                    // first are both on the outer radius and meet side by side.
                    float r = h * (i % 2 == 0 ? 0.65f : 0.4f);
                    c.disc(cx + Canvas.cos(a) * r, cy + Canvas.sin(a) * r, h * 0.16f, color, color);
                }
                c.disc(cx, cy, h * 0.22f, color, color);
            }
            case SPLIT -> {
                c.line(cx, cy + h * 0.9f, cx, cy, w, color);
                c.line(cx, cy, cx - h * 0.6f, cy - h * 0.7f, w, color);
                c.line(cx, cy, cx + h * 0.6f, cy - h * 0.7f, w, color);
                c.disc(cx - h * 0.6f, cy - h * 0.7f, h * 0.2f, color, color);
                // The second bulb always uses a fixed purple regardless of the colour argument,
                // the same purple alleleColor uses for mutation-only alleles.
                c.disc(cx + h * 0.6f, cy - h * 0.7f, h * 0.2f, 0xFFC77DFF, 0xFFC77DFF);
            }
            case PORTAL -> {
                for (int i = 0; i < 8; i++) {
                    float a = (float) (Math.PI * 2 * i / 8);
                    // Each 0.3h square is shifted by half its size, so it is centred on the 0.7h
                    // circle.
                    c.rect(cx + Canvas.cos(a) * h * 0.7f - h * 0.15f, cy + Canvas.sin(a) * h * 0.7f - h * 0.15f,
                            h * 0.3f, h * 0.3f, color);
                }
                // The centre disc uses two fades of the colour, one for the centre and one for the
                // edge.
                c.disc(cx, cy, h * 0.35f, Theme.fade(color, 0.6f), Theme.fade(color, 0.1f));
            }
        }
    }

    /**
     * The tip lies 0.45h ahead of the centre along the angle and the arm base 0.35h behind it,
     * with the arms spread 0.7h to each side perpendicular to it: for angle 0 and h = 8 the tip is
     * at (cx + 3.6, cy) and the arm ends at (cx - 2.8, cy ± 5.6).
     */
    private static void chevron(Canvas c, float cx, float cy, float h, float w, float ang, int color) {
        float ca = Canvas.cos(ang);
        float sa = Canvas.sin(ang);
        // two arms from the tip
        float tipX = cx + ca * h * 0.45f;
        float tipY = cy + sa * h * 0.45f;
        float bx = cx - ca * h * 0.35f;
        float by = cy - sa * h * 0.35f;
        float px = -sa * h * 0.7f;
        float py = ca * h * 0.7f;
        c.line(bx + px, by + py, tipX, tipY, w * 1.2f, color);
        c.line(bx - px, by - py, tipX, tipY, w * 1.2f, color);
    }
}
