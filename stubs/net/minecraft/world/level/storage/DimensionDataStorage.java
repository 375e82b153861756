// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, kept in memory and encoded through each type's codec on save.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<Identifier, SavedData> cache = new LinkedHashMap<>();
    private final Map<Identifier, JsonElement> stored = new LinkedHashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
        SavedData data = cache.get(type.id());
        if (data == null) {
            // An id that is not cached is looked up only in this in-memory map, so nothing is ever
            // read from disk, while Minecraft's storage loads it from the level's saved data file.
            JsonElement json = stored.get(type.id());
            if (json == null) return null;
            data = type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
            cache.put(type.id(), data);
        }
        return (T) data;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        types.put(type.id(), type);
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        types.put(type.id(), type);
        cache.put(type.id(), data);
        data.setDirty();
    }
}
