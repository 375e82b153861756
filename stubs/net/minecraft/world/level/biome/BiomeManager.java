// Stand-in for Minecraft's BiomeManager: looks up the biome at a block position from a noise biome source.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class BiomeManager {
    private final NoiseBiomeSource source;
    private final long biomeZoomSeed;

    public BiomeManager(NoiseBiomeSource source, long biomeZoomSeed) {
        this.source = source;
        this.biomeZoomSeed = biomeZoomSeed;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // A plain divide by 4; Minecraft shifts the chosen quart cell by noise from the zoom seed.
        return source.getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    public long biomeZoomSeed() {
        return biomeZoomSeed;
    }

    public interface NoiseBiomeSource {
        Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
    }
}
