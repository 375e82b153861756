package com.ixnorio.client.ui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.Arrays;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * A per-primitive vertex collector layered over the virtual {@link
 * GuiGraphicsExtractor}, for gradients, discs, arcs, soft glow and ring gauges.
 * {@code Canvas} accumulates positions and colours, mapped through the current
 * pose (so the screen scale still applies), and flushes them to the GUI buffer
 * as a {@link Mesh} — either the flat or the additive glow pipeline depending
 * on {@link #glow}.
 *
 * <p>Call {@link #flush()} before anything that draws immediately (text) so
 * painter's order is preserved.
 */
public final class Canvas {

    private static final float TAU = (float) (Math.PI * 2);

    private final GuiGraphicsExtractor g;

    /**
     * Two floats per vertex against one colour, so xy stays exactly twice the length of colors;
     * emit doubles both together to keep that ratio.
     */
    private float[] xy = new float[1024];
    private int[] colors = new int[512];
    private int vertices;

    private boolean glow;
    /** Master opacity multiplier folded into every emitted colour (tail fades). */
    private float alpha = 1.0f;

    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    public Canvas(GuiGraphicsExtractor g) {
        this.g = g;
        resetBounds();
    }

    public GuiGraphicsExtractor g() {
        return g;
    }

    /** Global opacity for everything emitted until changed (0..1). */
    public Canvas alpha(float a) {
        this.alpha = Anim.clamp01(a);
        return this;
    }

    public float alpha() {
        return alpha;
    }

    /** Switch to the additive glow pipeline for following primitives. */
    public Canvas glow(boolean on) {
        // A mesh carries one pipeline, so pending vertices are flushed under the old mode before
        // switching.
        if (on != glow) {
            flush();
            glow = on;
        }
        return this;
    }

    // --- mesh assembly ------------------------------------------------------

    public void flush() {
        if (vertices == 0) {
            return;
        }
        // Floor and ceil so the integer bounds fully cover fractional vertices; the max(1, …)
        // below keeps a zero-width or zero-height batch from producing an empty rectangle.
        int x0 = (int) Math.floor(minX);
        int y0 = (int) Math.floor(minY);
        int x1 = (int) Math.ceil(maxX);
        int y1 = (int) Math.ceil(maxY);
        ScreenRectangle bounds = new ScreenRectangle(x0, y0, Math.max(1, x1 - x0), Math.max(1, y1 - y0));

        ScreenRectangle scissor = g.peekScissorStack();
        if (scissor != null) {
            // Intersection yields null when the batch lies wholly outside the scissor; the
            // vertices are then dropped, not kept for later.
            bounds = scissor.intersection(bounds);
        }
        if (bounds != null) {
            RenderPipeline pipeline = glow ? UiPipelines.GUI_GLOW : RenderPipelines.GUI;
            g.submitGuiElementRenderState(new Mesh(
                    pipeline,
                    Arrays.copyOf(xy, vertices * 2),
                    Arrays.copyOf(colors, vertices),
                    vertices,
                    scissor,
                    bounds));
        }
        // Cleared whether or not a mesh was submitted, so off-scissor vertices never leak into the
        // next batch.
        vertices = 0;
        resetBounds();
    }

    /**
     * Clip subsequent primitives to this screen rectangle. Flushes first, so
     * only what is emitted afterwards is clipped.
     */
    public void scissor(int x0, int y0, int x1, int y1) {
        flush();
        g.enableScissor(x0, y0, x1, y1);
    }

    /** Ends the current scissor region, flushing what was clipped by it. */
    public void endScissor() {
        flush();
        g.disableScissor();
    }

    private void resetBounds() {
        // Inverted sentinels, so the first emitted vertex sets both min and max.
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
    }

    private void emit(float tx, float ty, int color) {
        // Checking xy alone is enough because colors always has half its length.
        if (vertices * 2 + 2 > xy.length) {
            xy = Arrays.copyOf(xy, xy.length * 2);
            colors = Arrays.copyOf(colors, colors.length * 2);
        }
        xy[vertices * 2] = tx;
        xy[vertices * 2 + 1] = ty;
        // Opacity is baked in per vertex at emit time, so changing alpha mid-batch affects only
        // later primitives; the fade is skipped at full opacity.
        colors[vertices] = alpha < 1.0f ? Theme.fade(color, alpha) : color;
        vertices++;

        minX = Math.min(minX, tx);
        minY = Math.min(minY, ty);
        maxX = Math.max(maxX, tx);
        maxY = Math.max(maxY, ty);
    }

    /**
     * Emit a filled quad. Corners are given in virtual space with colours; each
     * is mapped through the pose, then the four vertices are emitted in an order
     * that keeps the same winding whatever the pose does to the corners.
     */
    public void quad(float x0, float y0, int c0, float x1, float y1, int c1, float x2, float y2, int c2, float x3, float y3, int c3) {
        Matrix3x2fStack stack = g.pose();
        // Affine 2D transform: x' = m00·x + m10·y + m20, y' = m01·x + m11·y + m21.
        float ax = stack.m00 * x0 + stack.m10 * y0 + stack.m20;
        float ay = stack.m01 * x0 + stack.m11 * y0 + stack.m21;
        float bx = stack.m00 * x1 + stack.m10 * y1 + stack.m20;
        float by = stack.m01 * x1 + stack.m11 * y1 + stack.m21;
        float cx = stack.m00 * x2 + stack.m10 * y2 + stack.m20;
        float cy = stack.m01 * x2 + stack.m11 * y2 + stack.m21;
        float dx = stack.m00 * x3 + stack.m10 * y3 + stack.m20;
        float dy = stack.m01 * x3 + stack.m11 * y3 + stack.m21;

        // Shoelace: the sign of the signed area (A->B->C->D) gives the winding;
        // positive area is emitted reversed so every quad winds the same way.
        float area = (ax * by - bx * ay) + (bx * cy - cx * by) + (cx * dy - dx * cy) + (dx * ay - ax * dy);
        // Zero area, as in a collapsed triangle or quad, takes this branch.
        if (area <= 0.0f) {
            emit(ax, ay, c0);
            emit(bx, by, c1);
            emit(cx, cy, c2);
            emit(dx, dy, c3);
        } else {
            emit(ax, ay, c0);
            emit(dx, dy, c3);
            emit(cx, cy, c2);
            emit(bx, by, c1);
        }
    }

    /** A triangle, emitted as a quad with the last corner doubled. */
    public void tri(float x0, float y0, int c0, float x1, float y1, int c1, float x2, float y2, int c2) {
        // The doubled corner collapses one half of the quad to zero area.
        quad(x0, y0, c0, x1, y1, c1, x2, y2, c2, x2, y2, c2);
    }

    public void rect(float x, float y, float w, float h, int color) {
        quad(x, y, color, x, y + h, color, x + w, y + h, color, x + w, y, color);
    }

    /** Vertical gradient: colour fades from {@code top} to {@code bottom}. */
    public void rectV(float x, float y, float w, float h, int top, int bottom) {
        quad(x, y, top, x, y + h, bottom, x + w, y + h, bottom, x + w, y, top);
    }

    /** Horizontal gradient: colour fades from {@code left} to {@code right}. */
    public void rectH(float x, float y, float w, float h, int left, int right) {
        quad(x, y, left, x, y + h, left, x + w, y + h, right, x + w, y, right);
    }

    public void frame(float x, float y, float w, float h, float t, int color) {
        rect(x, y, w, t, color);
        rect(x, y + h - t, w, t, color);
        // Side bars are shortened by 2t so they do not overlap the top and bottom bars;
        // overlapping translucent strips would blend twice at the corners.
        rect(x, y + t, t, h - t * 2, color);
        rect(x + w - t, y + t, t, h - t * 2, color);
    }

    /** A line of {@code width} thickness between two points. */
    public void line(float x0, float y0, float x1, float y1, float width, int color) {
        line(x0, y0, x1, y1, width, color, color);
    }

    public void line(float x0, float y0, float x1, float y1, float width, int c0, int c1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // A zero-length segment has no direction to take a normal from, so nothing is drawn.
        if (len < 1e-4f) {
            return;
        }
        // Unit perpendicular scaled to half the width on each side; a horizontal line of width 2
        // offsets its corners by ±1 in y.
        float nx = -dy / len * width * 0.5f;
        float ny = dx / len * width * 0.5f;
        quad(x0 + nx, y0 + ny, c0, x0 - nx, y0 - ny, c0, x1 - nx, y1 - ny, c1, x1 + nx, y1 + ny, c1);
    }

    public void polyline(float[] points, int count, float width, int color) {
        // count is the number of points, not floats; points needs 2·count entries, and fewer than
        // two points draws nothing.
        for (int i = 0; i + 1 < count; i++) {
            line(points[i * 2], points[i * 2 + 1], points[i * 2 + 2], points[i * 2 + 3], width, color);
        }
    }

    /** A dashed line whose gaps slide with {@code phase}. */
    public void dashed(float x0, float y0, float x1, float y1, float width, float dash, float gap, float phase, int color) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 1e-4f) {
            return;
        }
        float step = dash + gap;
        // Double modulo keeps negative phases in range, putting start in (−step, 0]; dash 4, gap
        // 2, phase 7 gives start −1. dash + gap must be positive for the loop to advance.
        float start = -((phase % step) + step) % step;
        for (float s = start; s < len; s += step) {
            // The first dash may begin before the line; it is clipped to 0 here and to len on the
            // next line.
            float a = Math.max(0.0f, s);
            float b = Math.min(len, s + dash);
            if (b > a) {
                line(x0 + dx * a / len, y0 + dy * a / len, x0 + dx * b / len, y0 + dy * b / len, width, color);
            }
        }
    }

    // --- curves -------------------------------------------------------------

    private static int segmentsFor(float r) {
        // About 2.2 segments per pixel of radius, clamped to 12..96; r = 10 gives 22, and r = 50
        // hits the cap.
        return Math.max(12, Math.min(96, (int) (r * 2.2f)));
    }

    /** A filled disc; the center is {@code center}, the rim {@code edge}. */
    public void disc(float cx, float cy, float r, int center, int edge) {
        int segments = segmentsFor(r);
        for (int i = 0; i < segments; i++) {
            float a0 = TAU * i / segments;
            float a1 = TAU * (i + 1) / segments;
            // Each wedge is a quad with the centre doubled, giving one triangle from the centre to
            // the rim.
            quad(cx, cy, center, cx + cos(a0) * r, cy + sin(a0) * r, edge, cx + cos(a1) * r, cy + sin(a1) * r, edge, cx, cy, center);
        }
    }

    /** A filled annulus / arc from angle {@code a0} to {@code a1} (radians). */
    public void arc(float cx, float cy, float r0, float r1, float a0, float a1, int inner, int outer) {
        // Scales the full-circle count by the fraction of a turn covered; a quarter arc with r1 =
        // 20 gets ceil(0.25 · 44) = 11, and never fewer than 2.
        int segments = Math.max(2, (int) Math.ceil(Math.abs(a1 - a0) / TAU * segmentsFor(r1)));
        for (int i = 0; i < segments; i++) {
            float s0 = a0 + (a1 - a0) * i / segments;
            float s1 = a0 + (a1 - a0) * (i + 1) / segments;
            quad(
                    cx + cos(s0) * r0, cy + sin(s0) * r0, inner,
                    cx + cos(s0) * r1, cy + sin(s0) * r1, outer,
                    cx + cos(s1) * r1, cy + sin(s1) * r1, outer,
                    cx + cos(s1) * r0, cy + sin(s1) * r0, inner);
        }
    }

    /** An arc whose colour sweeps from {@code from} to {@code to} along its length. */
    public void arcSweep(float cx, float cy, float r0, float r1, float a0, float a1, int from, int to) {
        int segments = Math.max(2, (int) Math.ceil(Math.abs(a1 - a0) / TAU * segmentsFor(r1)));
        for (int i = 0; i < segments; i++) {
            // Colour is sampled at each segment boundary, so adjacent segments share their edge
            // colour and the sweep has no steps.
            float t0 = i / (float) segments;
            float t1 = (i + 1) / (float) segments;
            float s0 = a0 + (a1 - a0) * t0;
            float s1 = a0 + (a1 - a0) * t1;
            int c0 = Theme.lerp(from, to, t0);
            int c1 = Theme.lerp(from, to, t1);
            quad(
                    cx + cos(s0) * r0, cy + sin(s0) * r0, c0,
                    cx + cos(s0) * r1, cy + sin(s0) * r1, c0,
                    cx + cos(s1) * r1, cy + sin(s1) * r1, c1,
                    cx + cos(s1) * r0, cy + sin(s1) * r0, c1);
        }
    }

    /** A full ring (annulus) with constant colour. */
    public void ring(float cx, float cy, float r, float width, int color) {
        // The band is centred on r, extending half the width inward and half outward.
        arc(cx, cy, r - width * 0.5f, r + width * 0.5f, 0.0f, TAU, color, color);
    }

    /** A soft, additive radial bloom — the cheap "neon glow" primitive. */
    public void bloom(float cx, float cy, float r, int color) {
        // The caller's mode is restored afterwards; each change flushes the pending batch.
        boolean was = glow;
        glow(true);
        // The rim keeps the RGB with alpha zeroed, so the disc fades out only in opacity toward
        // the edge.
        disc(cx, cy, r, color, color & 0x00FFFFFF);
        glow(was);
    }

    /** Outward glow ring around a rectangle, fading over {@code spread} px. */
    public void haloRect(float x, float y, float w, float h, float spread, int color) {
        boolean was = glow;
        glow(true);
        // Same RGB with zero alpha, so each gradient changes opacity only, not hue.
        int clear = color & 0x00FFFFFF;
        rectV(x, y - spread, w, spread, clear, color);
        rectV(x, y + h, w, spread, color, clear);
        rectH(x - spread, y, spread, h, clear, color);
        rectH(x + w, y, spread, h, color, clear);
        // With y pointing down, angle π is left and 1.5π is up, so the top-left corner sweeps
        // π..1.5π; the others follow clockwise.
        corner(x, y, spread, (float) Math.PI, color, clear);
        corner(x + w, y, spread, (float) (Math.PI * 1.5), color, clear);
        corner(x + w, y + h, spread, 0.0f, color, clear);
        corner(x, y + h, spread, (float) (Math.PI * 0.5), color, clear);
        glow(was);
    }

    /** Soft dark drop shadow under a rectangle (standard alpha blending). */
    public void shadowRect(float x, float y, float w, float h, float spread, int color) {
        boolean was = glow;
        glow(false);
        int clear = color & 0x00FFFFFF;
        rectV(x, y - spread, w, spread, clear, color);
        rectV(x, y + h, w, spread, color, clear);
        rectH(x - spread, y, spread, h, clear, color);
        rectH(x + w, y, spread, h, color, clear);
        corner(x, y, spread, (float) Math.PI, color, clear);
        corner(x + w, y, spread, (float) (Math.PI * 1.5), color, clear);
        corner(x + w, y + h, spread, 0.0f, color, clear);
        corner(x, y + h, spread, (float) (Math.PI * 0.5), color, clear);
        glow(was);
    }

    private void corner(float cx, float cy, float r, float start, int center, int edge) {
        // A fixed 6 segments per quarter circle, independent of radius.
        int segments = 6;
        for (int i = 0; i < segments; i++) {
            float a0 = start + (float) (Math.PI * 0.5) * i / segments;
            float a1 = start + (float) (Math.PI * 0.5) * (i + 1) / segments;
            quad(cx, cy, center, cx + cos(a0) * r, cy + sin(a0) * r, edge, cx + cos(a1) * r, cy + sin(a1) * r, edge, cx, cy, center);
        }
    }

    /** A rounded-corner filled rect. */
    public void round(float x, float y, float w, float h, float r, int color) {
        // Caps the radius at half the shorter side; w = 10, h = 4, r = 5 gives r = 2.
        r = Math.min(r, Math.min(w, h) * 0.5f);
        // Full-height centre column, two side strips between the corners, then quarter discs fill
        // the four corners.
        rect(x + r, y, w - r * 2, h, color);
        rect(x, y + r, r, h - r * 2, color);
        rect(x + w - r, y + r, r, h - r * 2, color);
        corner(x + r, y + r, r, (float) Math.PI, color, color);
        corner(x + w - r, y + r, r, (float) (Math.PI * 1.5), color, color);
        corner(x + w - r, y + h - r, r, 0.0f, color, color);
        corner(x + r, y + h - r, r, (float) (Math.PI * 0.5), color, color);
    }

    /** A filled convex star/radar polygon: points share one colour with a center. */
    public void fan(float cx, float cy, float[] points, int count, int center, int edge) {
        for (int i = 0; i < count; i++) {
            // Wraps the last point back to the first to close the outline; the points must form a
            // convex shape around the centre.
            int j = (i + 1) % count;
            quad(cx, cy, center, points[i * 2], points[i * 2 + 1], edge, points[j * 2], points[j * 2 + 1], edge, cx, cy, center);
        }
    }

    /**
     * Animated diagonal stripes clipped to the rect. The leading edge travels
     * with {@code phase} (pixels).
     */
    public void stripes(float x, float y, float w, float h, float period, float phase, int a, int b) {
        // Background colour first; stripes in colour a are drawn over it.
        rect(x, y, w, h, b);
        float half = period * 0.5f;
        // Normalised into [0, period) so negative phases still scroll smoothly.
        float offset = ((phase % period) + period) % period;
        // Each stripe is a parallelogram; clip its top & bottom edges to the rect.
        for (float s = -h - period + offset; s < w; s += period) {
            float leftTop = x + s + h;
            float rightTop = x + s + half + h;
            float leftBot = x + s;
            float rightBot = x + s + half;
            // Clip to x bounds by nudging endpoints (cheap and good enough here).
            float l0 = Math.max(x, leftBot);
            float l1 = Math.min(x + w, rightTop);
            if (l1 <= x || l0 >= x + w) {
                continue;
            }
            quad(
                    clamp(leftTop, x, x + w), y, a,
                    clamp(leftBot, x, x + w), y + h, a,
                    clamp(rightBot, x, x + w), y + h, a,
                    clamp(rightTop, x, x + w), y, a);
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    // --- text ---------------------------------------------------------------

    /**
     * Text is skipped while the canvas is almost fully transparent; text is not
     * part of the mesh, so it is gated by opacity here.
     */
    private boolean textVisible() {
        // Below about 4% opacity text is skipped entirely rather than drawn faint.
        return alpha > 0.04f;
    }

    public void text(Font font, Component text, float x, float y, int color) {
        text(font, text, x, y, color, false);
    }

    public void text(Font font, Component text, float x, float y, int color, boolean shadow) {
        if (!textVisible()) {
            return;
        }
        // Flushes the mesh so shapes emitted earlier stay behind this text.
        flush();
        // Text is placed on whole pixels.
        g.text(font, text, Math.round(x), Math.round(y), Theme.fade(color, alpha), shadow);
    }

    public void text(Font font, String text, float x, float y, int color) {
        text(font, Component.literal(text), x, y, color, false);
    }

    /** Scaled text via the pose, so any size works without a bitmap font. */
    public void text(Font font, Component text, float x, float y, float scale, int color) {
        if (!textVisible()) {
            return;
        }
        flush();
        // Push and pop keep the translate and scale from leaking into later primitives; scaling
        // happens around (x, y).
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.text(font, text, 0, 0, Theme.fade(color, alpha), false);
        g.pose().popMatrix();
    }

    public void centered(Font font, Component text, float cx, float y, int color) {
        // Float division keeps odd widths centred to the half pixel.
        text(font, text, cx - font.width(text) / 2.0f, y, color);
    }

    public void centered(Font font, Component text, float cx, float y, float scale, int color) {
        text(font, text, cx - font.width(text) * scale / 2.0f, y, scale, color);
    }

    public void right(Font font, Component text, float rx, float y, int color) {
        text(font, text, rx - font.width(text), y, color);
    }

    public void right(Font font, Component text, float rx, float y, float scale, int color) {
        text(font, text, rx - font.width(text) * scale, y, scale, color);
    }

    /** Layered bloom text: a few wide low-alpha glow passes behind a crisp fill. */
    public void glowText(Font font, Component text, float x, float y, int color, int glowColor) {
        int w = font.width(text);
        float cy = y + 3.5f;
        // Five blooms spaced evenly from the left edge to the right edge of the text.
        for (int i = 0; i <= 4; i++) {
            bloom(x + w * i / 4.0f, cy, 7.0f, Theme.fade(glowColor, 0.1f));
        }
        int edge = Theme.fade(glowColor, 0.55f);
        // Four one-pixel offset copies form an outline; the crisp fill is drawn last on top.
        text(font, text, x - 1, y, edge);
        text(font, text, x + 1, y, edge);
        text(font, text, x, y - 1, edge);
        text(font, text, x, y + 1, edge);
        text(font, text, x, y, color);
    }

    // --- trig ---------------------------------------------------------------

    public static float cos(float a) {
        return (float) Math.cos(a);
    }

    public static float sin(float a) {
        return (float) Math.sin(a);
    }
}
