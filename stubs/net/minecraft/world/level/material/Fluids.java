// Stand-in for Minecraft's Fluids: only the members this mod calls.
package net.minecraft.world.level.material;

public final class Fluids {
    private Fluids() {}
    public static final Fluid EMPTY = new Fluid("empty", false);
    public static final Fluid WATER = new Fluid("water", true);
    public static final Fluid LAVA = new Fluid("lava", true);
}
