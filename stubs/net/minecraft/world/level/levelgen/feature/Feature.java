// Stand-in for Minecraft's Feature: a kind of world decoration that places blocks through a WorldGenLevel from its settings.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec.fieldOf("config").xmap(
                config -> new ConfiguredFeature<>(this, config), ConfiguredFeature::config);
    }

    public MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec() {
        return configuredCodec;
    }

    /** Places the feature; true when something was placed. */
    public abstract boolean place(FeaturePlaceContext<FC> context);

    public boolean place(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Unlike Minecraft's Feature, which returns false without placing when
        // level.ensureCanWrite(origin) fails, this stub places with no such check.
        return place(new FeaturePlaceContext<>(Optional.empty(), level, generator, random, origin, config));
    }

    protected void setBlock(WorldGenLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
    }
}
