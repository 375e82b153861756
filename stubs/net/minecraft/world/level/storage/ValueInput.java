// Stand-in for Minecraft's ValueInput (26.x save API): block entities and entities read their
// fields back; missing or undecodable values give empty or the fallback.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    /** Reads the codec's fields from this object itself. */
    <T> Optional<T> read(MapCodec<T> codec);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    Optional<ValueInputList> childrenList(String key);

    ValueInputList childrenListOrEmpty(String key);

    <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec);

    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);

    boolean getBooleanOr(String key, boolean fallback);

    byte getByteOr(String key, byte fallback);

    short getShortOr(String key, short fallback);

    Optional<Integer> getInt(String key);

    int getIntOr(String key, int fallback);

    Optional<Long> getLong(String key);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    Optional<String> getString(String key);

    String getStringOr(String key, String fallback);

    Optional<int[]> getIntArray(String key);

    HolderLookup.Provider lookup();

    interface ValueInputList extends Iterable<ValueInput> {
        boolean isEmpty();

        Stream<ValueInput> stream();
    }

    interface TypedInputList<T> extends Iterable<T> {
        boolean isEmpty();

        Stream<T> stream();
    }
}
