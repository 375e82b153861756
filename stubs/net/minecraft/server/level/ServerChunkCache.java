// Stand-in for Minecraft's ServerChunkCache: the level's generator, and generation of new chunks (terrain, then decoration).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

import org.jspecify.annotations.Nullable;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Set<ChunkPos> undecorated = new HashSet<>();
    private final Map<String, StructureStart> starts = new HashMap<>();
    /** How many chunks away a structure start may still reach into a chunk. */
    private static final int STRUCTURE_REACH = 2;
    private boolean decorating;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
        this.randomState = RandomState.create(level.getSeed());
    }

    public ChunkGenerator getGenerator() { return generator; }
    public RandomState randomState() { return randomState; }

    /** The chunk if it exists; never makes one. */
    public @Nullable LevelChunk getChunkNow(int x, int z) { return level.getChunkIfLoaded(x, z); }

    public LevelChunk getChunk(int x, int z) { return level.getChunk(x, z); }

    /** Terrain: the generator fills the new chunk, then the heightmaps are primed. */
    void generate(LevelChunk chunk) {
        WorldGenRegion region = new WorldGenRegion(level, chunk);
        generator.fillFromNoise(Blender.empty(), randomState, level.structureManager(), chunk).join();
        // This stub generates only fill and surface: applyCarvers is never called, unlike
        // Minecraft's chunk pipeline, which runs a carving step after the surface.
        generator.buildSurface(region, level.structureManager(), randomState, chunk);
        for (Heightmap.Types type : Heightmap.Types.values()) chunk.getHeight(type, chunk.getPos().getMinBlockX(), chunk.getPos().getMinBlockZ());
        undecorated.add(chunk.getPos());
    }

    /**
     * Decoration (the biome's placed features) runs when a chunk is first used outside decoration,
     * so a feature that reaches into a new neighbour only gives it terrain, not a decoration chain.
     */
    void decorateIfNeeded(LevelChunk chunk) {
        if (decorating || !undecorated.remove(chunk.getPos())) return;
        decorating = true;
        try {
            ChunkPos pos = chunk.getPos();
            BlockPos origin = new BlockPos(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ());
            Holder<Biome> biome = level.getBiome(new BlockPos(pos.getMiddleBlockX(), level.getSeaLevel(), pos.getMiddleBlockZ()));
            // In this stub every feature draws from this one random, and structures are built
            // after all feature steps. Minecraft reseeds for each feature and builds structures
            // within their own decoration step.
            RandomSource random = RandomSource.create(level.getSeed() ^ pos.pack());
            for (HolderSet<PlacedFeature> step : biome.value().getGenerationSettings().features()) {
                for (Holder<PlacedFeature> feature : step) feature.value().placeWithBiomeCheck(level, generator, random, origin);
            }
            placeStructures(chunk, random);
            generator.spawnOriginalMobs(new WorldGenRegion(level, chunk));
        } finally {
            decorating = false;
        }
    }

    /** Builds the part inside this chunk of every structure started in a chunk near it (per the data pack's structure sets). */
    private void placeStructures(LevelChunk chunk, RandomSource random) {
        Registry<StructureSet> sets = level.registryAccess().<StructureSet>lookup(Registries.STRUCTURE_SET).orElse(null);
        if (sets == null) return;
        ChunkPos pos = chunk.getPos();
        BoundingBox box = new BoundingBox(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ(), pos.getMaxBlockX(), level.getMaxY(), pos.getMaxBlockZ());
        for (Map.Entry<ResourceKey<StructureSet>, StructureSet> entry : sets.entrySet()) {
            StructureSet set = entry.getValue();
            // This stub builds into a chunk only starts within two chunks of it, unlike Minecraft,
            // which references structure starts up to eight chunks away.
            for (int dx = -STRUCTURE_REACH; dx <= STRUCTURE_REACH; dx++) for (int dz = -STRUCTURE_REACH; dz <= STRUCTURE_REACH; dz++) {
                int sx = pos.x() + dx, sz = pos.z() + dz;
                if (!set.placement().isStructureChunk(level.getSeed(), sx, sz)) continue;
                StructureStart start = starts.computeIfAbsent(entry.getKey().identifier() + "@" + sx + "," + sz, k -> startAt(set, new ChunkPos(sx, sz)));
                if (start.isValid()) start.placeInChunk(level, level.structureManager(), generator, random, box, pos);
            }
        }
    }

    private StructureStart startAt(StructureSet set, ChunkPos pos) {
        List<StructureSet.StructureSelectionEntry> entries = set.structures();
        if (entries.isEmpty()) return StructureStart.INVALID_START;
        RandomSource random = RandomSource.create(level.getSeed() ^ pos.pack() * 31L);
        int total = 0;
        for (StructureSet.StructureSelectionEntry e : entries) total += Math.max(1, e.weight());
        int pick = random.nextInt(total);
        Holder<Structure> chosen = entries.get(0).structure();
        for (StructureSet.StructureSelectionEntry e : entries) {
            pick -= Math.max(1, e.weight());
            if (pick < 0) { chosen = e.structure(); break; }
        }
        Structure structure = chosen.value();
        Structure.GenerationContext context = new Structure.GenerationContext(level.registryAccess(), generator, generator.getBiomeSource(),
                randomState, level.getSeed(), pos, level, biome -> structure.biomes().contains(biome));
        return structure.generate(context);
    }
}
