// Stand-in for Minecraft's StructureStart: the pieces of one structure started in a chunk; places the parts that fall in a given chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.jspecify.annotations.Nullable;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null, List.of());

    private final @Nullable Structure structure;
    private final @Nullable ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(@Nullable Structure structure, @Nullable ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    /**
     * Given no pieces, this stub returns null, while Minecraft's StructureStart throws an
     * IllegalStateException there and caches the box it computes.
     */
    public @Nullable BoundingBox getBoundingBox() {
        BoundingBox box = null;
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.getBoundingBox();
            box = box == null ? new BoundingBox(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()) : box.encapsulate(b);
        }
        return box;
    }

    /** Builds, for every piece touching the chunk box, the part of it inside that box. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                             RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        if (pieces.isEmpty()) return;
        // The pivot here is the full centre of the first piece's box, Y included, while Minecraft
        // uses that centre's X and Z with the box's minY; Minecraft also calls the structure's
        // afterPlace once the pieces are placed, which this stub never does.
        BlockPos pivot = pieces.get(0).getBoundingBox().getCenter();
        for (StructurePiece piece : pieces) {
            if (piece.getBoundingBox().intersects(chunkBox)) {
                piece.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, pivot);
            }
        }
    }
}
