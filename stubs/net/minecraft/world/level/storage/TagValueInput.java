// Stand-in for Minecraft's TagValueInput: a ValueInput reading a CompoundTag through NbtOps
// (RegistryOps over NbtOps when a registry lookup is given).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider registries;
    private final DynamicOps<Tag> ops;
    private final CompoundTag input;

    TagValueInput(ProblemReporter reporter, HolderLookup.Provider registries, DynamicOps<Tag> ops, CompoundTag input) {
        this.reporter = reporter;
        this.registries = registries;
        this.ops = ops;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag input) {
        // The ops come from TagValueOutput.ops, so a null lookup reads with plain NbtOps here,
        // while Minecraft builds the ops from the lookup's serialization context.
        return new TagValueInput(reporter, registries, TagValueOutput.ops(registries), input);
    }

    public static ValueInput create(HolderLookup.Provider registries, CompoundTag input) {
        return create(ProblemReporter.DISCARDING, registries, input);
    }

    private ValueInput wrap(CompoundTag tag) {
        return new TagValueInput(reporter, registries, ops, tag);
    }

    private <T> Optional<T> parse(String what, Codec<T> codec, Tag tag) {
        DataResult<T> result = codec.parse(ops, tag);
        result.ifError(e -> reporter.report("Failed to decode " + what + ": " + e.message()));
        return result.result();
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        return tag == null ? Optional.empty() : parse(key, codec, tag);
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        return parse("fields", codec.codec(), input);
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return input.getCompound(key).map(this::wrap);
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> wrap(new CompoundTag()));
    }

    @Override
    public Optional<ValueInputList> childrenList(String key) {
        return input.getList(key).map(list -> {
            List<ValueInput> children = new ArrayList<>();
            for (Tag t : list) if (t instanceof CompoundTag c) children.add(wrap(c));
            return new ValueInputList() {
                @Override
                public boolean isEmpty() { return children.isEmpty(); }

                @Override
                public Stream<ValueInput> stream() { return children.stream(); }

                @Override
                public Iterator<ValueInput> iterator() { return children.iterator(); }
            };
        });
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        return childrenList(key).orElseGet(() -> childrenListOf(new ListTag()));
    }

    private ValueInputList childrenListOf(ListTag empty) {
        return new ValueInputList() {
            @Override
            public boolean isEmpty() { return true; }

            @Override
            public Stream<ValueInput> stream() { return Stream.empty(); }

            @Override
            public Iterator<ValueInput> iterator() { return List.<ValueInput>of().iterator(); }
        };
    }

    @Override
    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        return input.getList(key).map(list -> {
            List<T> values = new ArrayList<>();
            for (Tag t : list) parse("element of " + key, codec, t).ifPresent(values::add);
            return typedList(values);
        });
    }

    @Override
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        return list(key, codec).orElseGet(() -> typedList(List.of()));
    }

    private static <T> TypedInputList<T> typedList(List<T> values) {
        return new TypedInputList<>() {
            @Override
            public boolean isEmpty() { return values.isEmpty(); }

            @Override
            public Stream<T> stream() { return values.stream(); }

            @Override
            public Iterator<T> iterator() { return values.iterator(); }
        };
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) { return input.getBooleanOr(key, fallback); }

    @Override
    public byte getByteOr(String key, byte fallback) { return input.getByteOr(key, fallback); }

    @Override
    public short getShortOr(String key, short fallback) { return input.getShortOr(key, fallback); }

    @Override
    public Optional<Integer> getInt(String key) { return input.getInt(key); }

    @Override
    public int getIntOr(String key, int fallback) { return input.getIntOr(key, fallback); }

    @Override
    public Optional<Long> getLong(String key) { return input.getLong(key); }

    @Override
    public long getLongOr(String key, long fallback) { return input.getLongOr(key, fallback); }

    @Override
    public float getFloatOr(String key, float fallback) { return input.getFloatOr(key, fallback); }

    @Override
    public double getDoubleOr(String key, double fallback) { return input.getDoubleOr(key, fallback); }

    @Override
    public Optional<String> getString(String key) { return input.getString(key); }

    @Override
    public String getStringOr(String key, String fallback) { return input.getStringOr(key, fallback); }

    @Override
    public Optional<int[]> getIntArray(String key) { return input.getIntArray(key); }

    @Override
    public HolderLookup.Provider lookup() { return registries; }
}
