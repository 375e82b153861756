// Stand-in for NeoForge's SoundDefinitionsProvider: the mod's sound events, written to assets/<modid>/sounds.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

public abstract class SoundDefinitionsProvider implements DataProvider {
    private final PackOutput output;
    private final String modId;
    private final Map<String, SoundDefinition> sounds = new LinkedHashMap<>();

    protected SoundDefinitionsProvider(PackOutput output, String modId) {
        this.output = output;
        this.modId = modId;
    }

    public abstract void registerSounds();

    protected static SoundDefinition definition() { return SoundDefinition.definition(); }

    protected static SoundDefinition.Sound sound(Identifier name) { return SoundDefinition.Sound.sound(name); }

    protected void add(DeferredHolder<SoundEvent, ? extends SoundEvent> event, SoundDefinition definition) {
        Identifier id = event.getId();
        if (!id.getNamespace().equals(modId)) throw new IllegalArgumentException(id + " is not in " + modId);
        if (sounds.put(id.getPath(), definition) != null) throw new IllegalStateException("Sound " + id + " defined twice");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        registerSounds();
        JsonObject json = new JsonObject();
        sounds.forEach((name, definition) -> json.add(name, definition.toJson()));
        return DataProvider.saveStable(cache, json, output.getOutputFolder(PackOutput.Target.RESOURCE_PACK).resolve(modId).resolve("sounds.json"));
    }

    @Override
    public String getName() { return "Sound Definitions"; }
}
