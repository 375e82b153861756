package com.ixnorio.world;

import com.ixnorio.Cultivar;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Runs heavy analysis off the server thread.
 *
 * <p>A job is a supplier that reads a frozen snapshot and does the number crunching on a worker,
 * and a consumer that is handed only the result and applies it back on the server thread. Shared
 * state is never touched from the worker.</p>
 *
 * <p>Results are never applied inside the job itself. They are queued and drained a bounded amount per
 * tick, so one batch of completed work cannot stall a frame any more than its own cost would have.</p>
 */
public final class AsyncWork {

    private static final AtomicInteger THREAD_ID = new AtomicInteger();

    /**
     * Daemon threads keep workers from holding the process open at exit; lower priority favours
     * the server thread.
     */
    private static final ThreadFactory FACTORY = runnable -> {
        final Thread thread = new Thread(runnable, "Cultivar-Worker-" + THREAD_ID.incrementAndGet());
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    };

    private static ExecutorService executor;
    /** Results waiting for the server thread. */
    private static final ConcurrentLinkedQueue<Runnable> RESULTS = new ConcurrentLinkedQueue<>();
    private static final AtomicInteger PENDING = new AtomicInteger();
    /** Incremented by {@link #shutdown()} so results from a previous world are dropped, not applied. */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    /** Completed jobs applied per tick. Their *cost* is already paid; this only bounds the apply frame. */
    private static final int MAX_APPLIES_PER_TICK = 64;

    private AsyncWork() {
    }

    /**
     * Synchronized so concurrent submits and shutdown agree on one executor; a fresh pool is made
     * lazily after shutdown.
     */
    private static synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            // Two worker threads; the jobs are independent of each other.
            executor = Executors.newFixedThreadPool(2, FACTORY);
        }
        return executor;
    }

    /**
     * Runs {@code job} off-thread and hands its result to {@code apply} back on the server thread.
     *
     * <p>{@code job} must be a pure read of an immutable snapshot. {@code apply} runs once, later,
     * from {@link #drain}. A result that completes after the world has changed is dropped rather than
     * applied to state that no longer exists.</p>
     */
    public static <T> void submit(final String name, final Supplier<T> job, final Consumer<T> apply) {
        // Counted before the job runs so pending() includes queued and in-flight work.
        PENDING.incrementAndGet();
        // Captured at submit time; comparing it later drops results from a world that has since
        // shut down.
        final int generation = GENERATION.get();
        executor().execute(() -> {
            try {
                final T result = job.get();
                // Checked both here and when the result is applied, because shutdown can happen
                // between queueing and draining.
                if (generation != GENERATION.get()) {
                    return; // shut down while we were working
                }
                RESULTS.add(() -> {
                    if (generation == GENERATION.get()) {
                        apply.accept(result);
                    }
                });
            } catch (final RuntimeException e) {
                Cultivar.LOGGER.error("Cultivar async job '{}' failed", name, e);
                // A dropped-generation result returns without decrementing, but shutdown resets
                // the counter to zero anyway.
                PENDING.decrementAndGet(); // no apply runnable queued, so nothing else will
            }
        });
    }

    /** Applies completed results on the server thread, within a budget. Called once per server tick. */
    public static void drain() {
        final long start = System.nanoTime();
        int applied = 0;
        Runnable next;
        // Stops at 64 applies; any leftover results wait for the next tick.
        while (applied < MAX_APPLIES_PER_TICK && (next = RESULTS.poll()) != null) {
            try {
                next.run();
            } catch (final RuntimeException e) {
                Cultivar.LOGGER.error("Cultivar async result failed to apply", e);
            }
            // Decremented even when apply throws or is skipped for a stale generation, since each
            // queued runnable counts once.
            PENDING.decrementAndGet();
            applied++;
        }
        if (applied > 0) {
            TickStats.record("async-apply", System.nanoTime() - start);
        }
    }

    public static int pending() {
        return PENDING.get();
    }

    /**
     * Bumps the generation before clearing, so a worker finishing mid-shutdown sees the new value
     * and drops its result.
     */
    public static synchronized void shutdown() {
        GENERATION.incrementAndGet();
        if (executor != null) {
            // Interrupts running jobs; a job that ignores interruption may still finish, and the
            // generation check discards its result.
            executor.shutdownNow();
            executor = null;
        }
        RESULTS.clear();
        PENDING.set(0);
    }
}
