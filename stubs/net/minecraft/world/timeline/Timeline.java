// Stand-in for Minecraft's Timeline: a data-pack entry that drives attributes over the day; the mod only refers to them by tag.
package net.minecraft.world.timeline;

public final class Timeline {
}
