// Stand-in for Minecraft's CardinalLighting: only the members this mod calls (the dimension type's shading kind).
package net.minecraft.world.level;

public final class CardinalLighting {
    private CardinalLighting() {}
    public enum Type { DEFAULT, NETHER }
}
