// Stand-in for Minecraft's StructurePiecesBuilder: collects the pieces a structure start is made of.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

import org.jspecify.annotations.Nullable;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) {
        pieces.add(piece);
    }

    public boolean isEmpty() {
        return pieces.isEmpty();
    }

    public void clear() {
        pieces.clear();
    }

    /**
     * Given no pieces, this returns null, while Minecraft's builder throws an
     * IllegalStateException.
     */
    public @Nullable BoundingBox getBoundingBox() {
        BoundingBox box = null;
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.getBoundingBox();
            box = box == null ? new BoundingBox(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()) : box.encapsulate(b);
        }
        return box;
    }

    public List<StructurePiece> build() {
        return List.copyOf(pieces);
    }
}
