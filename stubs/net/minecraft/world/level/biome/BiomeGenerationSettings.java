// Stand-in for Minecraft's BiomeGenerationSettings: the placed features a biome decorates with, per generation step.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    public static final BiomeGenerationSettings EMPTY = new BiomeGenerationSettings(List.of());
    public static final MapCodec<BiomeGenerationSettings> CODEC = PlacedFeature.LIST_CODEC.listOf()
            .optionalFieldOf("features", List.of())
            .xmap(BiomeGenerationSettings::new, BiomeGenerationSettings::features);

    /**
     * This stub keeps only features; Minecraft's class also holds carvers, and its codec reads a
     * carvers field too.
     */
    private final List<HolderSet<PlacedFeature>> features;

    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
        this.features = List.copyOf(features);
    }

    /** One holder set per generation step, in step order. */
    public List<HolderSet<PlacedFeature>> features() {
        return features;
    }

    public boolean hasFeature(PlacedFeature feature) {
        for (HolderSet<PlacedFeature> step : features) {
            for (Holder<PlacedFeature> holder : step) {
                if (holder.value() == feature) return true;
            }
        }
        return false;
    }

    /** Collects features per step from holders. */
    public static class PlainBuilder {
        protected final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

        public PlainBuilder addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
            return addFeature(step.ordinal(), feature);
        }

        public PlainBuilder addFeature(int step, Holder<PlacedFeature> feature) {
            while (features.size() <= step) features.add(new ArrayList<>());
            features.get(step).add(feature);
            return this;
        }

        public BiomeGenerationSettings build() {
            List<HolderSet<PlacedFeature>> out = new ArrayList<>();
            for (List<Holder<PlacedFeature>> step : features) out.add(HolderSet.direct(step));
            return new BiomeGenerationSettings(out);
        }
    }

    /** Collects features per step from registry keys looked up in the data being built. */
    public static class Builder extends PlainBuilder {
        private final HolderGetter<PlacedFeature> placedFeatures;

        /**
         * The carvers getter is ignored in this stub, while Minecraft's Builder uses it to resolve
         * carvers added through addCarver.
         */
        public Builder(HolderGetter<PlacedFeature> placedFeatures, HolderGetter<?> carvers) {
            this.placedFeatures = placedFeatures;
        }

        public Builder addFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
            addFeature(step.ordinal(), placedFeatures.getOrThrow(feature));
            return this;
        }
    }
}
