/*
 * Defines the eight built-in crop species and the per-species defaults that seed the data-pack
 * registries. Each constant's lower-cased name is its id, and the id yields its registry key, crop
 * block name and seed packet name; byKey maps a key back to its constant. defaultDefinition packs
 * the growth and nutrient columns into a SpeciesDefinition, with natural allele lists made by
 * rotating shared tier lists by the ordinal. defaultPhBand builds the pH band from the two pH
 * columns. DefaultData walks VALUES to build its species, pH band and nitrogen fixer maps.
 */
package com.ixnorio.data;

import com.ixnorio.genetics.Gene;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * The eight built-in cultivar crop species, with the default values their data-pack entries start from.
 *
 * <p>The {@code id} is also the prefix of the species' crop block and seed packet names.
 */
public enum CropSpecies {
    //     display, produce, produce display,                    food leaf      flower    preferred             tps yld seeds use temp  phMin phMax  fix
    WHEATLINE("Wheatline", "wheatline_sheaf", "Wheatline Sheaf",  0, 0xD8B850, 0xE8D890, Nutrient.NITROGEN,   1600,  3, 2, 3.0f, 1.5f, 5.8f, 7.2f, 0.0f),
    MAIZE("Maize", "maize_cob", "Maize Cob",                      3, 0xE8C838, 0xF0E070, Nutrient.NITROGEN,   1900,  2, 2, 4.0f, 1.8f, 5.6f, 7.0f, 0.0f),
    /**
     * SOYBEAN, CLOVER and TUBER are the only rows with a non-zero last column, so they are the
     * only species isDefaultNitrogenFixer reports and DefaultData registers as fixers.
     */
    SOYBEAN("Soybean", "soybean_pod", "Soybean Pod",              2, 0x9CC060, 0xF0F0D0, Nutrient.PHOSPHORUS, 1700,  3, 2, 2.5f, 1.6f, 6.0f, 7.0f, 6.0f),
    CLOVER("Clover", "clover_bundle", "Clover Bundle",            0, 0x58A848, 0xE0A0C8, Nutrient.PHOSPHORUS, 1200,  4, 3, 1.5f, 1.4f, 6.0f, 7.5f, 8.0f),
    TUBER("Tuber", "tuber", "Tuber",                              3, 0x6E9A48, 0xC090E0, Nutrient.POTASSIUM,  1800,  3, 2, 3.0f, 1.3f, 5.0f, 6.5f, 4.0f),
    BRASSICA("Brassica", "brassica_head", "Brassica Head",        3, 0x5A9890, 0xF0E060, Nutrient.NITROGEN,   1500,  2, 2, 3.5f, 1.2f, 6.2f, 7.5f, 0.0f),
    GOURD("Gourd", "gourd", "Gourd",                              2, 0x709A40, 0xF0A030, Nutrient.POTASSIUM,  2100,  2, 2, 3.5f, 1.9f, 5.5f, 6.8f, 0.0f),
    FIBER_FLAX("Fiber Flax", "flax_fiber", "Flax Fiber",          0, 0x7AA058, 0x6080E0, Nutrient.POTASSIUM,  1500,  3, 2, 2.5f, 1.4f, 5.5f, 7.0f, 0.0f);

    /**
     * values() builds a new array on each call; this one array is built once and shared by byKey
     * and DefaultData.
     */
    public static final CropSpecies[] VALUES = values();

    private final String displayName;
    private final String produceName;
    private final String produceDisplayName;
    private final int foodNutrition;
    private final int leafColor;
    private final int flowerColor;
    /**
     * preferredNutrient through maxTemperature have no getters and are read only by
     * defaultDefinition, while phMin and phMax are read only by defaultPhBand.
     */
    private final Nutrient preferredNutrient;
    private final int ticksPerStage;
    private final int baseYield;
    private final int seedsPerHarvest;
    private final float nutrientUse;
    private final float maxTemperature;
    private final float phMin;
    private final float phMax;
    /** Nitrogen restored per growth stage; zero for every species that does not fix nitrogen. */
    private final float nitrogenFixation;

    CropSpecies(String displayName, String produceName, String produceDisplayName, int foodNutrition,
                int leafColor, int flowerColor, Nutrient preferredNutrient, int ticksPerStage, int baseYield,
                int seedsPerHarvest, float nutrientUse, float maxTemperature, float phMin, float phMax,
                float nitrogenFixation) {
        this.displayName = displayName;
        this.produceName = produceName;
        this.produceDisplayName = produceDisplayName;
        this.foodNutrition = foodNutrition;
        this.leafColor = leafColor;
        this.flowerColor = flowerColor;
        this.preferredNutrient = preferredNutrient;
        this.ticksPerStage = ticksPerStage;
        this.baseYield = baseYield;
        this.seedsPerHarvest = seedsPerHarvest;
        this.nutrientUse = nutrientUse;
        this.maxTemperature = maxTemperature;
        this.phMin = phMin;
        this.phMax = phMax;
        this.nitrogenFixation = nitrogenFixation;
    }

