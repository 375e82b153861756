// Stand-in for Minecraft's RandomSpreadStructurePlacement: one start per spacing-by-spacing chunk cell, at a seeded offset kept separation chunks from the cell edge.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    static final Identifier TYPE = Identifier.withDefaultNamespace("random_spread");
    public static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.intRange(0, 4096).fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            Codec.intRange(0, 4096).fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            RandomSpreadType.CODEC.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).forGetter(RandomSpreadStructurePlacement::spreadType),
            Codec.INT.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::salt)
    ).apply(i, RandomSpreadStructurePlacement::new));

    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;
    private final int salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, RandomSpreadType spreadType, int salt) {
        if (separation >= spacing) throw new IllegalArgumentException("Spacing has to be larger than separation");
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
        this.salt = salt;
    }

    public int spacing() { return spacing; }
    public int separation() { return separation; }
    public RandomSpreadType spreadType() { return spreadType; }
    public int salt() { return salt; }

    /** The one chunk of the cell holding (chunkX, chunkZ) where a start may go. */
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing);
        int cellZ = Math.floorDiv(chunkZ, spacing);
        RandomSource random = RandomSource.create(cellX * 341873128712L + cellZ * 132897987541L + seed + salt);
        int limit = spacing - separation;
        int x = spreadType.evaluate(random, limit);
        int z = spreadType.evaluate(random, limit);
        return new ChunkPos(cellX * spacing + x, cellZ * spacing + z);
    }

    @Override
    public boolean isStructureChunk(long seed, int chunkX, int chunkZ) {
        // Unlike Minecraft, no frequency reduction or exclusion zone is checked here, so the
        // chosen chunk of every cell passes.
        ChunkPos pos = getPotentialStructureChunk(seed, chunkX, chunkZ);
        return pos.x() == chunkX && pos.z() == chunkZ;
    }

    @Override
    protected Identifier typeId() {
        return TYPE;
    }
}
