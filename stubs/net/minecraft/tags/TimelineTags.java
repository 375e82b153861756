// Stand-in for Minecraft's TimelineTags: the vanilla timeline tags this mod names. (Written by helper I for datagen.)
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.timeline.Timeline;

public final class TimelineTags {
    public static final TagKey<Timeline> IN_OVERWORLD = TagKey.create(Registries.TIMELINE, Identifier.withDefaultNamespace("in_overworld"));

    private TimelineTags() {}
}
