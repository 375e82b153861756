// Stand-in for Minecraft's LevelStem: a dimension as data, its type and its chunk generator.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
    public static final Codec<LevelStem> CODEC = RecordCodecBuilder.create(i -> i.group(
            DimensionType.CODEC.fieldOf("type").forGetter(LevelStem::type),
            ChunkGenerator.CODEC.fieldOf("generator").forGetter(LevelStem::generator)
    ).apply(i, LevelStem::new));

    public static final ResourceKey<LevelStem> OVERWORLD =
            ResourceKey.create(Registries.LEVEL_STEM, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<LevelStem> NETHER =
            ResourceKey.create(Registries.LEVEL_STEM, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<LevelStem> END =
            ResourceKey.create(Registries.LEVEL_STEM, Identifier.withDefaultNamespace("the_end"));
}
