/*
 * Writes the mod's sound definitions by reusing sound files from the default Minecraft namespace.
 * define is called once per event: it gives the event a subtitle and lists one entry per file,
 * each with the same pitch and volume.
 */
package com.ixnorio.datagen;

import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.Texts;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.data.SoundDefinition;
import net.neoforged.neoforge.common.data.SoundDefinitionsProvider;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Sound definitions built from existing vanilla sound files with custom pitch and volume. */
public class CultivarSoundProvider extends SoundDefinitionsProvider {
    public CultivarSoundProvider(PackOutput output) {
        super(output, "cultivar");
    }

    /** Defines a subtitled sound event whose vanilla files all share one pitch and volume. */
    private void define(DeferredHolder<SoundEvent, SoundEvent> event, String name, float pitch, float volume,
                        String... files) {
        // The subtitle key comes from the same Texts.subtitle call for every event, so its lang
        // entries must use that form.
        SoundDefinition definition = definition().subtitle(Texts.subtitle(name));
        for (String file : files) {
            // Files resolve in the default Minecraft namespace. Pitch and volume are set on each
            // entry, so all variants of an event sound alike.
            definition.with(sound(Identifier.withDefaultNamespace(file)).pitch(pitch).volume(volume));
        }
        // An event is registered only after all of its files have been added.
        add(event, definition);
    }

    @Override
    public void registerSounds() {
        // Events with several files play one of them each time, which varies what the player
        // hears.
        define(ModSounds.POLLEN_PUFF, "pollen_puff", 1.4F, 0.6F,
                "block/azalea_leaves/break1", "block/azalea_leaves/break2");
        define(ModSounds.LAB_ANALYZE, "lab_analyze", 1.0F, 0.8F,
                "block/brewing_stand/brew1", "block/brewing_stand/brew2");
        define(ModSounds.PROBE_CLICK, "probe_click", 1.3F, 0.7F, "random/click");
        define(ModSounds.MUTAGEN_HISS, "mutagen_hiss", 0.8F, 0.7F, "random/fizz");
        define(ModSounds.BLIGHT_SPREAD, "blight_spread", 0.6F, 0.6F, "block/moss/break1", "block/moss/break2");
        define(ModSounds.SPRINKLER_SPRAY, "sprinkler_spray", 1.4F, 0.4F, "random/splash");
        define(ModSounds.BANK_DRAWER, "bank_drawer", 1.2F, 0.7F,
                "block/barrel/open1", "block/barrel/open2");
        define(ModSounds.GRAFT_CUT, "graft_cut", 1.3F, 0.8F,
                "item/axe/strip1", "item/axe/strip2");
        // Three files here, two of them vine breaks and one a dripleaf break, all lowered to pitch
        // 0.8.
        define(ModSounds.CANOPY_RUSTLE, "canopy_rustle", 0.8F, 0.5F,
                "block/vine/break1", "block/vine/break2", "block/big_dripleaf/break1");
        define(ModSounds.HARVEST_CLATTER, "harvest_clatter", 1.1F, 0.6F,
                "block/bamboo/place1", "block/bamboo/place2");
    }
}
