// Stand-in for Minecraft's StructureManager: the level's structure lookups (nothing the mod reads from it here).
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;
    public StructureManager(LevelAccessor level) { this.level = level; }
    public LevelAccessor level() { return level; }
}
