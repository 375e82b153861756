// Stand-in for Minecraft's SoundManager: plays nothing; keeps the sounds asked for, so they can be read.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) { played.add(sound); }

    public List<SoundInstance> played() { return played; }
}
