/*
 * Builds the registry contents that data generation writes out for the mod, all under the cultivar
 * namespace, through the public BUILDER, a RegistrySetBuilder that maps each registry to a
 * bootstrap method or lambda. The canopy dimension is wired as a chain: the placed canopy crop
 * feature goes into the single canopy grove biome, that biome feeds a fixed biome source for the
 * CanopyChunkGenerator, and the level stem pairs that generator with the canopy dimension type.
 * Feral crops reach other biomes through a biome modifier. Each SiteKind yields one structure and
 * one structure set, driven by the SPACING and BIOMES tables, and the genetics registries are
 * filled straight from DefaultData maps.
 */
package com.ixnorio.datagen;

import com.ixnorio.data.CultivarRegistries;
import com.ixnorio.data.DefaultData;
import com.ixnorio.registry.ModTags;
import com.ixnorio.registry.ModWorldgen;
import com.ixnorio.world.dimension.CanopyChunkGenerator;
import com.ixnorio.world.dimension.CultivarDimensions;
import com.ixnorio.world.gen.ConfigGatedFeaturesModifier;
import com.ixnorio.world.gen.CropPatchFeature;
import com.ixnorio.world.gen.CultivarSiteStructure;
import com.ixnorio.world.gen.SiteKind;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.placement.PlacementUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TimelineTags;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.RarityFilter;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.timeline.Timeline;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * One bootstrap pass for every data registry Cultivar contributes: the canopy
 * dimension, the feral-crop features and biome modifier, the site
 * structures and their sets, and the genetics content.
 */
public final class CultivarWorldgenProvider {
    /**
     * Holds only static keys and bootstrap methods, and nothing in the class calls this
     * constructor.
     */
    private CultivarWorldgenProvider() {
    }

    private static Identifier id(final String path) {
        // Every key this class creates goes through here, so all entries share the cultivar
        // namespace and differ only by path.
        return Identifier.fromNamespaceAndPath("cultivar", path);
    }

    /**
     * Used by the genetics lambdas in BUILDER, where each Identifier from a DefaultData map
     * becomes a key in whichever registry is passed in.
     */
    private static <T> ResourceKey<T> key(final ResourceKey<? extends Registry<T>> registry,
                                          final Identifier id) {
        return ResourceKey.create(registry, id);
    }

    // === Features ================================================================

