// Stand-in for Minecraft's game-test runner: runs test functions one after another, each on its own area.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

import org.jspecify.annotations.Nullable;

public final class GameTestRunner {
    /** How long a test may run before it counts as failed (vanilla's default timeout is 100). */
    public static final int DEFAULT_MAX_TICKS = 400;

    /** The outcome of one test. */
    public record Result(Identifier id, boolean passed, @Nullable String message, long ticks,
            @Nullable Throwable cause) {
        /** One line, as the host prints it. */
        public String line() {
            return (passed ? "PASS " : "FAIL ") + id + " (" + ticks + " ticks)" + (passed ? "" : ": " + message);
        }
    }

    private GameTestRunner() {}

    /** Test areas far enough apart that one test's blocks and entities never reach another's. */
    public static IntFunction<BlockPos> spacedOrigins(int y) {
        return index -> new BlockPos(index * 256, y, 4096);
    }

    /**
     * Runs each function: starts it at its own origin, then calls {@code tickServer} (one full
     * game tick of the server, levels included) and advances the test's clock until it succeeds,
     * fails or times out. Tests run one at a time, in the map's order.
     */
    public static List<Result> runAll(ServerLevel level, Map<Identifier, Consumer<GameTestHelper>> functions,
            IntFunction<BlockPos> origins, int maxTicks, Runnable tickServer) {
        List<Result> results = new ArrayList<>();
        int index = 0;
        for (Map.Entry<Identifier, Consumer<GameTestHelper>> entry : functions.entrySet()) {
            GameTestInfo info = new GameTestInfo(entry.getKey(), level, origins.apply(index++), maxTicks);
            info.start(entry.getValue());
            while (!info.isDone()) {
                try {
                    tickServer.run();
                } catch (Throwable t) {
                    info.fail(t);
                    break;
                }
                info.tick();
            }
            info.cleanUp();
            boolean passed = info.status() == GameTestInfo.Status.SUCCEEDED;
            results.add(new Result(info.id(), passed, info.error(), info.getTick(), info.cause()));
        }
        return results;
    }
}
