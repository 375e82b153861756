/*
 * Decides whether a controller sits in a closed room. snapshot copies the block-state containers
 * of every chunk section touching a box of ±24 blocks horizontally and ±16 vertically around the
 * controller, clipped to the world's height. floodFill then runs a breadth-first fill over that
 * copy, starting from the controller's non-sealing neighbours and using seals to tell walls from
 * open cells. Escaping the box, meeting an uncopied section or growing past maxBlocks ends the
 * fill with an unsealed result that still carries the cells seen so far. Finishing the fill yields
 * a sealed result, with insulation and device counts taken from the boundary.
 */
package com.ixnorio.world;

import com.ixnorio.block.GreenhousePaneBlock;
import com.ixnorio.block.GrowLightBlock;
import com.ixnorio.block.HumidityDeviceBlock;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.neoforged.neoforge.common.Tags;

import org.jspecify.annotations.Nullable;

/**
 * Seal detection for greenhouses: snapshot the surroundings into a bounded copy, then flood-fill the non-sealing
 * cells around the controller. If the fill reaches the edge of the range, a missing section or too many blocks,
 * the room is not sealed.
 *
 * <p>The results are stored in the {@link ClimateIndex}, which answers per-position greenhouse lookups.
 */
public final class ClimateScan {
    public static final int HORIZONTAL_RANGE = 24;
    public static final int VERTICAL_RANGE = 16;

    /**
     * volume and boundary hold packed BlockPos longs; insulation and the three counts are only
     * filled in for a sealed room and stay zero otherwise.
     */
    public record Result(boolean sealed,
                         LongOpenHashSet volume,
                         LongOpenHashSet boundary,
                         float insulation,
                         int growLights,
                         int humidifiers,
                         int dehumidifiers) {
        /**
         * Empty sets, so indexing this result registers no positions for the controller.
         */
        public static Result unsealed() {
            return new Result(false, new LongOpenHashSet(), new LongOpenHashSet(), 0, 0, 0, 0);
        }

        /** Not sealed, but the detected interior is known. */
        public static Result leaked(LongOpenHashSet volume, LongOpenHashSet boundary) {
            return new Result(false, volume, boundary, 0, 0, 0, 0);
        }
    }

    /** Copy of the block sections around the controller. */
    public static final class Snapshot {
        /**
         * Section coordinates of the box's low corner; get subtracts them to find a cell's list
         * slot.
         */
        private final int minSectionX, minSectionY, minSectionZ;
        private final int sizeX, sizeY, sizeZ;
        /**
         * Flattened x first, then y, then z: slot (sx * sizeY + sy) * sizeZ + sz. A null slot is
         * an unloaded chunk or a section outside the chunk's array.
         */
        private final List<@Nullable PalettedContainer<BlockState>> sections;
        final BlockPos origin;
        /**
         * Largest interior the fill accepts before treating the room as leaking.
         */
        final int maxBlocks;

        private Snapshot(BlockPos origin, int maxBlocks, int minSectionX, int minSectionY, int minSectionZ,
                         int sizeX, int sizeY, int sizeZ) {
            this.origin = origin;
            this.maxBlocks = maxBlocks;
            this.minSectionX = minSectionX;
            this.minSectionY = minSectionY;
            this.minSectionZ = minSectionZ;
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.sizeZ = sizeZ;
            // nCopies alone is immutable; wrapping it in an ArrayList gives a fixed-length list
            // whose slots snapshot can set.
            this.sections = new ArrayList<>(Collections.nCopies(sizeX * sizeY * sizeZ, null));
        }

