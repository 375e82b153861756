// Stand-in for Minecraft's StructurePiece: one box of a structure that builds its blocks chunk by chunk (postProcess), is saved as a tag, and can place loot chests.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected BoundingBox boundingBox;
    protected int genDepth;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        // The box comes from six BBMin and BBMax int keys that default to 0; Minecraft reads one
        // BB int array and fails when it is missing.
        this(type, tag.getIntOr("GD", 0), new BoundingBox(
                tag.getIntOr("BBMinX", 0), tag.getIntOr("BBMinY", 0), tag.getIntOr("BBMinZ", 0),
                tag.getIntOr("BBMaxX", 0), tag.getIntOr("BBMaxY", 0), tag.getIntOr("BBMaxZ", 0)));
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    /** Builds the part of this piece that falls inside chunkBox. */
    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public StructurePieceType getType() {
        return type;
    }

    public int getGenDepth() {
        return genDepth;
    }

    public void move(int dx, int dy, int dz) {
        boundingBox.move(dx, dy, dz);
    }

    /**
     * Places a chest at pos (inside box, if none stands there yet) and gives it the loot table to fill
     * from when first opened. True when a chest was placed.
     */
    protected boolean createChest(WorldGenLevel level, BoundingBox box, RandomSource random, BlockPos pos,
                                  ResourceKey<LootTable> lootTable, @Nullable BlockState state) {
        if (!box.isInside(pos) || level.getBlockState(pos).is(Blocks.CHEST)) {
            return false;
        }
        // With no state given, the chest keeps its default facing; Minecraft turns it toward an
        // open neighbour.
        level.setBlock(pos, state != null ? state : Blocks.CHEST.defaultBlockState(), 2);
        if (level.getBlockEntity(pos) instanceof RandomizableContainer container) {
            container.setLootTable(lootTable, random.nextLong());
        }
        return true;
    }
}
