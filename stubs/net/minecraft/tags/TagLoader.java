// Stand-in for Minecraft's TagLoader: reads a registry's tag files from a data pack and binds them to the registry.
// File data/<ns>/tags/<registry dir>/<path>.json is tag <ns>:<path>: {"replace": bool, "values": ["id", "#tag",
// {"id": "...", "required": false}]}. Nested tags are expanded; a tag with a missing required entry is not loaded.
package net.minecraft.tags;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public final class TagLoader {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** One entry of a tag file. */
    public record Entry(Identifier id, boolean tag, boolean required) {
        static Entry parse(JsonElement json) {
            String text;
            boolean required = true;
            if (json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                text = o.get("id").getAsString();
                if (o.has("required")) {
                    required = o.get("required").getAsBoolean();
                }
            } else {
                text = json.getAsString();
            }
            boolean tag = text.startsWith("#");
            return new Entry(Identifier.parse(tag ? text.substring(1) : text), tag, required);
        }
    }

    private static final String[] COLOURS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
        "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak"};

    /**
     * The tags the game's own data packs (vanilla and NeoForge) give, for the entries the stand-in has; every entry
     * is optional. A pack's file for the same tag adds to these unless it says "replace".
     */
    private static final Map<Identifier, Map<Identifier, List<String>>> BUILT_IN = new LinkedHashMap<>();

    static {
        builtIn("fluid", "minecraft:water", List.of("minecraft:water", "minecraft:flowing_water"));
        builtIn("fluid", "minecraft:lava", List.of("minecraft:lava", "minecraft:flowing_lava"));
        List<String> glass = new ArrayList<>(List.of("minecraft:glass", "minecraft:tinted_glass"));
        for (String c : COLOURS) {
            glass.add("minecraft:" + c + "_stained_glass");
        }
        builtIn("block", "c:glass_blocks", glass);
        builtIn("block", "minecraft:infiniburn_overworld", List.of("minecraft:netherrack", "minecraft:magma_block"));
        List<String> wool = new ArrayList<>();
        for (String c : COLOURS) {
            wool.add("minecraft:" + c + "_wool");
        }
        List<String> logs = new ArrayList<>();
        List<String> planks = new ArrayList<>();
        List<String> slabs = new ArrayList<>();
        for (String w : WOODS) {
            logs.add("minecraft:" + w + "_log");
            planks.add("minecraft:" + w + "_planks");
            slabs.add("minecraft:" + w + "_slab");
        }
        for (String registry : List.of("block", "item")) {
            builtIn(registry, "minecraft:wool", wool);
            builtIn(registry, "minecraft:logs", logs);
            builtIn(registry, "minecraft:planks", planks);
            builtIn(registry, "minecraft:wooden_slabs", slabs);
        }
    }

    private static void builtIn(String registry, String tag, List<String> ids) {
        BUILT_IN.computeIfAbsent(Identifier.withDefaultNamespace(registry), k -> new LinkedHashMap<>()).put(Identifier.parse(tag), ids);
    }

    private TagLoader() {
    }

    /** The raw entries of every tag file for this registry, keyed by tag id ("replace" drops what earlier files added). */
    public static Map<Identifier, List<Entry>> read(ResourceManager resources, Registry<?> registry) {
        String dir = Registries.tagsDirPath(registry.key());
        Map<Identifier, List<Entry>> raw = new LinkedHashMap<>();
        BUILT_IN.getOrDefault(registry.key().identifier(), Map.of()).forEach((tag, ids) ->
                ids.forEach(id -> raw.computeIfAbsent(tag, k -> new ArrayList<>()).add(new Entry(Identifier.parse(id), false, false))));
        resources.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((fileId, resource) -> {
            String path = fileId.getPath().substring(dir.length() + 1, fileId.getPath().length() - ".json".length());
            Identifier tagId = Identifier.fromNamespaceAndPath(fileId.getNamespace(), path);
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<Entry> entries = raw.computeIfAbsent(tagId, k -> new ArrayList<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    entries.clear();
                }
                json.getAsJsonArray("values").forEach(e -> entries.add(Entry.parse(e)));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read tag {} of {} from {}: {}", tagId, registry.key().identifier(), fileId, e.toString());
            }
        });
        return raw;
    }

    /** Expands the entries into holders of the registry; tags with a missing required entry are dropped (and logged). */
    public static <T> Map<TagKey<T>, List<Holder<T>>> build(Registry<T> registry, Map<Identifier, List<Entry>> raw) {
        Map<Identifier, Optional<Set<Holder<T>>>> resolved = new LinkedHashMap<>();
        for (Identifier id : raw.keySet()) {
            resolve(registry, raw, id, resolved, new HashSet<>());
        }
        Map<TagKey<T>, List<Holder<T>>> out = new LinkedHashMap<>();
        resolved.forEach((id, holders) -> holders.ifPresent(h -> out.put(TagKey.create(registry.key(), id), List.copyOf(h))));
        return out;
    }

    private static <T> Optional<Set<Holder<T>>> resolve(Registry<T> registry, Map<Identifier, List<Entry>> raw, Identifier id,
            Map<Identifier, Optional<Set<Holder<T>>>> resolved, Set<Identifier> visiting) {
        Optional<Set<Holder<T>>> done = resolved.get(id);
        if (done != null) {
            return done;
        }
        if (!visiting.add(id)) {
            LOGGER.error("Tag cycle through {} in {}", id, registry.key().identifier());
            return Optional.empty();
        }
        Set<Holder<T>> holders = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (Entry entry : raw.getOrDefault(id, List.of())) {
            if (entry.tag()) {
                // A tag reference that none of the files read names falls back to the registry's
                // current tag, unlike the game, which resolves nested tags only from the tags
                // built in the same load.
                Optional<Set<Holder<T>>> nested = raw.containsKey(entry.id())
                        ? resolve(registry, raw, entry.id(), resolved, visiting)
                        : registry.get(TagKey.create(registry.key(), entry.id())).map(set -> Set.copyOf(set.stream().toList()));
                if (nested.isPresent()) {
                    holders.addAll(nested.get());
                } else if (entry.required()) {
                    missing.add("#" + entry.id());
                }
            } else {
                Optional<? extends Holder<T>> holder = registry.get(entry.id());
                if (holder.isPresent()) {
                    holders.add(holder.get());
                } else if (entry.required()) {
                    missing.add(entry.id().toString());
                }
            }
        }
        visiting.remove(id);
        Optional<Set<Holder<T>>> result;
        if (missing.isEmpty()) {
            result = Optional.of(holders);
        } else {
            LOGGER.error("Couldn't load tag {} of {}: missing references {}", id, registry.key().identifier(), missing);
            result = Optional.empty();
        }
        resolved.put(id, result);
        return result;
    }

    /** Reads this registry's tags from the pack and binds them (tags the pack does not name keep their current contents). */
    public static <T> int loadAndBind(ResourceManager resources, MappedRegistry<T> registry) {
        Map<TagKey<T>, List<Holder<T>>> tags = build(registry, read(resources, registry));
        if (tags.isEmpty()) {
            return 0;
        }
        Map<TagKey<T>, List<Holder<T>>> all = new LinkedHashMap<>();
        registry.getTags().forEach(set -> all.put(set.key(), set.stream().toList()));
        all.putAll(tags);
        registry.bindTags(all);
        return tags.size();
    }

}
