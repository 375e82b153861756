/*
 * Immutable record of crosses, saved as a list under the key "entries"; with returns a new log
 * that holds the added entry and at most the newest 256.
 */
package com.ixnorio.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** Immutable, capped log of crosses ("this species, these parents, when"). */
public record CrossLog(List<Entry> entries) {
    public static final int MAX_ENTRIES = 256;

    /** One logged cross and the offspring it produced. */
    public record Entry(Identifier species, String mother, String father,
                        long day, String method, List<String> offspring) {
        /**
         * Each field is required on decode; offspring is a plain list of strings.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("species").forGetter(Entry::species),
                Codec.STRING.fieldOf("mother").forGetter(Entry::mother),
                Codec.STRING.fieldOf("father").forGetter(Entry::father),
                Codec.LONG.fieldOf("day").forGetter(Entry::day),
                Codec.STRING.fieldOf("method").forGetter(Entry::method),
                Codec.STRING.listOf().fieldOf("offspring").forGetter(Entry::offspring)
        ).apply(i, Entry::new));
    }

    public static final MapCodec<CrossLog> MAP_CODEC = Entry.CODEC.listOf()
            .fieldOf("entries").xmap(CrossLog::new, CrossLog::entries);

    public static CrossLog empty() {
        return new CrossLog(List.of());
    }

    /** A copy with {@code entry} appended, trimmed to the newest {@link #MAX_ENTRIES}. */
    public CrossLog with(Entry entry) {
        List<Entry> next = new ArrayList<>(entries);
        next.add(entry);
        while (next.size() > MAX_ENTRIES) next.remove(0);
        // List.copyOf yields an unmodifiable list, so the returned log cannot be changed in place.
        return new CrossLog(List.copyOf(next));
    }
}
