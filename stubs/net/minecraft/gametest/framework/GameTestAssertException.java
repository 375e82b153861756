// Stand-in for Minecraft's GameTestAssertException: a game test's failed check.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    private final long tick;

    public GameTestAssertException(String message, long tick) {
        super(message);
        this.tick = tick;
    }

    public long tick() {
        return tick;
    }
}
