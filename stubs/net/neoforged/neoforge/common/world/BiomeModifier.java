// Stand-in for NeoForge's BiomeModifier: data-driven change to biomes, run phase by phase over each biome's info.
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface BiomeModifier {
    Codec<BiomeModifier> DIRECT_CODEC = Identifier.CODEC
            .<MapCodec<? extends BiomeModifier>>xmap(
                    id -> NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.getValue(id),
                    codec -> NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.getKey(codec))
            .dispatch("type", BiomeModifier::codec, codec -> codec);

    void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder);

    MapCodec<? extends BiomeModifier> codec();

    enum Phase {
        BEFORE_EVERYTHING, ADD, REMOVE, MODIFY, AFTER_EVERYTHING
    }
}
