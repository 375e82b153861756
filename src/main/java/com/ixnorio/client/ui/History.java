/*
 * Keeps the most recent samples in a fixed float array used as a circular buffer and draws them as
 * a right-aligned filled line graph. push overwrites the oldest slot once the buffer is full, and
 * get reindexes from the oldest retained sample so draw can walk them in time order.
 */
package com.ixnorio.client.ui;

/** A fixed-capacity ring buffer of samples for sparklines. */
public final class History {
    private final float[] samples;
    private int size;
    private int head;

    public History(int capacity) {
        this.samples = new float[capacity];
    }

    public void push(float value) {
        samples[head] = value;
        head = (head + 1) % samples.length;
        // The size saturates at capacity, while head keeps wrapping and overwriting the oldest
        // sample.
        size = Math.min(size + 1, samples.length);
    }

    public int size() {
        return size;
    }

    /** Sample {@code i} ordered oldest → newest. */
    public float get(int i) {
        // Start is the oldest slot: with capacity 4, head 1 and size 4, start is 1, so get(0)
        // reads index 1 and get(3) reads index 0.
        int start = (head - size + samples.length) % samples.length;
        return samples[(start + i) % samples.length];
    }

    /** Draw the series as a filled, glowing line graph into the given box. */
    public void draw(Canvas c, float x, float y, float w, float h, float min, float max, int color) {
        if (size < 2) {
            return;
        }
        // The floor keeps the division finite when max equals min.
        float range = Math.max(1e-4f, max - min);
        // The step comes from capacity, not size, so a partly filled history sits at the right
        // edge and grows leftwards as samples arrive.
        float step = w / (samples.length - 1);
        float startX = x + w - step * (size - 1);
        float px = 0;
        float py = 0;
        int fillTop = Theme.fade(color, 0.35f);
        int fillBot = Theme.fade(color, 0.0f);
        for (int i = 0; i < size; i++) {
            float v = Anim.clamp01((get(i) - min) / range);
            float sx = startX + step * i;
            float sy = y + h - v * h;
            if (i > 0) {
                c.quad(px, py, fillTop, px, y + h, fillBot, sx, y + h, fillBot, sx, sy, fillTop);
                c.line(px, py, sx, sy, 1.1f, color);
            }
            px = sx;
            py = sy;
        }
        c.bloom(px, py, 4f, Theme.fade(color, 0.8f));
        c.disc(px, py, 1.2f, 0xFFFFFFFF, color);
    }
}
