/*
 * Keeps the world-wide pedigree of crop lines: each Record ties an id to a species, its mother and
 * father ids, a kind, a game time and a genome hex string. create hands out ids from a counter and
 * marks the data dirty so the game saves it, and the codec saves the counter and every record and
 * rebuilds both on load. It is read from the overworld's data storage, so all dimensions share one
 * registry. snapshotAncestry walks mother and father ids recursively to copy out a bounded family
 * tree.
 */
package com.ixnorio.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The registry of every line Cultivar has produced, persisted in the overworld's data
 * storage.
 */
public final class PedigreeData extends SavedData {

    /** How a line came to be. */
    public enum Kind {
        NATURAL,
        WILD,
        CROSS,
        SELF,
        MUTANT,
        BANKED,
        EDITED;

        /**
         * Unknown names, such as one saved under a kind that no longer exists, fall back to
         * NATURAL.
         */
        public static Kind byName(String name) {
            for (Kind kind : values()) {
                if (kind.name().equals(name)) {
                    return kind;
                }
            }
            return NATURAL;
        }
    }

    /** One line's origin. {@code mother}/{@code father} are 0 for founders. */
    public record Record(long id, Identifier species, long mother, long father,
                         String kind, long gameTime, String genomeHex) {
        /**
         * The game time is saved under the key "time", not under the component name.
         */
        public static final Codec<Record> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("id").forGetter(Record::id),
                Identifier.CODEC.fieldOf("species").forGetter(Record::species),
                Codec.LONG.fieldOf("mother").forGetter(Record::mother),
                Codec.LONG.fieldOf("father").forGetter(Record::father),
                Codec.STRING.fieldOf("kind").forGetter(Record::kind),
                Codec.LONG.fieldOf("time").forGetter(Record::gameTime),
                Codec.STRING.fieldOf("genome").forGetter(Record::genomeHex)
        ).apply(i, Record::new));
    }

    /**
     * Records are saved as a flat list and rekeyed by their own id on load; if two share an id,
     * the later one wins.
     */
    public static final Codec<PedigreeData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("next_id").forGetter(d -> d.nextId),
            Record.CODEC.listOf().fieldOf("records").forGetter(d -> new ArrayList<>(d.records.values()))
    ).apply(i, PedigreeData::new));

    /**
     * When no pedigree has been saved yet, the no-argument constructor supplies an empty registry
     * starting at id 1.
     */
    public static final SavedDataType<PedigreeData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("cultivar", "pedigree"),
            PedigreeData::new, CODEC);

    private long nextId;
    private final Map<Long, Record> records = new HashMap<>();

    public PedigreeData() {
        this(1, List.of());
    }

    private PedigreeData(long nextId, List<Record> list) {
        // Clamping to at least 1 keeps id 0 from ever being issued, since 0 marks a missing
        // parent.
        this.nextId = Math.max(1, nextId);
        for (Record record : list) {
            records.put(record.id(), record);
        }
    }

    public static PedigreeData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Register a new line and return its id. Ids are global to the world, never reused. */
    public long create(Identifier species, long mother, long father, Kind kind,
                       long gameTime, String genomeHex) {
        // Post-increment returns the current id and advances the counter, so the first line is 1,
        // the next 2.
        long id = nextId++;
        records.put(id, new Record(id, species, mother, father, kind.name(), gameTime, genomeHex));
        setDirty();
        return id;
    }

    /**
     * Returns null for an id with no record.
     */
    public Record get(long id) {
        return records.get(id);
    }

    public int size() {
        return records.size();
    }

    /**
     * A detached copy of the ancestry reachable from {@code root}, bounded by
     * {@code depth} generations.
     */
    public Map<Long, Record> snapshotAncestry(long root, int depth) {
        Map<Long, Record> out = new HashMap<>();
        collect(root, depth, out);
        return out;
    }

    private void collect(long id, int depth, Map<Long, Record> out) {
        // The root is taken at the given depth and each parent at one less, so depth 1 yields the
        // root and its parents but no grandparents; ids already collected are skipped, so shared
        // ancestors appear once.
        if (depth < 0 || id <= 0 || out.containsKey(id)) {
            return;
        }
        Record record = records.get(id);
        if (record == null) {
            return;
        }
        out.put(id, record);
        collect(record.mother(), depth - 1, out);
        // A mutant's parent line is both mother and father, so its father is not walked a second
        // time.
        if (record.father() != record.mother()) {
            collect(record.father(), depth - 1, out);
        }
    }

}
