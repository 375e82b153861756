package com.ixnorio.world;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lightweight rolling-window server-tick timing.
 *
 * <p>Subsystems call {@link #record} with their measured cost; {@link #endTick()} rolls the
 * accumulators into a fixed-size window per subsystem, from which smoothed figures are read.
 * All access is synchronized; readers get a fresh map snapshot.</p>
 */
public final class TickStats {

    /** Subsystem keys, in display order. */
    public static final String GROWTH = "growth+soil",
            POLLINATION = "pollination", BLIGHT = "blight", CLIMATE = "climate",
            WIND = "wind", ASYNC_APPLY = "async-apply";

    /** Rolling window depth in ticks (20 TPS → ~10 s of history). */
    public static final int WINDOW = 200;

    /**
     * Per-subsystem accumulator for the tick in progress plus a ring buffer of past tick totals.
     */
    private static final class Series {
        long current;
        int currentItems;
        final long[] window = new long[WINDOW];
        int head;
        int filled;
        int last;
        int lastItems;

        void roll() {
            window[head] = current;
            head = (head + 1) % WINDOW;
            filled = Math.min(WINDOW, filled + 1);
            // Saturates at Integer.MAX_VALUE instead of wrapping to a negative value.
            last = (int) Math.min(Integer.MAX_VALUE, current);
            lastItems = currentItems;
            current = 0;
            currentItems = 0;
        }

        /**
         * The ring order does not matter for sum and max, so only the first filled slots are read;
         * once full, all WINDOW slots count.
         */
        double average() {
            if (filled == 0) return 0;
            long sum = 0;
            for (int i = 0; i < filled; i++) sum += window[i];
            return (double) sum / filled;
        }

        long peak() {
            long max = 0;
            for (int i = 0; i < filled; i++) max = Math.max(max, window[i]);
            return max;
        }
    }

    /** Per-subsystem snapshot in nanoseconds: last tick, window average, window peak, last item count. */
    public record Figures(long last, double average, long peak, int items) {}

    /**
     * LinkedHashMap keeps the display order from the static block; unknown keys added later go
     * after them.
     */
    private static final Map<String, Series> SERIES = new LinkedHashMap<>();
    static {
        for (String key : new String[] {GROWTH, POLLINATION, BLIGHT, CLIMATE, WIND, ASYNC_APPLY}) {
            SERIES.put(key, new Series());
        }
    }

    private TickStats() {
    }

    /** Adds nanoseconds of measured work to the current tick's accumulator. */
    public static synchronized void record(String subsystem, long nanos) {
        // An unknown subsystem name gets a new series on first use instead of failing.
        SERIES.computeIfAbsent(subsystem, k -> new Series()).current += nanos;
    }

    /** Adds nanoseconds and the number of items that work considered (donors, crops, blocks…). */
    public static synchronized void record(String subsystem, long nanos, int items) {
        Series series = SERIES.computeIfAbsent(subsystem, k -> new Series());
        series.current += nanos;
        series.currentItems += items;
    }

    /** Rolls every accumulator at the end of a server tick. */
    public static synchronized void endTick() {
        // Must be called once per server tick; otherwise one window slot covers several ticks.
        for (Series series : SERIES.values()) series.roll();
    }

    /** Fresh snapshot in stable display order. */
    public static synchronized Map<String, Figures> figures() {
        // Copies into a new map so callers never hold the synchronized internal state.
        Map<String, Figures> out = new LinkedHashMap<>();
        SERIES.forEach((key, series) -> out.put(key, new Figures(
                series.last, series.average(), series.peak(),
                series.lastItems)));
        return out;
    }
}
