// Stand-in for Minecraft's DataProvider: one generator of files, and the JSON saving helpers providers use.
package net.minecraft.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        try {
            // This stub writes at once on the calling thread and keeps the JSON's own key order,
            // while the game's version writes on a background executor and sorts keys by a fixed
            // comparator.
            String text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json) + "\n";
            output.writeIfNeeded(path, text.getBytes(StandardCharsets.UTF_8));
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Encodes value with codec (registry ids resolved through registries) and saves it. */
    static <T> CompletableFuture<?> saveStable(CachedOutput output, HolderLookup.Provider registries, Codec<T> codec, T value, Path path) {
        JsonElement json = codec.encodeStart(RegistryOps.create(JsonOps.INSTANCE, registries), value)
                .getOrThrow(message -> new IllegalStateException("Can't encode " + path + ": " + message));
        return saveStable(output, json, path);
    }
}