    /** The stable, lower-case id, used as the path of {@link #key()}. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Identifier key() {
        // For example, FIBER_FLAX gives cultivar:fiber_flax, the namespace and path that byKey
        // matches against.
        return Identifier.fromNamespaceAndPath("cultivar", id());
    }

    public String cropBlockName() {
        return id() + "_crop";
    }

    public String seedPacketName() {
        return id() + "_seed_packet";
    }

    public String displayName() {
        return displayName;
    }

    public String produceName() {
        return produceName;
    }

    public String produceDisplayName() {
        return produceDisplayName;
    }

    public int foodNutrition() {
        return foodNutrition;
    }

    public int leafColor() {
        return leafColor;
    }

    public int flowerColor() {
        return flowerColor;
    }

    public boolean isDefaultNitrogenFixer() {
        return nitrogenFixation > 0.0f;
    }

    public float defaultNitrogenFixation() {
        return nitrogenFixation;
    }

    public static CropSpecies byKey(Identifier key) {
        // Returns null for a null key, a namespace other than cultivar, or a path that matches no
        // species id; otherwise it scans the eight constants in order.
        if (key == null || !"cultivar".equals(key.getNamespace())) return null;
        for (CropSpecies species : VALUES) {
            if (species.id().equals(key.getPath())) return species;
        }
        return null;
    }

    /** The built-in definition of this species. */
    public SpeciesDefinition defaultDefinition() {
        // EnumMap keeps the genes in Gene's declaration order, whatever order the puts below run
        // in.
        Map<Gene, List<String>> natural = new EnumMap<>(Gene.class);
        // Each species rotates the allele tiers by its ordinal, so the crops differ without any
        // per-species code.
        int shift = ordinal();
        // MAIZE has ordinal 1, so its yield tiers become standard, ample, heavy, sparse.
        // WHEATLINE, with ordinal 0, keeps the list as written.
        natural.put(Gene.YIELD, rotate(List.of("yield_standard", "yield_sparse", "yield_ample", "yield_heavy"), shift));
        // Only three tiers rotate, so the offset repeats every three ordinals: shift + 1 gives
        // ordinals 2 and 5 the unrotated order, and shift + 2 does the same for ordinals 1, 4 and
        // 7.
        natural.put(Gene.GROWTH_RATE, rotate(List.of("growth_steady", "growth_slow", "growth_brisk", "growth_vigorous"), shift + 1));
        natural.put(Gene.COLD_TOLERANCE, rotate(List.of("cold_temperate", "cold_tender", "cold_hardy", "cold_frostproof"), shift));
        natural.put(Gene.DROUGHT_TOLERANCE, rotate(List.of("drought_moderate", "drought_thirsty", "drought_thrifty", "drought_xeric"), shift + 2));
        natural.put(Gene.LIGHT_NEED, rotate(List.of("light_average", "light_bright", "light_sun_hungry", "light_shade_tolerant"), shift));
        // Halving the ordinal gives pairs of species the same order: ordinals 0 and 1 get offset
        // 0, ordinals 2 and 3 offset 1, and so on.
        natural.put(Gene.BLIGHT_RESISTANCE, rotate(List.of("blight_susceptible", "blight_tolerant", "blight_partial", "blight_resistant"), shift / 2));
        natural.put(Gene.NUTRIENT_DRAW, rotate(List.of("nutrient_balanced", "nutrient_hungry", "nutrient_greedy", "nutrient_frugal"), shift + 1));
        // Dividing by three gives ordinals 0 to 2 offset 0, ordinals 3 to 5 offset 1, and ordinals
        // 6 and 7 offset 2.
        natural.put(Gene.MUTATION_RATE, rotate(List.of("mutation_standard", "mutation_stable", "mutation_labile", "mutation_volatile"), shift / 3));
        return new SpeciesDefinition(ticksPerStage, baseYield, seedsPerHarvest, preferredNutrient, nutrientUse,
                maxTemperature, natural);
    }

    /**
     * Needs at least two tiers: an empty list fails at get(0), and a single tier makes n zero, so
     * floorMod throws. floorMod keeps negative shifts in range, and by = 4 with three tiers gives
     * offset 1.
     */
    private static List<String> rotate(List<String> tiers, int by) {
        // The first tier stays in place; only the remaining tiers are rotated.
        String baseline = tiers.get(0);
        List<String> rest = tiers.subList(1, tiers.size());
        int n = rest.size();
        int offset = Math.floorMod(by, n);
        List<String> ordered = new ArrayList<>();
        ordered.add(baseline);
        for (int i = 0; i < n; i++) ordered.add(rest.get((i + offset) % n));
        // subList is only a view of the input, so the result is copied into an unmodifiable list.
        return List.copyOf(ordered);
    }

    /** The pH band one species tolerates. */
    public PhBand defaultPhBand() {
        // The lethal margin is fixed at 1.5 for every species, the same value the PhBand codec
        // uses when lethal_margin is missing.
        return new PhBand(key(), phMin, phMax, 1.5f);
    }
}
