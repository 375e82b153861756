// Stand-in for NeoForge's ChunkEvent: a chunk of a level being loaded or unloaded.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkEvent extends LevelEvent {
    private final LevelChunk chunk;

    public ChunkEvent(LevelChunk chunk, Level level) {
        super(level);
        this.chunk = chunk;
    }

    public LevelChunk getChunk() {
        return chunk;
    }

    public static class Load extends ChunkEvent {
        /**
         * newChunk has no getter here, unlike NeoForge's isNewChunk().
         */
        private final boolean newChunk;

        public Load(LevelChunk chunk, Level level, boolean newChunk) {
            super(chunk, level);
            this.newChunk = newChunk;
        }
    }

    public static class Unload extends ChunkEvent {
        public Unload(LevelChunk chunk, Level level) {
            super(chunk, level);
        }
    }
}
