// Stand-in for Minecraft's ConfiguredFeature: a feature paired with its settings; its codec is keyed by the feature's registry id.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    private static final Codec<Feature<?>> FEATURE_BY_NAME = Identifier.CODEC.xmap(
            id -> BuiltInRegistries.FEATURE.getValue(id), feature -> BuiltInRegistries.FEATURE.getKey(feature));

    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC =
            FEATURE_BY_NAME.dispatch("type", ConfiguredFeature::feature, Feature::configuredCodec);

    public static final Codec<Holder<ConfiguredFeature<?, ?>>> CODEC =
            RegistryFileCodec.create(Registries.CONFIGURED_FEATURE, DIRECT_CODEC);

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // The feature's context method is called directly, so there is no
        // level.ensureCanWrite(origin) check here, unlike Minecraft's Feature, which returns false
        // when that check fails.
        return feature.place(new FeaturePlaceContext<>(Optional.of(this), level, generator, random, origin, config));
    }
}