        /** Null for positions outside the snapshot's range or in sections that were not copied. */
        @Nullable BlockState get(int x, int y, int z) {
            // Floor division to section coordinates keeps negatives right: x = -1 falls in section
            // -1, and x & 15 gives local coordinate 15.
            int sx = SectionPos.blockToSectionCoord(x) - minSectionX;
            int sy = SectionPos.blockToSectionCoord(y) - minSectionY;
            int sz = SectionPos.blockToSectionCoord(z) - minSectionZ;
            if (sx < 0 || sy < 0 || sz < 0 || sx >= sizeX || sy >= sizeY || sz >= sizeZ) return null;
            PalettedContainer<BlockState> states = sections.get((sx * sizeY + sy) * sizeZ + sz);
            if (states == null) return null;
            return states.get(x & 15, y & 15, z & 15);
        }

        /**
         * The stricter limit for the fill: copied sections span whole 16-block sections and so
         * reach past this box, but reaching any cell beyond it counts as a leak.
         */
        boolean inRange(int x, int y, int z) {
            return Math.abs(x - origin.getX()) <= HORIZONTAL_RANGE
                    && Math.abs(y - origin.getY()) <= VERTICAL_RANGE
                    && Math.abs(z - origin.getZ()) <= HORIZONTAL_RANGE;
        }
    }

    private ClimateScan() {}

    /** Copies the surroundings. Sections of unloaded chunks stay null. */
    public static Snapshot snapshot(ServerLevel level, BlockPos origin, int maxBlocks) {
        // Example: origin x = 10 gives -14 and 34, that is sections -1 through 2, so sizeX is 4.
        int minSX = SectionPos.blockToSectionCoord(origin.getX() - HORIZONTAL_RANGE);
        int maxSX = SectionPos.blockToSectionCoord(origin.getX() + HORIZONTAL_RANGE);
        // The vertical span is clamped to the level's height limits before conversion, so no
        // section below or above the world is requested.
        int minSY = SectionPos.blockToSectionCoord(Math.max(level.getMinY(), origin.getY() - VERTICAL_RANGE));
        int maxSY = SectionPos.blockToSectionCoord(Math.min(level.getMaxY(), origin.getY() + VERTICAL_RANGE));
        int minSZ = SectionPos.blockToSectionCoord(origin.getZ() - HORIZONTAL_RANGE);
        int maxSZ = SectionPos.blockToSectionCoord(origin.getZ() + HORIZONTAL_RANGE);
        Snapshot snapshot = new Snapshot(origin.immutable(), maxBlocks, minSX, minSY, minSZ,
                maxSX - minSX + 1, maxSY - minSY + 1, maxSZ - minSZ + 1);
        for (int sx = minSX; sx <= maxSX; sx++) {
            for (int sz = minSZ; sz <= maxSZ; sz++) {
                // getChunkNow returns only chunks that are already loaded, so a scan does not pull
                // in terrain; section x and z equal chunk x and z here.
                LevelChunk chunk = level.getChunkSource().getChunkNow(sx, sz);
                if (chunk == null) continue;
                for (int sy = minSY; sy <= maxSY; sy++) {
                    int index = chunk.getSectionIndexFromSectionY(sy);
                    // Section y values outside this chunk's array stay null, which the fill later
                    // reads as a leak.
                    if (index < 0 || index >= chunk.getSections().length) continue;
                    snapshot.sections.set((((sx - minSX) * snapshot.sizeY + (sy - minSY))
                                    * snapshot.sizeZ + (sz - minSZ)),
                            chunk.getSection(index).getStates().copy());
                }
            }
        }
        return snapshot;
    }

    /** Flood-fills the non-sealing cells around the controller, collecting the sealing faces it touches. */
    public static Result floodFill(Snapshot snapshot) {
        LongOpenHashSet volume = new LongOpenHashSet();
        LongOpenHashSet boundary = new LongOpenHashSet();
        // Sealing neighbours of the controller: boundary from the start, classified when the fill first reaches them.
        LongOpenHashSet seedWalls = new LongOpenHashSet();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        BlockPos origin = snapshot.origin;
        // The controller counts as boundary, so the fill never steps into its own position.
        boundary.add(origin.asLong());
        // The controller itself is part of the boundary; its non-sealing neighbours seed the fill.
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = origin.relative(direction);
            BlockState state = snapshot.get(neighbor.getX(), neighbor.getY(), neighbor.getZ());
            // A neighbour in an uncopied section means the room cannot be judged at all, so
            // nothing is recorded.
            if (state == null) return Result.unsealed();
            if (!seals(state) && volume.add(neighbor.asLong())) {
                queue.enqueue(neighbor.asLong());
            } else if (seals(state)) {
                boundary.add(neighbor.asLong());
                seedWalls.add(neighbor.asLong());
            }
        }
        // A controller walled in on all six sides has no interior and is reported unsealed.
        if (volume.isEmpty()) return Result.unsealed();

