// Stand-in for Minecraft's LevelHeightAccessor: only the members this mod calls.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getHeight();
    int getMinY();
    default int getMaxY() { return getMinY() + getHeight() - 1; }
    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
    default int getSectionsCount() { return getHeight() >> 4; }
    default int getMinSectionY() { return getMinY() >> 4; }
    default int getSectionIndex(int y) { return (y >> 4) - getMinSectionY(); }
    default int getSectionIndexFromSectionY(int sectionY) { return sectionY - getMinSectionY(); }

    static LevelHeightAccessor create(int minY, int height) {
        return new LevelHeightAccessor() {
            @Override public int getHeight() { return height; }
            @Override public int getMinY() { return minY; }
        };
    }
}
