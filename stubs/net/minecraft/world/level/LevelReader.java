// Stand-in for Minecraft's LevelReader: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
    int getHeight(Heightmap.Types type, int x, int z);
    int getSeaLevel();
    Holder<Biome> getBiome(BlockPos pos);
    RegistryAccess registryAccess();
    boolean hasChunk(int chunkX, int chunkZ);

    default boolean isLoaded(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    default boolean hasChunkAt(BlockPos pos) { return isLoaded(pos); }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }
    int getRawBrightness(BlockPos pos, int skyDarken);
    /**
     * This passes a sky darkening of 0, unlike Minecraft, which passes the level's current sky
     * darken. Open sky therefore reads as full daylight brightness at any time.
     */
    default int getMaxLocalRawBrightness(BlockPos pos) { return getRawBrightness(pos, 0); }
}
