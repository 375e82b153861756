package com.ixnorio.mastery;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persistent <em>show records</em> — the best score per species, world-wide.
 * Saved with the world under the {@code cultivar:show_records} data id; a
 * record only ever rises.
 */
public final class ShowRecords extends SavedData {

    public record Entry(int score, String breeder, long day) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("score").forGetter(Entry::score),
                Codec.STRING.fieldOf("breeder").forGetter(Entry::breeder),
                Codec.LONG.fieldOf("day").forGetter(Entry::day)
        ).apply(i, Entry::new));
    }

    /**
     * Saved as a map from species id to entry; the map is copied into a mutable one on load.
     */
    public static final Codec<ShowRecords> CODEC = Codec.unboundedMap(Identifier.CODEC, Entry.CODEC)
            .xmap(ShowRecords::new, r -> r.records);
    public static final SavedDataType<ShowRecords> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("cultivar", "show_records"), ShowRecords::new, CODEC);

    private final Map<Identifier, Entry> records;

    public ShowRecords() {
        this(Map.of());
    }

    /**
     * Copies the map so the immutable empty map or decoded data can be updated.
     */
    private ShowRecords(Map<Identifier, Entry> records) {
        this.records = new HashMap<>(records);
    }

    /** The overworld holder — show records are one world-wide hall. */
    public static ShowRecords get(MinecraftServer server) {
        // Always stored on the overworld, so every dimension shares one set of records.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public Optional<Entry> record(Identifier species) {
        return Optional.ofNullable(records.get(species));
    }

    /**
     * Record a contest result. Returns {@code true} when it beats (or founds)
     * the species record.
     */
    public boolean submit(Identifier species, int score, String breeder, long day) {
        Entry current = records.get(species);
        // A tie does not replace the holder: the first to reach a score keeps the record.
        if (current != null && current.score() >= score) {
            return false;
        }
        records.put(species, new Entry(score, breeder, day));
        // Marks the data for saving; without it the new record would be lost on restart.
        setDirty();
        return true;
    }
}
