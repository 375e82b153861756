// Stand-in for Minecraft's Fluid: a named fluid whose tags follow its name (water, lava).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final String name;
    private final FluidState defaultState;
    public Fluid(String name, boolean source) { this.name = name; this.defaultState = new FluidState(this, source); }
    public String name() { return name; }
    public FluidState defaultFluidState() { return defaultState; }
    /** Fluid tags are plain here: #minecraft:water holds water and #minecraft:lava holds lava. */
    public boolean is(TagKey<Fluid> tag) { return !name.equals("empty") && tag.location().getPath().equals(name); }
    @Override public String toString() { return "Fluid{" + name + "}"; }
}
