// Stand-in for Minecraft's PlacedFeature: a configured feature with the placement steps that choose where it goes; place() runs them and places at each result.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, List<PlacementModifier> placement) {
    public static final Codec<PlacedFeature> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            ConfiguredFeature.CODEC.fieldOf("feature").forGetter(PlacedFeature::feature),
            PlacementModifier.CODEC.listOf().fieldOf("placement").forGetter(PlacedFeature::placement)
    ).apply(i, PlacedFeature::new));
    public static final Codec<Holder<PlacedFeature>> CODEC = RegistryFileCodec.create(Registries.PLACED_FEATURE, DIRECT_CODEC);
    public static final Codec<HolderSet<PlacedFeature>> LIST_CODEC = RegistryCodecs.homogeneousList(Registries.PLACED_FEATURE, DIRECT_CODEC);

    /** Runs the placement steps from the origin and places the feature at every position they yield (no biome check). */
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return placeWithContext(new PlacementContext(level, generator, Optional.empty()), random, origin);
    }

    /** As place, but a biome filter step keeps only positions whose biome lists this feature (chunk decoration). */
    public boolean placeWithBiomeCheck(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return placeWithContext(new PlacementContext(level, generator, Optional.of(this)), random, origin);
    }

    private boolean placeWithContext(PlacementContext context, RandomSource random, BlockPos origin) {
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier modifier : placement) {
            positions = positions.flatMap(pos -> modifier.getPositions(context, random, pos));
        }
        ConfiguredFeature<?, ?> configured = feature.value();
        AtomicBoolean placed = new AtomicBoolean();
        positions.forEach(pos -> {
            if (configured.place(context.getLevel(), context.generator(), random, pos)) placed.set(true);
        });
        return placed.get();
    }
}
