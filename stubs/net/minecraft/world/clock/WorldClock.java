// Stand-in for Minecraft's WorldClock: a data-pack clock a dimension keeps its time by; the mod only refers to one by key.
package net.minecraft.world.clock;

public final class WorldClock {
}
