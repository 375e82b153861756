// Stand-in for Minecraft's EnvironmentAttribute: a named, typed setting of a dimension or biome (fog, sky, light...).
package net.minecraft.world.attribute;

import com.mojang.serialization.Codec;

public record EnvironmentAttribute<V>(String name, Codec<V> valueCodec) {
}
