// Stand-in for Minecraft's BiomeSource: which biome is where; its codec is keyed by a type name.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public abstract class BiomeSource implements BiomeManager.NoiseBiomeSource {
    /**
     * Only "fixed" decodes in this stub; Minecraft looks the type up in a registry.
     */
    public static final Codec<BiomeSource> CODEC = Identifier.CODEC.dispatch("type", BiomeSource::typeId, id -> {
        if (id.equals(FixedBiomeSource.TYPE)) return FixedBiomeSource.CODEC;
        throw new IllegalArgumentException("Unknown biome source type " + id);
    });

    protected abstract MapCodec<? extends BiomeSource> codec();

    /** This source's type name in data files. */
    protected abstract Identifier typeId();

    public abstract Set<Holder<Biome>> possibleBiomes();

    /** The biome at quart (4-block) coordinates. */
    @Override
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
}
