// Stand-in for NeoForge's ModifiableBiomeInfo: a biome's original climate and features, and the result of running the biome modifiers over them.
package net.neoforged.neoforge.common.world;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;

import org.jspecify.annotations.Nullable;

public class ModifiableBiomeInfo {
    private final BiomeInfo originalBiomeInfo;
    private @Nullable BiomeInfo modifiedBiomeInfo;

    public ModifiableBiomeInfo(BiomeInfo originalBiomeInfo) {
        this.originalBiomeInfo = originalBiomeInfo;
    }

    /** The modified info once modifiers ran, else the original. */
    public BiomeInfo get() {
        return modifiedBiomeInfo != null ? modifiedBiomeInfo : originalBiomeInfo;
    }

    /** Runs every modifier over the original info, phase by phase, and keeps the result. */
    public void applyBiomeModifications(Holder<Biome> biome, List<BiomeModifier> modifiers) {
        BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(originalBiomeInfo);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            for (BiomeModifier modifier : modifiers) {
                modifier.modify(biome, phase, builder);
            }
        }
        modifiedBiomeInfo = builder.build();
    }

    /**
     * Holds only climate and generation settings; NeoForge's record also carries special effects
     * and mob spawn settings. This builder has no way to edit climate, so it passes through
     * unchanged.
     */
    public record BiomeInfo(Biome.ClimateSettings climateSettings, BiomeGenerationSettings generationSettings) {
        public static class Builder {
            private Biome.ClimateSettings climateSettings;
            private final BiomeGenerationSettings.PlainBuilder generationSettings;

            private Builder(Biome.ClimateSettings climateSettings, BiomeGenerationSettings.PlainBuilder generationSettings) {
                this.climateSettings = climateSettings;
                this.generationSettings = generationSettings;
            }

            public static Builder copyOf(BiomeInfo original) {
                BiomeGenerationSettings.PlainBuilder features = new BiomeGenerationSettings.PlainBuilder();
                List<net.minecraft.core.HolderSet<net.minecraft.world.level.levelgen.placement.PlacedFeature>> steps =
                        original.generationSettings().features();
                for (int step = 0; step < steps.size(); step++) {
                    for (var feature : steps.get(step)) {
                        features.addFeature(step, feature);
                    }
                }
                return new Builder(original.climateSettings(), features);
            }

            public BiomeGenerationSettings.PlainBuilder getGenerationSettings() {
                return generationSettings;
            }

            public BiomeInfo build() {
                return new BiomeInfo(climateSettings, generationSettings.build());
            }
        }
    }
}