    public static final ResourceKey<ConfiguredFeature<?, ?>> FERAL_CROPS_CONFIGURED = configured("feral_crop_patch");
    /**
     * Configured and placed keys share a path, so each placed feature and the configured feature
     * it wraps have the same identifier in their two registries.
     */
    public static final ResourceKey<ConfiguredFeature<?, ?>> CANOPY_CROPS_CONFIGURED = configured("canopy_wild_crops");
    public static final ResourceKey<PlacedFeature> FERAL_CROPS_PLACED = placed("feral_crop_patch");
    public static final ResourceKey<PlacedFeature> CANOPY_CROPS_PLACED = placed("canopy_wild_crops");
    /**
     * The key is public like the feature keys, while the modifier itself is built in
     * biomeModifiers.
     */
    public static final ResourceKey<BiomeModifier> FERAL_CROPS_MODIFIER =
        ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS, id("feral_crops"));

    private static ResourceKey<ConfiguredFeature<?, ?>> configured(final String path) {
        return ResourceKey.create(Registries.CONFIGURED_FEATURE, id(path));
    }

    private static ResourceKey<PlacedFeature> placed(final String path) {
        return ResourceKey.create(Registries.PLACED_FEATURE, id(path));
    }

    // === Structures ==============================================================

    // Spacing and separation in chunks, then the placement salt, per site kind.
    private static final Map<SiteKind, int[]> SPACING = new EnumMap<>(SiteKind.class);
    /**
     * Looked up per kind in structures. A SiteKind constant missing here yields a null tag key and
     * the getOrThrow call fails, and a kind missing from SPACING fails when structureSets indexes
     * its array, so both tables must cover every SiteKind value.
     */
    private static final Map<SiteKind, TagKey<Biome>> BIOMES = new EnumMap<>(SiteKind.class);

    static {
        // Worked example: a 32-chunk spacing with 10 chunks of separation gives one placement
        // attempt per 32 by 32 chunk cell, offset by 0 to 21 chunks (32 minus 10 choices) inside
        // the cell, which keeps neighbouring attempts at least 11 chunks apart. Spacing must stay
        // larger than separation. Each row has its own salt, so kinds sharing a grid size still
        // land on different positions.
        SPACING.put(SiteKind.ABANDONED_TRIAL_FIELD, new int[]{32, 10, 734526401});
        SPACING.put(SiteKind.RUINED_GREENHOUSE, new int[]{38, 12, 734526402});
        SPACING.put(SiteKind.OLD_SEED_STORE, new int[]{40, 14, 734526403});
        SPACING.put(SiteKind.COMPOST_YARD, new int[]{34, 10, 734526404});
        SPACING.put(SiteKind.BLIGHT_SCAR, new int[]{36, 12, 734526405});
        // 18 minus 6 leaves offsets of up to 11 chunks in each 18-chunk cell.
        SPACING.put(SiteKind.CANOPY_PLATFORM, new int[]{18, 6, 734526406});
        // The densest grid in the table: 10-chunk cells with offsets of up to 6 chunks.
        SPACING.put(SiteKind.WILD_STAND, new int[]{10, 3, 734526407});
        SPACING.put(SiteKind.CANOPY_BREACH, new int[]{44, 14, 734526408});

        BIOMES.put(SiteKind.ABANDONED_TRIAL_FIELD, ModTags.Biomes.HAS_TRIAL_FIELD);
        BIOMES.put(SiteKind.RUINED_GREENHOUSE, ModTags.Biomes.HAS_RUINED_GREENHOUSE);
        BIOMES.put(SiteKind.OLD_SEED_STORE, ModTags.Biomes.HAS_SEED_STORE);
        BIOMES.put(SiteKind.COMPOST_YARD, ModTags.Biomes.HAS_COMPOST_YARD);
        BIOMES.put(SiteKind.BLIGHT_SCAR, ModTags.Biomes.HAS_BLIGHT_SCAR);
        BIOMES.put(SiteKind.CANOPY_PLATFORM, ModTags.Biomes.HAS_CANOPY_PLATFORM);
        BIOMES.put(SiteKind.WILD_STAND, ModTags.Biomes.HAS_WILD_STAND);
        BIOMES.put(SiteKind.CANOPY_BREACH, ModTags.Biomes.HAS_CANOPY_BREACH);
    }

    public static ResourceKey<Structure> structure(final SiteKind kind) {
        // A structure and its structure set use the same path, kind.id(), in different registries;
        // structureSets relies on this to look the structure back up.
        return ResourceKey.create(Registries.STRUCTURE, id(kind.id()));
    }

    private static ResourceKey<StructureSet> structureSet(final SiteKind kind) {
        return ResourceKey.create(Registries.STRUCTURE_SET, id(kind.id()));
    }

    // === Bootstrap ===============================================================

    public static final RegistrySetBuilder BUILDER = new RegistrySetBuilder()
        .add(Registries.DIMENSION_TYPE, CultivarWorldgenProvider::dimensionTypes)
        .add(Registries.CONFIGURED_FEATURE, CultivarWorldgenProvider::configuredFeatures)
        .add(Registries.PLACED_FEATURE, CultivarWorldgenProvider::placedFeatures)
        .add(Registries.STRUCTURE, CultivarWorldgenProvider::structures)
        .add(Registries.STRUCTURE_SET, CultivarWorldgenProvider::structureSets)
        .add(Registries.BIOME, CultivarWorldgenProvider::biomes)
        .add(Registries.LEVEL_STEM, CultivarWorldgenProvider::levelStems)
        .add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, CultivarWorldgenProvider::biomeModifiers)
        .add(CultivarRegistries.GENE, ctx -> DefaultData.genes()
            .forEach((key, v) -> ctx.register(key(CultivarRegistries.GENE, key), v)))
        .add(CultivarRegistries.ALLELE, ctx -> DefaultData.alleles()
            .forEach((key, v) -> ctx.register(key(CultivarRegistries.ALLELE, key), v)))
        .add(CultivarRegistries.SPECIES, ctx -> DefaultData.species()
            .forEach((key, v) -> ctx.register(key(CultivarRegistries.SPECIES, key), v)))
        .add(CultivarRegistries.PH_BAND, ctx -> DefaultData.phBands()
            .forEach((key, v) -> ctx.register(key(CultivarRegistries.PH_BAND, key), v)))
        .add(CultivarRegistries.NITROGEN_FIXER, ctx -> DefaultData.nitrogenFixers()
            .forEach((key, v) -> ctx.register(key(CultivarRegistries.NITROGEN_FIXER, key), v)))
        .add(CultivarRegistries.BLIGHT_STRAIN, ctx -> DefaultData.blightStrains()
            .forEach((key, v) -> ctx.register(key(CultivarRegistries.BLIGHT_STRAIN, key), v)));

    /**
     * Registers the canopy dimension type, reusing the overworld timeline tag and the overworld
     * clock looked up here rather than defining its own.
     */
    private static void dimensionTypes(final BootstrapContext<DimensionType> context) {
        final HolderGetter<Timeline> timelines = context.lookup(Registries.TIMELINE);
        final HolderGetter<WorldClock> clocks = context.lookup(Registries.WORLD_CLOCK);

        // Colors are ARGB with a full alpha byte. The fog and sky colors are the same values the
        // canopy grove biome sets as its own attributes.
        final EnvironmentAttributeMap attributes = EnvironmentAttributeMap.builder()
            .set(EnvironmentAttributes.FOG_COLOR, 0xFF5E8A54)
            .set(EnvironmentAttributes.SKY_COLOR, 0xFF6E9E7A)
            .set(EnvironmentAttributes.FOG_START_DISTANCE, 12.0F)
            .set(EnvironmentAttributes.FOG_END_DISTANCE, 128.0F)
            .set(EnvironmentAttributes.SKY_LIGHT_FACTOR, 0.55F)
            .set(EnvironmentAttributes.AMBIENT_LIGHT_COLOR, 0xFF1A2A18)
            .set(EnvironmentAttributes.CLOUD_HEIGHT, 240.0F)
            .build();

        // Vertical bounds come from CanopyChunkGenerator constants, with HEIGHT filling both
        // height slots, so changing the generator's range changes the dimension with it.
        context.register(CultivarDimensions.CANOPY_TYPE, new DimensionType(
            false,
            true,
            false,
            false,
            1.0,
            CanopyChunkGenerator.MIN_Y,
            CanopyChunkGenerator.HEIGHT,
            CanopyChunkGenerator.HEIGHT,
            BlockTags.INFINIBURN_OVERWORLD,
            0.08F,
            new DimensionType.MonsterSettings(ConstantInt.of(0), 0),
            DimensionType.Skybox.OVERWORLD,
            CardinalLighting.Type.DEFAULT,
            attributes,
            timelines.getOrThrow(TimelineTags.IN_OVERWORLD),
            Optional.of(clocks.getOrThrow(WorldClocks.OVERWORLD))
        ));
    }

    /**
     * The FixedBiomeSource returns the canopy grove biome at every position, so the whole
     * dimension is that one biome.
     */
    private static void levelStems(final BootstrapContext<LevelStem> context) {
        final HolderGetter<DimensionType> types = context.lookup(Registries.DIMENSION_TYPE);
        final HolderGetter<Biome> biomes = context.lookup(Registries.BIOME);

        context.register(CultivarDimensions.CANOPY_STEM, new LevelStem(
            types.getOrThrow(CultivarDimensions.CANOPY_TYPE),
            new CanopyChunkGenerator(new FixedBiomeSource(
                biomes.getOrThrow(CultivarDimensions.CANOPY_GROVE)))
        ));
    }

    /**
     * Defines the single canopy grove biome. Its only added feature is the canopy crop patch at
     * the vegetal decoration step. The builder takes placed-feature and carver lookups so keys can
     * be resolved, but no carvers are added, and MobSpawnSettings.EMPTY leaves the biome with no
     * natural spawns.
     */
    private static void biomes(final BootstrapContext<Biome> context) {
        final HolderGetter<PlacedFeature> placedFeatures = context.lookup(Registries.PLACED_FEATURE);
        final HolderGetter<net.minecraft.world.level.levelgen.carver.ConfiguredCarver<?>> carvers =
            context.lookup(Registries.CONFIGURED_CARVER);

        final BiomeGenerationSettings.Builder generation =
            new BiomeGenerationSettings.Builder(placedFeatures, carvers);
        generation.addFeature(GenerationStep.Decoration.VEGETAL_DECORATION, CANOPY_CROPS_PLACED);

        // Water, foliage and grass colors are plain RGB without an alpha byte, unlike the
        // attribute colors.
        context.register(CultivarDimensions.CANOPY_GROVE, new Biome.BiomeBuilder()
            .hasPrecipitation(true)
            .temperature(0.85F)
            .downfall(0.9F)
            .setAttribute(EnvironmentAttributes.SKY_COLOR, 0xFF6E9E7A)
            .setAttribute(EnvironmentAttributes.FOG_COLOR, 0xFF5E8A54)
            .specialEffects(new BiomeSpecialEffects.Builder()
                .waterColor(0x3F8A5A)
                .foliageColorOverride(0x3E7A30)
                .grassColorOverride(0x4E8A3A)
                .build())
            .mobSpawnSettings(MobSpawnSettings.EMPTY)
            .generationSettings(generation.build())
            .build());
    }

    private static void configuredFeatures(final BootstrapContext<ConfiguredFeature<?, ?>> context) {
        // Both patches use the same CROP_PATCH feature type and differ only in their Config
        // values; each canopy value is larger (14, 4, 3 against 10, 3, 2).
        context.register(FERAL_CROPS_CONFIGURED,
            new ConfiguredFeature<>(ModWorldgen.CROP_PATCH.get(), new CropPatchFeature.Config(10, 3, 2)));
        context.register(CANOPY_CROPS_CONFIGURED,
            new ConfiguredFeature<>(ModWorldgen.CROP_PATCH.get(), new CropPatchFeature.Config(14, 4, 3)));
    }

    private static void placedFeatures(final BootstrapContext<PlacedFeature> context) {
        final HolderGetter<ConfiguredFeature<?, ?>> configured = context.lookup(Registries.CONFIGURED_FEATURE);

        // Feral patches are rare: RarityFilter lets a chunk try one with a chance of 1 in 40.
        // InSquarePlacement picks random x and z within the chunk, the surface heightmap sets y,
        // and BiomeFilter drops the position unless its biome carries this feature.
        PlacementUtils.register(context, FERAL_CROPS_PLACED,
            configured.getOrThrow(FERAL_CROPS_CONFIGURED),
            RarityFilter.onAverageOnceEvery(40),
            InSquarePlacement.spread(),
            PlacementUtils.HEIGHTMAP_WORLD_SURFACE,
            BiomeFilter.biome());

        // Canopy patches instead get two attempts in every chunk, so they are far denser than
        // feral ones.
        PlacementUtils.register(context, CANOPY_CROPS_PLACED,
            configured.getOrThrow(CANOPY_CROPS_CONFIGURED),
            CountPlacement.of(2),
            InSquarePlacement.spread(),
            PlacementUtils.HEIGHTMAP_WORLD_SURFACE,
            BiomeFilter.biome());
    }

    /**
     * Adds the feral patch to each biome in the FERAL_CROPS tag at the vegetal step. The modifier
     * also receives the string geneticsEnabled along with the biomes and the one-element feature
     * set.
     */
    private static void biomeModifiers(final BootstrapContext<BiomeModifier> context) {
        final HolderGetter<Biome> biomes = context.lookup(Registries.BIOME);
        final HolderGetter<PlacedFeature> placedFeatures = context.lookup(Registries.PLACED_FEATURE);

        context.register(FERAL_CROPS_MODIFIER, new ConfigGatedFeaturesModifier(
            biomes.getOrThrow(ModTags.Biomes.FERAL_CROPS),
            HolderSet.direct(placedFeatures.getOrThrow(FERAL_CROPS_PLACED)),
            GenerationStep.Decoration.VEGETAL_DECORATION,
            "geneticsEnabled"));
    }

    /**
     * Each site kind becomes a CultivarSiteStructure limited to the biomes of its BIOMES tag and
     * generated at the surface-structures step. The kind itself is passed in, so one structure
     * class serves all kinds.
     */
    private static void structures(final BootstrapContext<Structure> context) {
        final HolderGetter<Biome> biomes = context.lookup(Registries.BIOME);

        for (final SiteKind kind : SiteKind.values()) {
            context.register(structure(kind), new CultivarSiteStructure(
                new Structure.StructureSettings.Builder(biomes.getOrThrow(BIOMES.get(kind)))
                    .generationStep(GenerationStep.Decoration.SURFACE_STRUCTURES)
                    .build(),
                kind));
        }
    }

    /**
     * LINEAR spread picks each cell's offset uniformly, instead of biasing it toward the cell
     * centre as the triangular type does.
     */
    private static void structureSets(final BootstrapContext<StructureSet> context) {
        final HolderGetter<Structure> structures = context.lookup(Registries.STRUCTURE);

        for (final SiteKind kind : SiteKind.values()) {
            final int[] spacing = SPACING.get(kind);
            context.register(structureSet(kind), new StructureSet(
                structures.getOrThrow(structure(kind)),
                new RandomSpreadStructurePlacement(spacing[0], spacing[1], RandomSpreadType.LINEAR, spacing[2])));
        }
    }
}
