// Stand-in for NeoForge's DataMapLoader (internal): reads the registered data map types from a data pack and
// stores them on their registries. File data/<ns>/data_maps/<registry dir>/<path>.json holds map <ns>:<path>:
// {"replace": bool, "values": {"<id>" or "#<tag>": value or {"value": value, "replace": bool}}, "remove": ["<id>" or "#<tag>"]}.
package net.neoforged.neoforge.registries.datamaps;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

import org.slf4j.Logger;

/**
 * Reads one JSON file per data map type and stores the parsed values on its registry.
 * ResourceManager.getResource returns only the topmost pack's copy of that file, so here "replace"
 * and "remove" never touch values from lower packs. NeoForge instead merges that file from every
 * pack in order, which lets a higher pack clear or trim a lower pack's entries.
 */
public final class DataMapLoader {
    private static final Logger LOGGER = LogUtils.getLogger();

    private DataMapLoader() {
    }

    /** Loads each type into its registry in access (tags must be bound already, for "#tag" keys). */
    public static void load(ResourceManager resources, RegistryAccess access, List<DataMapType<?, ?>> types) {
        for (DataMapType<?, ?> type : types) {
            loadOne(resources, access, type);
        }
    }

    private static <R, T> void loadOne(ResourceManager resources, RegistryAccess access, DataMapType<R, T> type) {
        Registry<R> registry = access.lookupOrThrow(type.registryKey());
        if (!(registry instanceof MappedRegistry<R> mapped)) {
            LOGGER.error("Registry {} can't hold data maps", type.registryKey().identifier());
            return;
        }
        Identifier fileId = Identifier.fromNamespaceAndPath(type.id().getNamespace(),
                "data_maps/" + Registries.elementsDirPath(type.registryKey()) + "/" + type.id().getPath() + ".json");
        Map<ResourceKey<R>, T> values = new LinkedHashMap<>();
        resources.getResource(fileId).ifPresent(resource -> {
            try (Reader reader = resource.openAsReader()) {
                apply(JsonParser.parseReader(reader).getAsJsonObject(), mapped, type, RegistryOps.create(JsonOps.INSTANCE, access), values);
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read data map {} from {}: {}", type.id(), fileId, e.toString());
            }
        });
        mapped.setDataMap(type, values);
    }

    private static <R, T> void apply(JsonObject json, Registry<R> registry, DataMapType<R, T> type,
            RegistryOps<JsonElement> ops, Map<ResourceKey<R>, T> values) {
        if (json.has("replace") && json.get("replace").getAsBoolean()) {
            values.clear();
        }
        if (json.has("values")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("values").entrySet()) {
                JsonElement raw = e.getValue();
                if (raw.isJsonObject() && raw.getAsJsonObject().has("value") && raw.getAsJsonObject().size() <= 2
                        && (raw.getAsJsonObject().size() == 1 || raw.getAsJsonObject().has("replace"))) {
                    raw = raw.getAsJsonObject().get("value");
                }
                JsonElement valueJson = raw;
                type.codec().parse(ops, valueJson)
                        .resultOrPartial(error -> LOGGER.error("Bad value for {} in data map {}: {}", e.getKey(), type.id(), error))
                        .ifPresent(value -> keys(registry, e.getKey()).forEach(k -> values.put(k, value)));
            }
        }
        if (json.has("remove")) {
            json.getAsJsonArray("remove").forEach(r -> keys(registry, r.getAsString()).forEach(values::remove));
        }
    }

    /** The entries an "<id>" or "#<tag>" key names (unknown ids are skipped). */
    private static <R> List<ResourceKey<R>> keys(Registry<R> registry, String key) {
        if (key.startsWith("#")) {
            TagKey<R> tag = TagKey.create(registry.key(), Identifier.parse(key.substring(1)));
            return registry.get(tag).map(set -> set.stream().flatMap(h -> h.unwrapKey().stream()).toList()).orElse(List.of());
        }
        ResourceKey<R> id = ResourceKey.create(registry.key(), Identifier.parse(key));
        return registry.containsKey(id) ? List.of(id) : List.of();
    }

}
