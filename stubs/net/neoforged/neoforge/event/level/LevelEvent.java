// Stand-in for NeoForge's LevelEvent: a level being loaded or unloaded.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) {
        this.level = level;
    }

    /**
     * Returns Level here, where NeoForge's getLevel() returns a LevelAccessor.
     */
    public Level getLevel() {
        return level;
    }

    public static class Load extends LevelEvent {
        public Load(Level level) {
            super(level);
        }
    }

    public static class Unload extends LevelEvent {
        public Unload(Level level) {
            super(level);
        }
    }
}
