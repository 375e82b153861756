// Stand-in for NeoForge's LanguageProvider: key -> English text, written to assets/<modid>/lang/<locale>.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new TreeMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    public LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        addTranslations();
        JsonObject json = new JsonObject();
        data.forEach(json::addProperty);
        return DataProvider.saveStable(cache, json, output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "lang")
                .json(Identifier.fromNamespaceAndPath(modid, locale)));
    }

    @Override
    public String getName() { return "Languages: " + locale + " for mod: " + modid; }

    public void addBlock(Supplier<? extends Block> key, String name) { add(key.get().getDescriptionId(), name); }

    public void addItem(Supplier<? extends Item> key, String name) { add(key.get().getDescriptionId(), name); }

    public void addEntityType(Supplier<? extends EntityType<?>> key, String name) { add(key.get().getDescriptionId(), name); }

    public void addBiome(ResourceKey<Biome> biome, String name) { add(biome.identifier().toLanguageKey("biome"), name); }

    public void add(String key, String value) {
        if (value == null) throw new IllegalStateException("No text for translation key " + key);
        if (data.put(key, value) != null) throw new IllegalStateException("Duplicate translation key " + key);
    }
}
