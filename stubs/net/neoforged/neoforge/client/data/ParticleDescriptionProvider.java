// Stand-in for NeoForge's ParticleDescriptionProvider: each particle type's sprite list, written to
// assets/<ns>/particles/<type path>.json as {"textures": ["ns:name_0", ...]}.
package net.neoforged.neoforge.client.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

public abstract class ParticleDescriptionProvider implements DataProvider {
    private final PackOutput.PathProvider paths;
    private final Map<Identifier, List<String>> descriptions = new LinkedHashMap<>();

    protected ParticleDescriptionProvider(PackOutput output) {
        this.paths = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "particles");
    }

    protected abstract void addDescriptions();

    /** Sprites base_0 .. base_(count-1), in reverse order when reverse is set. */
    protected void spriteSet(ParticleType<?> type, Identifier base, int count, boolean reverse) {
        // A count of 0 or less gives an empty sprite list here, while NeoForge rejects a count
        // that is not positive with an exception.
        List<String> sprites = IntStream.range(0, count).map(i -> reverse ? count - 1 - i : i)
                .mapToObj(i -> base.withSuffix("_" + i).toString()).toList();
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        if (id == null) throw new IllegalArgumentException("Unregistered particle type " + type);
        if (descriptions.put(id, sprites) != null) throw new IllegalStateException("Particle " + id + " described twice");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        addDescriptions();
        return CompletableFuture.allOf(descriptions.entrySet().stream().map(e -> {
            JsonArray textures = new JsonArray();
            e.getValue().forEach(textures::add);
            JsonObject json = new JsonObject();
            json.add("textures", textures);
            return DataProvider.saveStable(cache, json, paths.json(e.getKey()));
        }).toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() { return "Particle Descriptions"; }
}
