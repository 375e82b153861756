// Stand-in for NeoForge's FurnaceFuel data map value: an item's burn time in ticks.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record FurnaceFuel(int burnTime) {
    public static final Codec<FurnaceFuel> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("burn_time").forGetter(FurnaceFuel::burnTime)
    ).apply(i, FurnaceFuel::new));
}
