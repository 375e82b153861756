// Stand-in for Minecraft's ChunkAccess: a 16-wide column of sections with heightmaps, block entities and (NeoForge) attachments.
package net.minecraft.world.level.chunk;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jspecify.annotations.Nullable;

public abstract class ChunkAccess extends AttachmentHolder implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = pos;
        this.levelHeightAccessor = heightAccessor;
        this.sections = new LevelChunkSection[heightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() { return chunkPos; }
    @Override public int getMinY() { return levelHeightAccessor.getMinY(); }
    @Override public int getHeight() { return levelHeightAccessor.getHeight(); }
    public LevelChunkSection[] getSections() { return sections; }
    public LevelChunkSection getSection(int index) { return sections[index]; }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        return sections[getSectionIndex(y)].getBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15);
    }

    /** Writes the state (no block-entity or neighbour work) and keeps the heightmaps; returns the old state, or null if nothing changed. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) return null;
        int lx = pos.getX() & 15, lz = pos.getZ() & 15;
        BlockState old = sections[getSectionIndex(y)].setBlockState(lx, y & 15, lz, state);
        if (old == state) return null;
        for (Heightmap map : heightmaps.values()) updateHeightmap(map, lx, y, lz, state);
        unsaved = true;
        return old;
    }

    private void updateHeightmap(Heightmap map, int lx, int y, int lz, BlockState state) {
        if (map.update(lx, y, lz, state)) return;
        // A removed top block lowers the column: search down for the next matching block.
        if (map.getFirstAvailable(lx, lz) == y + 1 && !map.getType().isOpaque().test(state)) {
            map.setHeight(lx, lz, scanHeight(map.getType(), lx, lz, y - 1));
        }
    }

    private int scanHeight(Heightmap.Types type, int lx, int lz, int fromY) {
        for (int y = fromY; y >= getMinY(); y--) {
            if (type.isOpaque().test(sections[getSectionIndex(y)].getBlockState(lx, y & 15, lz))) return y + 1;
        }
        return getMinY();
    }

    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    /** The first free y above the highest matching block in the column (world x and z). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        Heightmap map = heightmaps.get(type);
        if (map == null) {
            map = getOrCreateHeightmapUnprimed(type);
            for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) map.setHeight(lx, lz, scanHeight(type, lx, lz, getMaxY()));
        }
        return map.getFirstAvailable(x & 15, z & 15);
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity be) { blockEntities.put(be.getBlockPos().immutable(), be); }
    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }
    public Collection<BlockPos> getBlockEntitiesPos() { return blockEntities.keySet(); }

    public void markUnsaved() { unsaved = true; }
}
