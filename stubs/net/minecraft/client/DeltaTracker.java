// Stand-in for Minecraft's DeltaTracker: how far the frame is between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1.0F; }
    };

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
