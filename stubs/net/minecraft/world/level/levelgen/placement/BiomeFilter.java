// Stand-in for Minecraft's BiomeFilter: keeps the position only where the biome there lists the feature being placed.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class BiomeFilter extends PlacementModifier {
    private static final BiomeFilter INSTANCE = new BiomeFilter();
    public static final MapCodec<BiomeFilter> CODEC = MapCodec.unit(() -> INSTANCE);

    public static BiomeFilter biome() {
        return INSTANCE;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        PlacedFeature feature = context.topFeature().orElse(null);
        // With no top feature (a plain place call), this stub keeps the position, unlike
        // Minecraft's BiomeFilter, which throws IllegalStateException.
        if (feature == null) return Stream.of(pos);
        boolean listed = context.getLevel().getBiome(pos).value().getGenerationSettings().hasFeature(feature);
        return listed ? Stream.of(pos) : Stream.empty();
    }

    @Override
    public Identifier typeId() {
        return Identifier.withDefaultNamespace("biome");
    }
}
