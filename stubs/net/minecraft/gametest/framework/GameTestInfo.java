// Stand-in for Minecraft's GameTestInfo: one running test, its clock, its scheduled checks and its result.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class GameTestInfo {
    public enum Status { NOT_STARTED, RUNNING, SUCCEEDED, FAILED }

    private record Task(long dueTick, Runnable action) {}

    private final Identifier id;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int maxTicks;
    private final GameTestHelper helper;
    private final List<Task> tasks = new ArrayList<>();
    private final List<ServerPlayer> mockPlayers = new ArrayList<>();
    private long tick;
    private Status status = Status.NOT_STARTED;
    private @Nullable String error;
    private @Nullable Throwable cause;

    public GameTestInfo(Identifier id, ServerLevel level, BlockPos origin, int maxTicks) {
        this.id = id;
        this.level = level;
        this.origin = origin.immutable();
        this.maxTicks = maxTicks;
        this.helper = new GameTestHelper(this);
    }

    public Identifier id() { return id; }
    public ServerLevel getLevel() { return level; }
    public BlockPos origin() { return origin; }
    public long getTick() { return tick; }
    public Status status() { return status; }
    public @Nullable String error() { return error; }
    /** The unexpected exception that failed the test, if it was not a failed check. */
    public @Nullable Throwable cause() { return cause; }
    public GameTestHelper helper() { return helper; }

    public boolean isDone() {
        return status == Status.SUCCEEDED || status == Status.FAILED;
    }

    /** Runs the test function; a failed check thrown from it fails the test. */
    public void start(Consumer<GameTestHelper> function) {
        status = Status.RUNNING;
        try {
            function.accept(helper);
        } catch (Throwable t) {
            fail(t);
        }
    }

    /** One game tick for this test: runs the checks that are due, then times out if the budget is spent. */
    public void tick() {
        if (isDone()) return;
        tick++;
        List<Task> due = new ArrayList<>();
        for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
            Task task = it.next();
            if (task.dueTick() <= tick) {
                due.add(task);
                it.remove();
            }
        }
        for (Task task : due) {
            if (isDone()) return;
            try {
                task.action().run();
            } catch (Throwable t) {
                fail(t);
            }
        }
        if (!isDone() && tick >= maxTicks) {
            fail("timed out after " + maxTicks + " ticks without succeeding");
        }
    }

    void addMockPlayer(ServerPlayer player) {
        mockPlayers.add(player);
    }

    /** Logs out the server players the test made, once it is done. */
    public void cleanUp() {
        for (ServerPlayer player : mockPlayers) {
            if (level.getServer().getPlayerList().getPlayers().contains(player)) {
                level.getServer().getPlayerList().remove(player);
            }
        }
        mockPlayers.clear();
    }

    void schedule(long delay, Runnable action) {
        tasks.add(new Task(tick + delay, action));
    }

    void succeed() {
        // The first result is kept.
        if (!isDone()) status = Status.SUCCEEDED;
    }

    void fail(String message) {
        if (isDone()) return;
        status = Status.FAILED;
        error = message;
        tasks.clear();
    }

    void fail(Throwable t) {
        if (isDone()) return;
        if (!(t instanceof GameTestAssertException)) cause = t;
        fail(t instanceof GameTestAssertException ? t.getMessage() : t.toString());
    }
}
