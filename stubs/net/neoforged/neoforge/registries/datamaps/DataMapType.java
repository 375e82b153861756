// Stand-in for NeoForge's DataMapType: a data map attaching a value (read with a codec) to registry entries.
package net.neoforged.neoforge.registries.datamaps;

import java.util.Objects;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DataMapType<R, T> {
    private final ResourceKey<Registry<R>> registryKey;
    private final Identifier id;
    private final Codec<T> codec;
    private final Codec<T> networkCodec;
    private final boolean mandatorySync;

    protected DataMapType(ResourceKey<Registry<R>> registryKey, Identifier id, Codec<T> codec, Codec<T> networkCodec, boolean mandatorySync) {
        this.registryKey = Objects.requireNonNull(registryKey);
        this.id = Objects.requireNonNull(id);
        this.codec = Objects.requireNonNull(codec);
        this.networkCodec = networkCodec;
        this.mandatorySync = mandatorySync;
    }

    public static <T, R> Builder<T, R> builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(id, registry, codec);
    }

    public ResourceKey<Registry<R>> registryKey() {
        return registryKey;
    }

    public Identifier id() {
        return id;
    }

    public Codec<T> codec() {
        return codec;
    }

    /** Null when the map is not sent to clients. */
    public Codec<T> networkCodec() {
        return networkCodec;
    }

    public boolean mandatorySync() {
        return mandatorySync;
    }

    @Override
    public String toString() {
        return "DataMapType[" + registryKey.identifier() + " / " + id + "]";
    }

    public static class Builder<T, R> {
        private final Identifier id;
        private final ResourceKey<Registry<R>> registry;
        private final Codec<T> codec;
        private Codec<T> networkCodec;
        private boolean mandatorySync;

        protected Builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
            this.id = id;
            this.registry = registry;
            this.codec = codec;
        }

        public Builder<T, R> synced(Codec<T> networkCodec, boolean mandatory) {
            this.networkCodec = networkCodec;
            this.mandatorySync = mandatory;
            return this;
        }

        public DataMapType<R, T> build() {
            return new DataMapType<>(registry, id, codec, networkCodec, mandatorySync);
        }
    }
}
