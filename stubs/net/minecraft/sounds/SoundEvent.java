// Stand-in for Minecraft's SoundEvent: a sound id with a fixed or volume-scaled range.
package net.minecraft.sounds;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static final Codec<SoundEvent> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("sound_id").forGetter(SoundEvent::location),
            Codec.FLOAT.optionalFieldOf("range").forGetter(SoundEvent::fixedRange)
    ).apply(i, SoundEvent::new));

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, Optional.empty());
    }
}
