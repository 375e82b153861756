// Stand-in for Minecraft's DeltaTracker: how far the frame is between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        @Override public float getGameTimeDeltaTicks() { return 1.0F; }
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1.0F; }
        @Override public float getRealtimeDeltaTicks() { return 1.0F; }
    };

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();
}