        int panes = 0, glass = 0, solid = 0, growLights = 0, humidifiers = 0, dehumidifiers = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        while (!queue.isEmpty()) {
            long current = queue.dequeueLong();
            int cx = BlockPos.getX(current), cy = BlockPos.getY(current), cz = BlockPos.getZ(current);
            for (Direction direction : Direction.values()) {
                cursor.set(cx + direction.getStepX(), cy + direction.getStepY(), cz + direction.getStepZ());
                long key = cursor.asLong();
                // && binds tighter than ||: a cell is skipped if it is already in the volume, or
                // if it is boundary and not a pending seed wall. seedWalls.remove returns true
                // only the first time, so each wall next to the controller is counted once, when
                // the fill first touches it. The controller's own position is never in seedWalls
                // and is always skipped.
                if (volume.contains(key) || boundary.contains(key) && !seedWalls.remove(key)) continue;
                // Range is checked before the state is read, so a cell outside the box ends the
                // fill even when its section was copied.
                if (!snapshot.inRange(cursor.getX(), cursor.getY(), cursor.getZ())) {
                    return Result.leaked(volume, boundary); // interior reached the edge of the scanned range
                }
                BlockState state = snapshot.get(cursor.getX(), cursor.getY(), cursor.getZ());
                if (state == null) return Result.leaked(volume, boundary); // section not in the snapshot
                // Each boundary cell is counted once, in exactly one of panes, glass or solid; a
                // grow light or humidity device is also counted under its own type.
                if (seals(state)) {
                    boundary.add(key);
                    if (state.getBlock() instanceof GreenhousePaneBlock) panes++;
                    else if (state.is(Tags.Blocks.GLASS_BLOCKS)) glass++;
                    else solid++;
                    if (state.getBlock() instanceof GrowLightBlock) growLights++;
                    else if (state.getBlock() instanceof HumidityDeviceBlock device) {
                        if (device.humidifies()) humidifiers++; else dehumidifiers++;
                    }
                } else {
                    volume.add(key);
                    // The size is checked after adding: with maxBlocks 500, the 501st interior
                    // cell makes the room a leak.
                    if (volume.size() > snapshot.maxBlocks) return Result.leaked(volume, boundary);
                    queue.enqueue(key);
                }
            }
        }
        int total = panes + glass + solid;
        // Weighted mean of the wall materials: 10 panes, 5 solid and 5 glass give (10 + 4 + 2.25)
        // / 20 = 0.8125. The zero check guards the division.
        float insulation = total == 0 ? 0 : (panes * 1.0F + solid * 0.8F + glass * 0.45F) / total;
        return new Result(true, volume, boundary, insulation, growLights, humidifiers, dehumidifiers);
    }

    /** Greenhouse geometry: blocks with a full collision shape, greenhouse panes and closed doors/trapdoors seal. */
    public static boolean seals(BlockState state) {
        // Panes seal whatever their collision shape.
        if (state.getBlock() instanceof GreenhousePaneBlock) return true;
        if (state.getBlock() instanceof DoorBlock || state.getBlock() instanceof TrapDoorBlock) {
            // Doors and trapdoors seal only while closed.
            return !state.getValue(BlockStateProperties.OPEN);
        }
        // The shape is taken against an empty getter at the origin, so it depends on the state
        // alone, not on the block's real neighbours or position.
        return state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
    }
}
