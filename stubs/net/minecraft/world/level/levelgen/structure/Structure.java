// Stand-in for Minecraft's Structure: where a structure may start in a chunk (findGenerationPoint) and the pieces it builds there.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    private static final Codec<StructureType<?>> TYPE_BY_NAME = Identifier.CODEC.xmap(
            id -> BuiltInRegistries.STRUCTURE_TYPE.getValue(id), type -> BuiltInRegistries.STRUCTURE_TYPE.getKey(type));
    public static final Codec<Structure> DIRECT_CODEC = TYPE_BY_NAME.dispatch("type", Structure::type, StructureType::codec);
    public static final Codec<Holder<Structure>> CODEC = RegistryFileCodec.create(Registries.STRUCTURE, DIRECT_CODEC);

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    public HolderSet<Biome> biomes() {
        return settings.biomes();
    }

    public GenerationStep.Decoration step() {
        return settings.step();
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** The start point, kept only when the biome at it may host this structure. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context).filter(stub -> {
            BlockPos pos = stub.position();
            Holder<Biome> biome = context.biomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
            return context.validBiome().test(biome);
        });
    }

    /** The structure's pieces for a start in the context's chunk, or an empty start. */
    public StructureStart generate(GenerationContext context) {
        Optional<GenerationStub> stub = findValidGenerationPoint(context);
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        StructurePiecesBuilder builder = stub.get().getPiecesBuilder();
        // The start is returned even when the builder made no pieces, unlike Minecraft's
        // Structure.generate, which gives INVALID_START for a start that is not valid.
        return new StructureStart(this, context.chunkPos(), builder.build());
    }

    public record StructureSettings(HolderSet<Biome> biomes, GenerationStep.Decoration step) {
        /**
         * Only biomes and step are read; Minecraft's settings also carry spawn_overrides and
         * terrain_adaptation, which this codec neither requires nor keeps.
         */
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Biome.LIST_CODEC.fieldOf("biomes").forGetter(StructureSettings::biomes),
                GenerationStep.Decoration.CODEC.fieldOf("step").forGetter(StructureSettings::step)
        ).apply(i, StructureSettings::new));

        public static class Builder {
            private final HolderSet<Biome> biomes;
            private GenerationStep.Decoration step = GenerationStep.Decoration.SURFACE_STRUCTURES;

            public Builder(HolderSet<Biome> biomes) {
                this.biomes = biomes;
            }

            public Builder generationStep(GenerationStep.Decoration step) {
                this.step = step;
                return this;
            }

            public StructureSettings build() {
                return new StructureSettings(biomes, step);
            }
        }
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
                                    RandomState randomState, long seed, ChunkPos chunkPos,
                                    LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
