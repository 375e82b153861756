// Stand-in for Minecraft's DimensionType: a dimension's height range, scale, light and sky/ceiling flags.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, double coordinateScale, int minY, int height,
                            int logicalHeight, float ambientLight) {
    public static final Codec<DimensionType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("has_skylight", true).forGetter(DimensionType::hasSkyLight),
            Codec.BOOL.optionalFieldOf("has_ceiling", false).forGetter(DimensionType::hasCeiling),
            Codec.DOUBLE.optionalFieldOf("coordinate_scale", 1.0).forGetter(DimensionType::coordinateScale),
            Codec.INT.fieldOf("min_y").forGetter(DimensionType::minY),
            Codec.INT.fieldOf("height").forGetter(DimensionType::height),
            Codec.INT.fieldOf("logical_height").forGetter(DimensionType::logicalHeight),
            Codec.FLOAT.optionalFieldOf("ambient_light", 0.0F).forGetter(DimensionType::ambientLight)
    ).apply(i, DimensionType::new));
    public static final Codec<Holder<DimensionType>> CODEC = RegistryFileCodec.create(Registries.DIMENSION_TYPE, DIRECT_CODEC);

    public static final int MIN_Y = -64;
    public static final int Y_SIZE = 384;

    /** The overworld's shape. */
    public static final DimensionType OVERWORLD = new DimensionType(true, false, 1.0, -64, 384, 384, 0.0F);
}
