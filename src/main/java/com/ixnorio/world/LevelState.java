package com.ixnorio.world;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.CropBlockEntity;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.profiling.Profiler;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;

/**
 * Per-dimension runtime state, kept in memory only: the crop index, the blighted crops,
 * the active Pollination Units, the climate index, the blight system and the growth
 * scheduler.
 */
public final class LevelState {

    /**
     * Keyed by dimension and held only in memory; nothing here is saved, and a plain HashMap
     * assumes access from the server thread.
     */
    private static final Map<ResourceKey<Level>, LevelState> STATES = new HashMap<>();

    /** Every registered Cultivar crop, packed into longs so the index is compact. */
    private final LongOpenHashSet crops = new LongOpenHashSet();
    /** The subset that are currently blighted. */
    private final LongOpenHashSet infected = new LongOpenHashSet();
    /** Every currently active Pollination Unit in this dimension, packed as longs. */
    private final LongOpenHashSet activePollinationUnits = new LongOpenHashSet();

    private final ClimateIndex climate = new ClimateIndex();
    private final BlightSystem blight = new BlightSystem();

    /** Round-robin growth queue: a snapshot refilled once per full sweep. */
    private long[] growthQueue = new long[0];
    private int growthCursor;
    private int growthPerTick;
    private int growthInterval;

    private LevelState() {
    }

    public static LevelState get(ServerLevel level) {
        return STATES.computeIfAbsent(level.dimension(), k -> new LevelState());
    }

    public static void clearAll() {
        STATES.clear();
    }

    /** Forget one level's runtime state. */
    public static void clear(ServerLevel level) {
        STATES.remove(level.dimension());
    }

    // --- index ---

    public void registerCrop(BlockPos pos) {
        crops.add(pos.asLong());
    }

    public void unregisterCrop(BlockPos pos) {
        crops.remove(pos.asLong());
    }

    public boolean hasCrop(long pos) {
        return crops.contains(pos);
    }

    public int cropCount() {
        return crops.size();
    }

    /** A copy of the crop index. */
    public long[] cropSnapshot() {
        return crops.toLongArray();
    }

    public void markInfected(BlockPos pos, boolean value) {
        if (value) {
            infected.add(pos.asLong());
        } else {
            infected.remove(pos.asLong());
        }
    }

    public long[] infectedSnapshot() {
        return infected.toLongArray();
    }

    public int infectedCount() {
        return infected.size();
    }

    public void setPollinationUnitActive(BlockPos pos, boolean active) {
        if (active) {
            activePollinationUnits.add(pos.asLong());
        } else {
            activePollinationUnits.remove(pos.asLong());
        }
    }

    /**
     * Returns the live set, not a copy; changes by the caller alter this level's state.
     */
    public LongOpenHashSet activePollinationUnits() {
        return activePollinationUnits;
    }

    public ClimateIndex climate() {
        return climate;
    }

    public BlightSystem blight() {
        return blight;
    }

    // --- per-tick driver ---

    /** Called once per server tick per level. Spreads growth across the sweep interval. */
    public void tick(ServerLevel level) {
        ProfilerFiller profiler = Profiler.get();
        profiler.push("growth");
        tickGrowth(level);
        profiler.popPush("blight");
        long start = System.nanoTime();
        int rolls = blight.tick(level, this);
        // A negative roll count means the blight pass did not run, so no stats are recorded.
        if (rolls >= 0) {
            TickStats.record("blight", System.nanoTime() - start, rolls);
        }
        profiler.pop();
    }

    private void tickGrowth(ServerLevel level) {
        int interval = CultivarConfig.SOIL_UPDATE_INTERVAL.get();
        long time = level.getGameTime();

        // A fresh sweep is due, or the interval changed: snapshot the index and spread
        // it over the interval.
        if (time % interval == 0 || interval != growthInterval) {
            growthInterval = interval;
            // A snapshot, so crops added mid-sweep wait for the next sweep and removed ones are
            // filtered by the checks below.
            growthQueue = crops.toLongArray();
            growthCursor = 0;
            // Ceiling division spreads the queue over the interval: 250 crops over 100 ticks gives
            // 3 per tick, finishing by tick 84.
            growthPerTick = Math.max(1, (growthQueue.length + interval - 1) / interval);
        }

        // Once the sweep is done, ticks do nothing until the next refill.
        if (growthCursor >= growthQueue.length) {
            return;
        }
        long start = System.nanoTime();
        int end = Math.min(growthQueue.length, growthCursor + growthPerTick);
        int processed = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = growthCursor; i < end; i++) {
            pos.set(BlockPos.getX(growthQueue[i]),
                    BlockPos.getY(growthQueue[i]), BlockPos.getZ(growthQueue[i]));
            // Skip positions that are unloaded, not ticking, or no longer hold a crop.
            if (level.isLoaded(pos) && level.shouldTickBlocksAt(pos)
                    && level.getBlockEntity(pos) instanceof CropBlockEntity crop) {
                // The interval is passed so each update can account for the whole sweep period it
                // covers.
                crop.growthUpdate(level, interval);
                processed++;
            }
        }
        growthCursor = end;
        TickStats.record("growth+soil", System.nanoTime() - start, processed);
    }
}
