package com.ixnorio.world;

import com.ixnorio.registry.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Owns chunk wind attachments and generates directional-pollination wind vectors.
 *
 * <p>Each chunk caches its vector and recomputes it lazily once it is older than
 * {@link #REFRESH_TICKS}.</p>
 */
public final class WindSystem {

    public static final long REFRESH_TICKS = 1200L;

    private WindSystem() {
    }

    public static WindVector get(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.getChunkAt(pos);
        WindVector current = chunk.getData(ModAttachments.WIND);
        long now = level.getGameTime();
        // Long.MIN_VALUE marks a vector that was never computed, such as CALM, and always forces a
        // recompute.
        if (current.updated() != Long.MIN_VALUE && now - current.updated() < REFRESH_TICKS) return current;
        long startNs = System.nanoTime();
        // Only the chunk coordinates vary the field, so all blocks in a chunk share one vector.
        WindVector next = compute(level.getSeed(), chunk.getPos().x(), chunk.getPos().z(), now, current);
        chunk.setData(ModAttachments.WIND, next);
        TickStats.record(TickStats.WIND, System.nanoTime() - startNs, 1);
        return next;
    }

    /** Deterministic field with gentle directional drift and smoothing against the prior vector. */
    static WindVector compute(long seed, int chunkX, int chunkZ, long time, WindVector previous) {
        // One day is 24000 ticks, so the drift terms change over in-game days.
        double day = time / 24000.0D;
        // Stable large-scale prevailing wind, with a little animated drift.
        double prevailing = (seed % 360L) * Mth.DEG_TO_RAD + day * 0.9D + Math.sin(day * 2.1D) * 0.6D;
        double local = Math.sin((chunkX * 0.37D) + day * 3.0D) * 0.5D +
                Math.cos((chunkZ * 0.29D) - day * 2.3D) * 0.5D;
        double angle = prevailing + local;
        float strength = (float) Mth.clamp(0.55D + 0.35D * Math.sin(day * 5.0D +
                chunkX * 0.11D + chunkZ * 0.07D), 0.1D, 1.0D);
        float vx = (float) Math.cos(angle);
        float vz = (float) Math.sin(angle);
        if (previous.updated() != Long.MIN_VALUE) {
            // Blends 60% new and 40% old so direction changes gradually between refreshes.
            vx = 0.6f * vx + 0.4f * previous.x();
            vz = 0.6f * vz + 0.4f * previous.z();
            float len = (float) Math.sqrt(vx * vx + vz * vz);
            // Renormalises to unit length unless the blend nearly cancelled out; in that case the
            // short vector is kept.
            if (len > 1.0e-4f) {
                vx /= len;
                vz /= len;
            }
            strength = 0.6f * strength + 0.4f * previous.strength();
        }
        return new WindVector(vx, vz, strength, time);
    }
}
