/*
 * Adds the placed features listed in data to the listed biomes at one generation step, but only
 * while a config switch, named by a string, is on. The modifier is decoded through CODEC. During
 * the ADD phase, modify checks biome membership and then asks gateOpen, which maps the four known
 * gate names to config values. The gate is read each time modify runs, so the config state at that
 * moment decides the outcome.
 */
package com.ixnorio.world.gen;

import com.ixnorio.CultivarConfig;
import com.ixnorio.registry.ModWorldgen;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/** Adds placed features to the given biomes only while the named config
 *  gate is on. */
public record ConfigGatedFeaturesModifier(
        HolderSet<Biome> biomes, HolderSet<PlacedFeature> features,
        GenerationStep.Decoration step, String gate) implements BiomeModifier {

    /**
     * The keys biomes, features, step and gate are all required, because each uses fieldOf with no
     * default; the record constructor takes them in this order.
     */
    public static final MapCodec<ConfigGatedFeaturesModifier> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(
                    Biome.LIST_CODEC.fieldOf("biomes")
                            .forGetter(ConfigGatedFeaturesModifier::biomes),
                    PlacedFeature.LIST_CODEC.fieldOf("features")
                            .forGetter(ConfigGatedFeaturesModifier::features),
                    GenerationStep.Decoration.CODEC.fieldOf("step")
                            .forGetter(ConfigGatedFeaturesModifier::step),
                    Codec.STRING.fieldOf("gate")
                            .forGetter(ConfigGatedFeaturesModifier::gate)
            ).apply(i, ConfigGatedFeaturesModifier::new));

    /** Whether the named gate is open. An unloaded config or an unknown gate
     *  name leaves the features enabled. */
    public static boolean gateOpen(String gate) {
        // Until the config is loaded, every gate counts as open, so the features are added.
        if (!CultivarConfig.isLoaded()) return true;
        // Names must match exactly, case included; an unrecognized name such as canopyenabled
        // falls to default and is always open.
        return switch (gate) {
            case "geneticsEnabled" -> CultivarConfig.GENETICS_ENABLED.get();
            case "canopyEnabled" -> CultivarConfig.CANOPY_ENABLED.get();
            case "blightEnabled" -> CultivarConfig.BLIGHT_ENABLED.get();
            case "soilChemistryEnabled" -> CultivarConfig.SOIL_CHEMISTRY_ENABLED.get();
            default -> true;
        };
    }

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Only the ADD phase acts, and a biome outside the set leaves the builder untouched; when
        // both checks pass, every feature in the set is appended at the same step.
        if (phase == Phase.ADD && biomes.contains(biome) && gateOpen(gate)) {
            features.forEach(feature -> builder.getGenerationSettings().addFeature(step, feature));
        }
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        // Returns the codec held by the ModWorldgen registry entry, not the CODEC field directly.
        return ModWorldgen.CONFIG_GATED_FEATURES.get();
    }
}
