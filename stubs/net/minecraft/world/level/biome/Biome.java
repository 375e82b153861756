// Stand-in for Minecraft's Biome: climate (temperature, downfall, precipitation) and generation settings, plus NeoForge's modifiable biome info.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

public class Biome {
    private static final BiomeSpecialEffects DEFAULT_EFFECTS = new BiomeSpecialEffects.Builder().build();
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            ClimateSettings.CODEC.forGetter(b -> b.climateSettings),
            BiomeSpecialEffects.CODEC.optionalFieldOf("effects", DEFAULT_EFFECTS).forGetter(b -> b.specialEffects),
            BiomeGenerationSettings.CODEC.forGetter(b -> b.generationSettings),
            EnvironmentAttributeMap.CODEC.optionalFieldOf("attributes", EnvironmentAttributeMap.EMPTY).forGetter(b -> b.attributes)
    ).apply(i, Biome::new));
    public static final Codec<Holder<Biome>> CODEC = RegistryFileCodec.create(Registries.BIOME, DIRECT_CODEC);
    public static final Codec<HolderSet<Biome>> LIST_CODEC = RegistryCodecs.homogeneousList(Registries.BIOME, DIRECT_CODEC);

    private final ClimateSettings climateSettings;
    private final BiomeSpecialEffects specialEffects;
    private final BiomeGenerationSettings generationSettings;
    private final ModifiableBiomeInfo modifiableBiomeInfo;
    private final EnvironmentAttributeMap attributes;

    public Biome(ClimateSettings climateSettings, BiomeSpecialEffects specialEffects, BiomeGenerationSettings generationSettings) {
        this(climateSettings, specialEffects, generationSettings, EnvironmentAttributeMap.EMPTY);
    }

    public Biome(ClimateSettings climateSettings, BiomeSpecialEffects specialEffects, BiomeGenerationSettings generationSettings,
                 EnvironmentAttributeMap attributes) {
        this.attributes = attributes;
        this.climateSettings = climateSettings;
        this.specialEffects = specialEffects;
        this.generationSettings = generationSettings;
        this.modifiableBiomeInfo = new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(climateSettings, generationSettings));
    }

    /** The climate after biome modifiers (NeoForge). */
    public ClimateSettings getModifiedClimateSettings() {
        return modifiableBiomeInfo.get().climateSettings();
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return modifiableBiomeInfo.get().generationSettings();
    }

    public ModifiableBiomeInfo modifiableBiomeInfo() {
        return modifiableBiomeInfo;
    }

    public boolean hasPrecipitation() {
        return getModifiedClimateSettings().hasPrecipitation();
    }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {
        public static final MapCodec<ClimateSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.BOOL.fieldOf("has_precipitation").forGetter(ClimateSettings::hasPrecipitation),
                Codec.FLOAT.fieldOf("temperature").forGetter(ClimateSettings::temperature),
                Codec.FLOAT.fieldOf("downfall").forGetter(ClimateSettings::downfall)
        ).apply(i, ClimateSettings::new));
    }

    public static class BiomeBuilder {
        private boolean hasPrecipitation = true;
        private float temperature = 0.5F;
        private float downfall = 0.5F;
        private BiomeSpecialEffects specialEffects = DEFAULT_EFFECTS;
        private BiomeGenerationSettings generationSettings = BiomeGenerationSettings.EMPTY;
        private final EnvironmentAttributeMap.Builder attributes = EnvironmentAttributeMap.builder();

        public <V> BiomeBuilder setAttribute(EnvironmentAttribute<V> attribute, V value) {
            attributes.set(attribute, value);
            return this;
        }

        public BiomeBuilder hasPrecipitation(boolean hasPrecipitation) {
            this.hasPrecipitation = hasPrecipitation;
            return this;
        }

        public BiomeBuilder temperature(float temperature) {
            this.temperature = temperature;
            return this;
        }

        public BiomeBuilder downfall(float downfall) {
            this.downfall = downfall;
            return this;
        }

        public BiomeBuilder specialEffects(BiomeSpecialEffects effects) {
            this.specialEffects = effects;
            return this;
        }

        /**
         * The settings are ignored in this stub, so the built biome carries no spawn settings,
         * unlike Minecraft's builder, which keeps them.
         */
        public BiomeBuilder mobSpawnSettings(MobSpawnSettings settings) {
            return this;
        }

        public BiomeBuilder generationSettings(BiomeGenerationSettings settings) {
            this.generationSettings = settings;
            return this;
        }

        /**
         * Unset values fall back to the defaults above. Minecraft's builder instead throws
         * IllegalStateException when a required part such as temperature, downfall, effects, spawn
         * settings or generation settings is missing.
         */
        public Biome build() {
            return new Biome(new ClimateSettings(hasPrecipitation, temperature, downfall), specialEffects, generationSettings,
                    attributes.build());
        }
    }
}
