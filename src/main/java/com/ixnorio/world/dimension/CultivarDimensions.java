/*
 * Builds the keys that name the Canopy in three registries from one shared identifier, plus keys
 * for its two biomes; the class holds only constants and cannot be instantiated.
 */
package com.ixnorio.world.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;

/** Registry keys for the Canopy dimension and its biomes. */
public final class CultivarDimensions {
    /**
     * Shared by the type, stem and level keys, so all three resolve under cultivar:canopy and must
     * match the data entries of that name.
     */
    public static final Identifier CANOPY_ID = Identifier.fromNamespaceAndPath("cultivar", "canopy");

    public static final ResourceKey<DimensionType> CANOPY_TYPE =
            ResourceKey.create(Registries.DIMENSION_TYPE, CANOPY_ID);
    public static final ResourceKey<LevelStem> CANOPY_STEM =
            ResourceKey.create(Registries.LEVEL_STEM, CANOPY_ID);
    /**
     * CanopyTravel.travel compares a level's dimension with this key to decide whether an entity
     * is entering or leaving, and uses it to look up the destination level.
     */
    public static final ResourceKey<Level> CANOPY_LEVEL =
            ResourceKey.create(Registries.DIMENSION, CANOPY_ID);

    public static final ResourceKey<Biome> CANOPY_GROVE =
            ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("cultivar", "canopy_grove"));
    public static final ResourceKey<Biome> CANOPY_HOLLOW =
            ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("cultivar", "canopy_hollow"));

    private CultivarDimensions() {}
}
