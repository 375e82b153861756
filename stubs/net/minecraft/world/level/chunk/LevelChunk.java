// Stand-in for Minecraft's LevelChunk: a chunk that belongs to a level.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private boolean loaded;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() { return level; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public boolean loaded() { return loaded; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
}
