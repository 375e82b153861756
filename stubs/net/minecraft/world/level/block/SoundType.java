// Stand-in for Minecraft's SoundType: a named set of block sounds (nothing is played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType EMPTY = new SoundType("empty"), STONE = new SoundType("stone"), WOOD = new SoundType("wood"),
            GRAVEL = new SoundType("gravel"), GRASS = new SoundType("grass"), METAL = new SoundType("metal"), GLASS = new SoundType("glass"),
            WOOL = new SoundType("wool"), SAND = new SoundType("sand"), CROP = new SoundType("crop"), VINE = new SoundType("vine"),
            COPPER = new SoundType("copper"), AZALEA_LEAVES = new SoundType("azalea_leaves"), LADDER = new SoundType("ladder");
    /**
     * Only a name here; the game's SoundType holds volume, pitch and sounds.
     */
    private final String name;
    public SoundType(String name) { this.name = name; }
    public float getPitch() { return 1.0f; }
    @Override public String toString() { return "SoundType{" + name + "}"; }
}
