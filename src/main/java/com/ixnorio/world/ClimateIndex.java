/*
 * Keeps reverse lookups from packed block positions to the packed positions of the climate
 * controllers whose scanned interior or sealing boundary includes them. It also keeps each
 * controller's own sets so its entries can be withdrawn later. put always calls remove first, so
 * re-registering after a rescan replaces the old footprint instead of adding to it. Block and door
 * changes look a position up in both maps and mark the owning loaded controllers dirty, and chunk
 * loads wake nearby unsealed controllers. controllerFor reaches the per-level instance through
 * LevelState and returns a loaded, sealed owner of a position.
 */
package com.ixnorio.world;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.ClimateControllerBlockEntity;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.jspecify.annotations.Nullable;

/** Maps greenhouse blocks to the controllers that own them, so block changes invalidate the right seal scans. */
public final class ClimateIndex {
    /**
     * Enclosed volume → controllers. Filled for unsealed controllers too, so a change anywhere inside a leaky
     * room's volume re-scans it.
     */
    private final Long2ObjectOpenHashMap<LongOpenHashSet> volumeOwners = new Long2ObjectOpenHashMap<>();
    /** Seal faces → controllers. */
    private final Long2ObjectOpenHashMap<LongOpenHashSet> boundaryOwners = new Long2ObjectOpenHashMap<>();
    /**
     * Per controller, the very sets given to put (index 0 is the volume, index 1 the boundary),
     * kept so remove subtracts exactly what was added.
     */
    private final Long2ObjectOpenHashMap<LongOpenHashSet[]> byController = new Long2ObjectOpenHashMap<>();
    /** Unsealed controllers, woken by chunk loads near them. */
    private final LongOpenHashSet unsealed = new LongOpenHashSet();

    public void put(BlockPos controllerPos, LongOpenHashSet volume, LongOpenHashSet boundary, boolean sealed) {
        // Clearing the previous registration first stops positions that dropped out of a smaller
        // rescan from still pointing at this controller.
        remove(controllerPos);
        long key = controllerPos.asLong();
        add(volumeOwners, volume, key);
        add(boundaryOwners, boundary, key);
        byController.put(key, new LongOpenHashSet[] { volume, boundary });
        // The sealed flag only decides membership in the unsealed set; a leaky room stays in both
        // position maps.
        if (sealed) {
            unsealed.remove(key);
        } else {
            unsealed.add(key);
        }
    }

    /**
     * A position owned by several controllers collects all their keys; the set ignores a repeat of
     * the same key.
     */
    private static void add(Long2ObjectOpenHashMap<LongOpenHashSet> index, LongOpenHashSet positions, long key) {
        for (LongIterator it = positions.iterator(); it.hasNext();) {
            index.computeIfAbsent(it.nextLong(), k -> new LongOpenHashSet(2)).add(key);
        }
    }

    private static void subtract(Long2ObjectOpenHashMap<LongOpenHashSet> index, LongOpenHashSet positions, long key) {
        for (LongIterator it = positions.iterator(); it.hasNext();) {
            long position = it.nextLong();
            LongOpenHashSet owners = index.get(position);
            if (owners == null) continue;
            owners.remove(key);
            // Empty owner sets are dropped, so a missing map entry means no controller claims that
            // position.
            if (owners.isEmpty()) index.remove(position);
        }
    }

    public void remove(BlockPos controllerPos) {
        long key = controllerPos.asLong();
        unsealed.remove(key);
        LongOpenHashSet[] prev = byController.remove(key);
        if (prev == null) return;
        subtract(volumeOwners, prev[0], key);
        subtract(boundaryOwners, prev[1], key);
    }

    /** A block changed: re-check the controllers whose volume it might be, or whose seal it might have opened. */
    public void onBlockChanged(ServerLevel level, BlockPos pos) {
        // Cheap exit for levels with no registered controller, since this runs on every neighbour
        // notification.
        if (byController.isEmpty()) return;
        long key = pos.asLong();
        markOwners(level, volumeOwners.get(key));
        markOwners(level, boundaryOwners.get(key));
    }

    private static void markOwners(ServerLevel level, @Nullable LongOpenHashSet owners) {
        if (owners == null) return;
        for (LongIterator it = owners.iterator(); it.hasNext();) {
            BlockPos controllerPos = BlockPos.of(it.nextLong());
            // Keys whose block is unloaded, or no longer holds a controller block entity, are
            // skipped rather than pruned.
            if (level.isLoaded(controllerPos)
                    && level.getBlockEntity(controllerPos) instanceof ClimateControllerBlockEntity controller) {
                controller.markDirty();
            }
        }
    }

    /** A chunk finished loading near an unsealed greenhouse: mark its controller for a rescan. */
    public void onChunkLoaded(ServerLevel level, ChunkPos chunk) {
        if (unsealed.isEmpty()) return;
        // Chunk radius that can matter: blockToSectionCoord(24) is 1, so slop is 2, and a
        // controller in chunk x 6 reacts to chunks x 4 through 8 (the same holds for z).
        int slop = SectionPos.blockToSectionCoord(ClimateScan.HORIZONTAL_RANGE) + 1;
        for (LongIterator it = unsealed.iterator(); it.hasNext();) {
            BlockPos controllerPos = BlockPos.of(it.nextLong());
            if (Math.abs(SectionPos.blockToSectionCoord(controllerPos.getX()) - chunk.x()) > slop
                    || Math.abs(SectionPos.blockToSectionCoord(controllerPos.getZ()) - chunk.z()) > slop) continue;
            if (level.isLoaded(controllerPos)
                    && level.getBlockEntity(controllerPos) instanceof ClimateControllerBlockEntity controller) {
                controller.markDirty();
            }
        }
    }

    /** The controller whose sealed volume contains {@code pos}, if any. */
    public static @Nullable ClimateControllerBlockEntity controllerFor(ServerLevel level, BlockPos pos) {
        // With greenhouses turned off in config, no position gets a greenhouse even if the index
        // still has entries.
        if (!CultivarConfig.GREENHOUSE_ENABLED.get()) return null;
        LongOpenHashSet owners = LevelState.get(level).climate().volumeOwners.get(pos.asLong());
        if (owners == null) return null;
        // Owners come from a hash set, so when sealed volumes overlap, the controller returned
        // follows the set's iteration order, not any priority.
        for (LongIterator it = owners.iterator(); it.hasNext();) {
            BlockPos controllerPos = BlockPos.of(it.nextLong());
            if (level.isLoaded(controllerPos)
                    && level.getBlockEntity(controllerPos) instanceof ClimateControllerBlockEntity controller
                    && controller.isSealed()) {
                return controller;
            }
        }
        return null;
    }
}
