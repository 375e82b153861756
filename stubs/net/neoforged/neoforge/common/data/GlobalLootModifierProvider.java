// Stand-in for NeoForge's GlobalLootModifierProvider: writes each modifier to data/<modid>/loot_modifiers/<name>.json
// through its codec, and lists them in data/neoforge/loot_modifiers/global_loot_modifiers.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public abstract class GlobalLootModifierProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final String modid;
    private final Map<String, IGlobalLootModifier> toSerialize = new LinkedHashMap<>();

    public GlobalLootModifierProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid) {
        this.output = output;
        this.registries = registries;
        this.modid = modid;
    }

    protected abstract void start();

    /** Load conditions are not written: the stand-in knows none and the mod passes none. */
    public <T extends IGlobalLootModifier> void add(String modifier, T instance, ICondition... conditions) {
        // Any condition throws here; NeoForge's provider writes conditions into the modifier's
        // file.
        if (conditions.length > 0) throw new UnsupportedOperationException("Loot modifier conditions are not supported");
        if (toSerialize.put(modifier, instance) != null) throw new IllegalStateException("Duplicate loot modifier " + modifier);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        HolderLookup.Provider lookup = registries.join();
        start();
        PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_modifiers");
        List<CompletableFuture<?>> saved = new ArrayList<>();
        JsonArray entries = new JsonArray();
        toSerialize.forEach((name, modifier) -> {
            Identifier id = Identifier.fromNamespaceAndPath(modid, name);
            entries.add(id.toString());
            saved.add(DataProvider.saveStable(cache, lookup, IGlobalLootModifier.DIRECT_CODEC, modifier, paths.json(id)));
        });
        JsonObject list = new JsonObject();
        list.addProperty("replace", false);
        list.add("entries", entries);
        saved.add(DataProvider.saveStable(cache, list, paths.json(Identifier.fromNamespaceAndPath("neoforge", "global_loot_modifiers"))));
        return CompletableFuture.allOf(saved.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() { return "Global Loot Modifiers : " + modid; }
}
