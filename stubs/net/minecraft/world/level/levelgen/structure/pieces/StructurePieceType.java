// Stand-in for Minecraft's StructurePieceType: a registered kind of structure piece, which rebuilds a piece from its saved tag.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public interface StructurePieceType {
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);

    interface ContextlessType extends StructurePieceType {
        StructurePiece load(CompoundTag tag);

        @Override
        default StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) {
            return load(tag);
        }
    }
}
