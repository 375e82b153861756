// Stand-in for NeoForge's SoundDefinition: one sound event's subtitle and the files it plays (sounds.json entry).
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class SoundDefinition {
    private final List<Sound> sounds = new ArrayList<>();
    private String subtitle;

    public static SoundDefinition definition() { return new SoundDefinition(); }

    public SoundDefinition subtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public SoundDefinition with(Sound sound) {
        sounds.add(sound);
        return this;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (subtitle != null) json.addProperty("subtitle", subtitle);
        JsonArray list = new JsonArray();
        sounds.forEach(s -> list.add(s.toJson()));
        json.add("sounds", list);
        return json;
    }

    public static final class Sound {
        private final Identifier name;
        private float volume = 1.0F;
        private float pitch = 1.0F;

        private Sound(Identifier name) { this.name = name; }

        public static Sound sound(Identifier name) { return new Sound(name); }

        public Sound volume(float volume) {
            this.volume = volume;
            return this;
        }

        public Sound pitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        /**
         * Always writes an object, even when only the name is set; NeoForge writes such a sound as
         * a plain name string, which the game reads the same way.
         */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("name", name.toString());
            if (volume != 1.0F) json.addProperty("volume", volume);
            if (pitch != 1.0F) json.addProperty("pitch", pitch);
            return json;
        }
    }
}
