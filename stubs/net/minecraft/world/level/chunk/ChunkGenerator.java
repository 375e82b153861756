// Stand-in for Minecraft's ChunkGenerator: the base a level's terrain generator extends; its codec is keyed by the registered type.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public abstract class ChunkGenerator {
    public static final Codec<ChunkGenerator> CODEC = BuiltInRegistries.CHUNK_GENERATOR.byNameCodec().dispatchStable(ChunkGenerator::codec, Function.identity());

    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() { return biomeSource; }

    public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk);
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState);
    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState);
    public abstract void buildSurface(WorldGenRegion level, StructureManager structureManager, RandomState randomState, ChunkAccess chunk);
    public abstract void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk);
    public abstract void spawnOriginalMobs(WorldGenRegion region);
    public abstract int getGenDepth();
    public abstract int getSeaLevel();
    public abstract int getMinY();
    public abstract void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos feetPos);

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return getBaseHeight(x, z, type, heightAccessor, randomState) - 1;
    }
}
