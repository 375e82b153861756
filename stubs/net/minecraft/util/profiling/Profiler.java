// Stand-in for Minecraft's Profiler: the stand-in profiles nothing, so get() hands out an inactive filler.
package net.minecraft.util.profiling;

public final class Profiler {
    private Profiler() {
    }

    public static ProfilerFiller get() {
        return ProfilerFiller.EMPTY;
    }
}
