// Stand-in for Minecraft's FixedBiomeSource: the same biome everywhere.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class FixedBiomeSource extends BiomeSource {
    static final Identifier TYPE = Identifier.withDefaultNamespace("fixed");
    public static final MapCodec<FixedBiomeSource> CODEC =
            Biome.CODEC.fieldOf("biome").xmap(FixedBiomeSource::new, s -> s.biome);

    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Identifier typeId() {
        return TYPE;
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        return Set.of(biome);
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        return biome;
    }
}
