// Stand-in for Minecraft's DimensionType: a dimension's height range, scale, light, sky and the attributes, timelines and clock it keeps.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderOwner;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.timeline.Timeline;

public record DimensionType(boolean hasFixedTime, boolean hasSkyLight, boolean hasCeiling, boolean hasEnderDragonFight,
                            double coordinateScale, int minY, int height, int logicalHeight, TagKey<Block> infiniburn,
                            float ambientLight, MonsterSettings monsterSettings, Skybox skybox,
                            CardinalLighting.Type cardinalLightType, EnvironmentAttributeMap attributes,
                            HolderSet<Timeline> timelines, Optional<Holder<WorldClock>> defaultClock) {
    // Timelines and clocks are vanilla data the stand-in has no registry for: they are written and read by id only.
    private static final HolderOwner<Timeline> TIMELINES = new HolderOwner<>() { };
    private static final HolderOwner<WorldClock> CLOCKS = new HolderOwner<>() { };
    private static final Codec<HolderSet<Timeline>> TIMELINES_CODEC = TagKey.hashedCodec(Registries.TIMELINE)
            .xmap(tag -> new HolderSet.Named<>(TIMELINES, tag), set -> set.unwrapKey().orElseThrow());
    private static final Codec<Holder<WorldClock>> CLOCK_CODEC = ResourceKey.codec(Registries.WORLD_CLOCK)
            .xmap(key -> Holder.Reference.createStandAlone(CLOCKS, key), holder -> holder.unwrapKey().orElseThrow());
    private static final Codec<CardinalLighting.Type> LIGHT_CODEC = Codec.STRING
            .xmap(s -> CardinalLighting.Type.valueOf(s.toUpperCase(Locale.ROOT)), t -> t.name().toLowerCase(Locale.ROOT));

    /**
     * This stub reads min_y, height and logical_height as plain ints with no checks. Minecraft's
     * codec rejects a height below 16 or not a multiple of 16, a min_y not a multiple of 16, a
     * logical_height above height, and a range past the world's y limits.
     */
    public static final Codec<DimensionType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("has_fixed_time", false).forGetter(DimensionType::hasFixedTime),
            Codec.BOOL.optionalFieldOf("has_skylight", true).forGetter(DimensionType::hasSkyLight),
            Codec.BOOL.optionalFieldOf("has_ceiling", false).forGetter(DimensionType::hasCeiling),
            Codec.BOOL.optionalFieldOf("has_ender_dragon_fight", false).forGetter(DimensionType::hasEnderDragonFight),
            Codec.DOUBLE.optionalFieldOf("coordinate_scale", 1.0).forGetter(DimensionType::coordinateScale),
            Codec.INT.fieldOf("min_y").forGetter(DimensionType::minY),
            Codec.INT.fieldOf("height").forGetter(DimensionType::height),
            Codec.INT.fieldOf("logical_height").forGetter(DimensionType::logicalHeight),
            TagKey.hashedCodec(Registries.BLOCK).optionalFieldOf("infiniburn", BlockTags.INFINIBURN_OVERWORLD).forGetter(DimensionType::infiniburn),
            Codec.FLOAT.optionalFieldOf("ambient_light", 0.0F).forGetter(DimensionType::ambientLight),
            MonsterSettings.CODEC.forGetter(DimensionType::monsterSettings),
            Skybox.CODEC.optionalFieldOf("skybox", Skybox.OVERWORLD).forGetter(DimensionType::skybox),
            LIGHT_CODEC.optionalFieldOf("cardinal_light", CardinalLighting.Type.DEFAULT).forGetter(DimensionType::cardinalLightType),
            EnvironmentAttributeMap.CODEC.optionalFieldOf("attributes", EnvironmentAttributeMap.EMPTY).forGetter(DimensionType::attributes),
            TIMELINES_CODEC.optionalFieldOf("timelines", HolderSet.empty()).forGetter(DimensionType::timelines),
            CLOCK_CODEC.optionalFieldOf("default_clock").forGetter(DimensionType::defaultClock)
    ).apply(i, DimensionType::new));
    public static final Codec<Holder<DimensionType>> CODEC = RegistryFileCodec.create(Registries.DIMENSION_TYPE, DIRECT_CODEC);

    /**
     * These are set to the overworld's range here. In Minecraft, MIN_Y and Y_SIZE are the limits
     * any dimension may use: -2032 and 4064.
     */
    public static final int MIN_Y = -64;
    public static final int Y_SIZE = 384;

    /** The overworld's shape. */
    public static final DimensionType OVERWORLD = new DimensionType(true, false, 1.0, -64, 384, 384, 0.0F);

    /** A plain dimension of the given shape, with no attributes, timelines or clock. */
    public DimensionType(boolean hasSkyLight, boolean hasCeiling, double coordinateScale, int minY, int height,
                         int logicalHeight, float ambientLight) {
        this(false, hasSkyLight, hasCeiling, false, coordinateScale, minY, height, logicalHeight, BlockTags.INFINIBURN_OVERWORLD,
                ambientLight, new MonsterSettings(ConstantInt.of(0), 0), Skybox.OVERWORLD, CardinalLighting.Type.DEFAULT,
                EnvironmentAttributeMap.EMPTY, HolderSet.empty(), Optional.empty());
    }

    public record MonsterSettings(IntProvider monsterSpawnLightTest, int monsterSpawnBlockLightLimit) {
        public static final MapCodec<MonsterSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                IntProvider.CODEC.fieldOf("monster_spawn_light_level").forGetter(MonsterSettings::monsterSpawnLightTest),
                Codec.INT.fieldOf("monster_spawn_block_light_limit").forGetter(MonsterSettings::monsterSpawnBlockLightLimit)
        ).apply(i, MonsterSettings::new));
    }

    public enum Skybox implements net.minecraft.util.StringRepresentable {
        NONE, OVERWORLD, END;
        public static final Codec<Skybox> CODEC = net.minecraft.util.StringRepresentable.fromEnum(Skybox::values);

        @Override
        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }
}
