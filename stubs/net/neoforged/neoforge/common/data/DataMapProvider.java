// Stand-in for NeoForge's DataMapProvider: data-map values per registry entry, written to
// data/<ns>/data_maps/<registry dir>/<path>.json as {"values": {"<id>": value}}, each value through the type's codec.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public abstract class DataMapProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final Map<DataMapType<?, ?>, Builder<?, ?>> builders = new LinkedHashMap<>();

    protected DataMapProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    protected abstract void gather(HolderLookup.Provider provider);

    @SuppressWarnings("unchecked")
    public <T, R> Builder<T, R> builder(DataMapType<R, T> type) {
        return (Builder<T, R>) builders.computeIfAbsent(type, t -> new Builder<>(type));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        HolderLookup.Provider lookup = registries.join();
        gather(lookup);
        List<CompletableFuture<?>> saved = new ArrayList<>();
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, lookup);
        builders.values().forEach(builder -> {
            DataMapType<?, ?> type = builder.type;
            PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.DATA_PACK,
                    "data_maps/" + Registries.elementsDirPath(type.registryKey()));
            saved.add(DataProvider.saveStable(cache, builder.toJson(ops), paths.json(type.id())));
        });
        return CompletableFuture.allOf(saved.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() { return "Data Maps"; }

    public static class Builder<T, R> {
        private final DataMapType<R, T> type;
        private final Map<Identifier, JsonElement> values = new LinkedHashMap<>();
        private final List<Runnable> pending = new ArrayList<>();
        private RegistryOps<JsonElement> ops;

        Builder(DataMapType<R, T> type) { this.type = type; }

        /** Adds the entry's value; replace asks the game to drop what other packs gave it. */
        public Builder<T, R> add(Holder<R> holder, T value, boolean replace) {
            // Takes no load conditions and only single holders, while NeoForge's builder also
            // accepts conditions and tag keys as targets.
            Identifier id = holder.unwrapKey().orElseThrow(() -> new IllegalArgumentException("Unregistered holder " + holder)).identifier();
            pending.add(() -> {
                JsonElement encoded = type.codec().encodeStart(ops, value).getOrThrow();
                if (replace) {
                    JsonObject wrapped = new JsonObject();
                    wrapped.addProperty("replace", true);
                    wrapped.add("value", encoded);
                    encoded = wrapped;
                }
                if (values.put(id, encoded) != null) throw new IllegalStateException("Duplicate " + type.id() + " value for " + id);
            });
            return this;
        }

        JsonObject toJson(RegistryOps<JsonElement> ops) {
            this.ops = ops;
            pending.forEach(Runnable::run);
            pending.clear();
            JsonObject entries = new JsonObject();
            values.forEach((id, value) -> entries.add(id.toString(), value));
            JsonObject json = new JsonObject();
            json.add("values", entries);
            return json;
        }
    }
}
