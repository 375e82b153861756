/*
 * Registers ten sound events and, as each one is registered, records its English subtitle under
 * the same name in an insertion-ordered map. Routing every sound through one helper means no sound
 * can be added without also adding a subtitle. Both maps fill during static initialization of this
 * class.
 */
package com.ixnorio.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    /**
     * SOUNDS and SUBTITLES must stay above the holder fields. Static fields initialize in source
     * order, so otherwise sound() would put into a null map or register into a null register.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "cultivar");

    /** name → subtitle, in registration order. */
    public static final Map<String, String> SUBTITLES = new LinkedHashMap<>();

    /**
     * Each call runs during class initialization, so SUBTITLES holds entries in this order,
     * pollen_puff first and harvest_clatter last.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> POLLEN_PUFF = sound("pollen_puff", "Pollen puffs");
    public static final DeferredHolder<SoundEvent, SoundEvent> LAB_ANALYZE = sound("lab_analyze", "Genome Lab finishes analysis");
    public static final DeferredHolder<SoundEvent, SoundEvent> PROBE_CLICK = sound("probe_click", "Soil probe clicks");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUTAGEN_HISS = sound("mutagen_hiss", "Mutagen Chamber hisses");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLIGHT_SPREAD = sound("blight_spread", "Blight spreads");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPRINKLER_SPRAY = sound("sprinkler_spray", "Sprinkler sprays");
    public static final DeferredHolder<SoundEvent, SoundEvent> BANK_DRAWER = sound("bank_drawer", "Seed Bank drawer slides");
    public static final DeferredHolder<SoundEvent, SoundEvent> GRAFT_CUT = sound("graft_cut", "Grafting knife cuts");
    public static final DeferredHolder<SoundEvent, SoundEvent> CANOPY_RUSTLE = sound("canopy_rustle", "Canopy leaves rustle");
    public static final DeferredHolder<SoundEvent, SoundEvent> HARVEST_CLATTER = sound("harvest_clatter", "Produce clatters");

    private ModSounds() {
    }

    // Records the subtitle and registers a variable-range sound event.
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name, String subtitle) {
        // Reusing a name would replace the earlier subtitle, since put overwrites the existing
        // key.
        SUBTITLES.put(name, subtitle);
        // The method reference receives the full cultivar identifier. With a variable-range event,
        // the audible distance grows with the volume the sound is played at.
        return SOUNDS.register(name, SoundEvent::createVariableRangeEvent);
    }
}
