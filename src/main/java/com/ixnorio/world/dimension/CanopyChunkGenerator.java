/*
 * Builds canopy terrain from block coordinates alone. column computes the full 256-block stack for
 * one x, z position; fillFromNoise copies those stacks into a chunk and updates two worldgen
 * heightmaps, and the height, column and debug queries recompute the same values on demand. Trunk
 * positions, platform sheets and vines come from hash with different salts, so the same
 * coordinates always yield the same column and neighbouring chunks line up. Neither the world seed
 * nor RandomState feeds into the layout. Surface building, carvers and mob spawning do nothing.
 */
package com.ixnorio.world.dimension;

import com.ixnorio.block.WildVineBlock;
import com.ixnorio.registry.ModBlocks;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Chunk generator for the canopy dimension: a bark and leafmass floor, tall trunks placed on a
 * jittered 16-block grid, and leafmass platforms with hanging vines at fixed heights.
 *
 * <p>Every block column is computed independently from its coordinates, so chunks can be filled
 * in any order.</p>
 */
public class CanopyChunkGenerator extends ChunkGenerator {
    /**
     * Only the biome source is serialized; every other setting is a constant in this class.
     */
    public static final MapCodec<CanopyChunkGenerator> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource)
            ).apply(i, i.stable((Function<BiomeSource, CanopyChunkGenerator>) CanopyChunkGenerator::new)));

    /**
     * Array index i in a column is placed at y = MIN_Y + i.
     */
    public static final int MIN_Y = 0, HEIGHT = 256, FLOOR_TOP = 6;
    /**
     * Each entry is a platform's top layer; leafmass reaches down to level - 2 and vines start at
     * level - 3.
     */
    public static final int[] PLATFORM_LEVELS = {48, 96, 144, 192};
    public static final int TRUNK_TOP = 200;
    private static final int CELL = 16;

    public CanopyChunkGenerator(BiomeSource biomeSource) { super(biomeSource); }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }

    /**
     * Multiplies and xor-shifts the coordinates and salt into a 64-bit value; a different salt
     * gives an unrelated value at the same coordinates.
     */
    private static long hash(long x, long z, long salt) {
        long h = x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L;
        h ^= h >>> 31; h *= 0xBF58476D1CE4E5B9L; h ^= h >>> 29; return h;
    }

    private static double unit(long x, long z, long salt) {
        // Keeps the top 53 bits and scales by 2^-53, giving a double in [0, 1).
        return (hash(x, z, salt) >>> 11) * (1.0D / (1L << 53));
    }

    /**
     * Value noise on a grid of scale-sized cells: unit values at the four corners are blended with
     * smoothstep weights. For scale 24 and x = 30, cx = 1, fx = 0.25 and the weight is 0.25² × 2.5
     * = 0.15625.
     */
    private static double noise(int x, int z, int scale, long salt) {
        int cx = Math.floorDiv(x, scale), cz = Math.floorDiv(z, scale);
        double fx = (x - (double) cx * scale) / scale, fz = (z - (double) cz * scale) / scale;
        double sx = fx * fx * (3 - 2 * fx), sz = fz * fz * (3 - 2 * fz);
        double a = unit(cx, cz, salt), b = unit(cx + 1, cz, salt);
        double c = unit(cx, cz + 1, salt), d = unit(cx + 1, cz + 1, salt);
        return a + (b - a) * sx + ((c + (d - c) * sx) - (a + (b - a) * sx)) * sz;
    }

    /**
     * Places one trunk per 16-block cell, 3 to 12 blocks in from the cell's low edge, so for cellX
     * = 2 the trunk x lies between 35 and 44.
     */
    private static int trunkX(int cellX, int cellZ) { return cellX * CELL + 3 + (int) (unit(cellX, cellZ, 11) * 10); }
    private static int trunkZ(int cellX, int cellZ) { return cellZ * CELL + 3 + (int) (unit(cellX, cellZ, 12) * 10); }

    /** Returns the squared distance to the nearest trunk and that trunk's platform radius. */
    private static double[] nearestTrunk(int x, int z) {
        // Searches the containing cell and its eight neighbours; a strict comparison keeps the
        // first trunk found on ties. The platform radius falls in [6, 11).
        int cellX = Math.floorDiv(x, CELL), cellZ = Math.floorDiv(z, CELL);
        double best = Double.MAX_VALUE, radius = 0;
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            int tx = trunkX(cellX + dx, cellZ + dz), tz = trunkZ(cellX + dx, cellZ + dz);
            double d = (double) (x - tx) * (x - tx) + (double) (z - tz) * (z - tz);
            if (d < best) { best = d; radius = 6 + unit(cellX + dx, cellZ + dz, 13) * 5; }
        }
        return new double[] {best, radius};
    }

    public static BlockState[] column(int x, int z) {
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState bark = ModBlocks.CANOPY_BARK.get().defaultBlockState();
        BlockState barkY = bark.setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        BlockState leaf = ModBlocks.CANOPY_LEAFMASS.get().defaultBlockState();
        BlockState vine = ModBlocks.WILD_VINE_BLOCK.get().defaultBlockState();
        BlockState[] column = new BlockState[HEIGHT];
        java.util.Arrays.fill(column, air);
        // Layers 0 to 3 are bark and 4 to 6 leafmass; bedrock then replaces layer 0.
        for (int y = 0; y <= FLOOR_TOP; y++) column[y] = y < 4 ? bark : leaf;
        column[0] = Blocks.BEDROCK.defaultBlockState();

        double[] trunk = nearestTrunk(x, z);
        double d = Math.sqrt(trunk[0]);
        // Within 2.2 blocks of the trunk centre: offsets (0,0), (±1,0), (0,±1), (±1,±1), (±2,0)
        // and (0,±2), thirteen columns per trunk.
        boolean isTrunk = d <= 2.2;
        if (isTrunk) for (int y = FLOOR_TOP + 1; y <= TRUNK_TOP; y++) column[y] = barkY;

        for (int i = 0; i < PLATFORM_LEVELS.length; i++) {
            int level = PLATFORM_LEVELS[i];
            double sheet = noise(x, z, 24, 100 + i);
            // A disc of the platform radius whose edge finer noise shifts by up to 1.5 blocks
            // either way; bridge adds free-standing leafmass wherever the broad sheet noise
            // exceeds 0.62.
            boolean aroundTrunk = d <= trunk[1] + (noise(x, z, 6, 200 + i) - .5) * 3.0;
            boolean bridge = sheet > .62;
            // Trunk columns skip platforms so the pillar stays unbroken up to TRUNK_TOP.
            if (isTrunk || (!aroundTrunk && !bridge)) continue;

            // Two to three blocks of leafmass per platform.
            column[level] = leaf;
            column[level - 1] = leaf;
            // A third layer appears where the sheet noise is high or inside half the platform
            // radius.
            if (sheet > .8 || d < trunk[1] * .5) column[level - 2] = leaf;

            // Occasional vines hang down from below the platform.
            if (unit(x, z, 300 + i) < .06) {
                int length = 3 + (int) (unit(x, z, 400 + i) * 9);
                for (int y = level - 3; y > level - 3 - length && y > FLOOR_TOP; y--) column[y] = vine;
            }
        }

        // About 3% of non-trunk columns get a floor vine 2 to 6 blocks tall, growing upward from y
        // = FLOOR_TOP + 1.
        if (!isTrunk && unit(x, z, 500) < .03) {
            int length = 2 + (int) (unit(x, z, 501) * 5);
            for (int y = FLOOR_TOP + 1; y <= FLOOR_TOP + length; y++) column[y] = vine;
        }
        return column;
    }

    private static int topSolid(BlockState[] column, Heightmap.Types type) {
        // Returns one above the highest block that the heightmap type counts as opaque, or MIN_Y
        // for a column with none.
        for (int y = HEIGHT - 1; y >= 0; y--) if (type.isOpaque().test(column[y])) return MIN_Y + y + 1;
        return MIN_Y;
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        Heightmap ocean = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap surface = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG);
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        int minY = chunk.getMinY(), maxY = chunk.getMaxY();
        for (int xx = 0; xx < 16; xx++) for (int zz = 0; zz < 16; zz++) {
            BlockState[] column = column(minX + xx, minZ + zz);
            for (int i = 0; i < column.length; i++) {
                BlockState state = column[i];
                int y = MIN_Y + i;
                // Air is not written, and layers outside the chunk's height range are dropped.
                if (state.isAir() || y < minY || y > maxY) continue;
                // Positions are chunk-local, and both heightmaps are updated per placed block, so
                // they are correct as soon as the loop ends.
                chunk.setBlockState(pos.set(xx, y, zz), state);
                ocean.update(xx, y, zz, state);
                surface.update(xx, y, zz, state);
            }
        }
        // All work is done synchronously, so an already completed future is returned.
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * Recomputes the whole column on each call; nothing is cached.
     */
    @Override public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return topSolid(column(x, z), type);
    }

    @Override public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return new NoiseColumn(MIN_Y, column(x, z));
    }
    @Override public void buildSurface(WorldGenRegion level, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {}
    @Override public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {}
    @Override public void spawnOriginalMobs(WorldGenRegion region) {}
    @Override public int getGenDepth() { return HEIGHT; }
    @Override public int getSeaLevel() { return MIN_Y; }
    @Override public int getMinY() { return MIN_Y; }

    @Override
    public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos feetPos) {
        // Shows horizontal distance to the nearest trunk centre and that trunk's platform radius.
        double[] trunk = nearestTrunk(feetPos.getX(), feetPos.getZ());
        result.add(String.format(Locale.ROOT, "Canopy: nearest trunk %.1f blocks, platform radius %.1f", Math.sqrt(trunk[0]), trunk[1]));
    }
}
