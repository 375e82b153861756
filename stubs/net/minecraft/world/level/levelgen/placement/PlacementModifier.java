// Stand-in for Minecraft's PlacementModifier: one step that turns a position into zero or more positions; its codec is keyed by a type name.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public abstract class PlacementModifier {
    private static final Map<Identifier, MapCodec<? extends PlacementModifier>> TYPES = new LinkedHashMap<>();

    /**
     * Only the five type names put in TYPES decode; any other name that Minecraft's placement
     * modifier registry knows, such as height_range or random_offset, throws
     * IllegalArgumentException here.
     */
    public static final Codec<PlacementModifier> CODEC = Identifier.CODEC.dispatch("type",
            PlacementModifier::typeId, id -> {
                types();
                MapCodec<? extends PlacementModifier> codec = TYPES.get(id);
                if (codec == null) throw new IllegalArgumentException("Unknown placement modifier type " + id);
                return codec;
            });

    private static void types() {
        if (TYPES.isEmpty()) {
            TYPES.put(Identifier.withDefaultNamespace("count"), CountPlacement.CODEC);
            TYPES.put(Identifier.withDefaultNamespace("rarity_filter"), RarityFilter.CODEC);
            TYPES.put(Identifier.withDefaultNamespace("in_square"), InSquarePlacement.CODEC);
            TYPES.put(Identifier.withDefaultNamespace("heightmap"), HeightmapPlacement.CODEC);
            TYPES.put(Identifier.withDefaultNamespace("biome"), BiomeFilter.CODEC);
        }
    }

    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

    /** This modifier's type name in data files. */
    public abstract Identifier typeId();
}
