// Stand-in for Minecraft's SimpleSoundInstance: a sound by id and pitch (nothing is heard).
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Identifier getIdentifier, float getPitch) implements SoundInstance {
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound.location(), pitch); }
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) { return forUI(sound.value(), pitch); }
}
