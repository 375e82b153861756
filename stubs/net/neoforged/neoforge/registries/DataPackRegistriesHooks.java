// Stand-in for NeoForge's DataPackRegistriesHooks (internal): the host's loading of data-pack registries.
// Each registry's entries are read from data/<ns>/<registry dir>/<path>.json (e.g. data/cultivar/cultivar/gene/yield.json
// is cultivar:yield of cultivar:gene) with the registry's codec, through RegistryOps over what is loaded so far;
// then every registry's tags are bound from the pack.
package net.neoforged.neoforge.registries;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;

import org.slf4j.Logger;

public final class DataPackRegistriesHooks {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** A registry to load from the pack, with the codec of one file. */
    public record RegistryData<T>(ResourceKey<Registry<T>> key, Codec<T> codec) {
    }

    private DataPackRegistriesHooks() {
    }

    /**
     * The server's registry access: every built-in registry plus the given data-pack registries, loaded in the
     * order given (later ones may refer to earlier ones by id), with every registry's tags bound from the pack.
     * Files that fail to decode are logged and skipped.
     */
    public static RegistryAccess.Frozen load(ResourceManager resources, List<? extends RegistryData<?>> dataPackRegistries) {
        List<Registry<?>> all = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(all::add);
        for (RegistryData<?> data : dataPackRegistries) {
            RegistryAccess soFar = new RegistryAccess.ImmutableRegistryAccess(all);
            all.add(loadRegistry(resources, data, soFar));
        }
        for (Registry<?> registry : all) {
            if (registry instanceof MappedRegistry<?> mapped) {
                TagLoader.loadAndBind(resources, mapped);
            }
        }
        return new RegistryAccess.ImmutableRegistryAccess(all).freeze();
    }

    /** One data-pack registry, read from the pack with lookup available for references to other registries. */
    public static <T> MappedRegistry<T> loadRegistry(ResourceManager resources, RegistryData<T> data, HolderLookup.Provider lookup) {
        MappedRegistry<T> registry = new MappedRegistry<>(data.key());
        String dir = Registries.elementsDirPath(data.key());
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, lookup);
        resources.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((fileId, resource) -> {
            String path = fileId.getPath().substring(dir.length() + 1, fileId.getPath().length() - ".json".length());
            Identifier id = Identifier.fromNamespaceAndPath(fileId.getNamespace(), path);
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                // A file that fails to decode is logged and skipped, and a partial result is kept;
                // Minecraft's RegistryDataLoader instead fails the whole load on any such error.
                data.codec().parse(ops, json)
                        .resultOrPartial(error -> LOGGER.error("Couldn't parse {} of {}: {}", id, data.key().identifier(), error))
                        .ifPresent(value -> registry.register(ResourceKey.create(data.key(), id), value));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read {} of {} from {}: {}", id, data.key().identifier(), fileId, e.toString());
            }
        });
        return registry;
    }
}
