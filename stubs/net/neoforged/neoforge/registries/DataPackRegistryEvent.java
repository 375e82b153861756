// Stand-in for NeoForge's DataPackRegistryEvent: lets mods declare registries whose entries come from data packs.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    /** One declared data-pack registry: its key, the codec its JSON is read with, and the codec it is synced with (null: not synced). */
    public record DataPackRegistryData<T>(ResourceKey<Registry<T>> key, Codec<T> elementCodec, Codec<T> networkCodec) {
    }

    /** Fired on the mod bus once, before data packs load. */
    public static final class NewRegistry extends DataPackRegistryEvent {
        private final List<DataPackRegistryData<?>> registries = new ArrayList<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec) {
            dataPackRegistry(registryKey, codec, null);
        }

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec, Codec<T> networkCodec) {
            for (DataPackRegistryData<?> existing : registries) {
                if (existing.key().equals(registryKey)) {
                    throw new IllegalArgumentException("Data pack registry " + registryKey + " declared twice");
                }
            }
            registries.add(new DataPackRegistryData<>(registryKey, codec, networkCodec));
        }

        /** What the mods declared, in order (the host loads these from the data pack). */
        public List<DataPackRegistryData<?>> getRegistries() {
            return Collections.unmodifiableList(registries);
        }
    }
}
