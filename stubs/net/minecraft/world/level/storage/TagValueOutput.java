// Stand-in for Minecraft's TagValueOutput: a ValueOutput writing into a CompoundTag through
// NbtOps (RegistryOps over NbtOps when a registry lookup is given).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag output) {
        this.reporter = reporter;
        this.ops = ops;
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput(reporter, ops(registries), new CompoundTag());
    }

    public static TagValueOutput createWithContext(HolderLookup.Provider registries) {
        return createWithContext(ProblemReporter.DISCARDING, registries);
    }

    /**
     * A null lookup falls back to plain NbtOps in this stub, while Minecraft's createWithContext
     * always builds registry ops from the lookup and leaves plain NbtOps to createWithoutContext.
     */
    static DynamicOps<Tag> ops(HolderLookup.Provider registries) {
        return registries == null ? NbtOps.INSTANCE : RegistryOps.create(NbtOps.INSTANCE, registries);
    }

    /** The tag written so far (live: later writes show in it). */
    public CompoundTag buildResult() { return output; }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        DataResult<Tag> result = codec.encodeStart(ops, value);
        result.ifError(e -> reporter.report("Failed to encode " + key + ": " + e.message()));
        result.result().ifPresent(tag -> output.put(key, tag));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        DataResult<Tag> result = codec.codec().encode(value, ops, output);
        result.ifError(e -> reporter.report("Failed to encode fields: " + e.message()));
        result.result().ifPresent(tag -> {
            if (tag instanceof CompoundTag c) c.entrySet().forEach(e -> output.put(e.getKey(), e.getValue()));
        });
    }

    @Override
    public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }

    @Override
    public void putByte(String key, byte value) { output.putByte(key, value); }

    @Override
    public void putShort(String key, short value) { output.putShort(key, value); }

    @Override
    public void putInt(String key, int value) { output.putInt(key, value); }

    @Override
    public void putLong(String key, long value) { output.putLong(key, value); }

    @Override
    public void putFloat(String key, float value) { output.putFloat(key, value); }

    @Override
    public void putDouble(String key, double value) { output.putDouble(key, value); }

    @Override
    public void putString(String key, String value) { output.putString(key, value); }

    @Override
    public void putIntArray(String key, int[] value) { output.put(key, new IntArrayTag(value)); }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        output.put(key, child);
        return new TagValueOutput(reporter, ops, child);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new ValueOutputList() {
            @Override
            public ValueOutput addChild() {
                CompoundTag child = new CompoundTag();
                list.add(child);
                return new TagValueOutput(reporter, ops, child);
            }

            @Override
            public void discardLast() {
                if (!list.isEmpty()) list.remove(list.size() - 1);
            }

            @Override
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new TypedOutputList<>() {
            @Override
            public void add(T value) {
                DataResult<Tag> result = codec.encodeStart(ops, value);
                result.ifError(e -> reporter.report("Failed to encode element of " + key + ": " + e.message()));
                result.result().ifPresent(list::add);
            }

            @Override
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override
    public void discard(String key) { output.remove(key); }

    @Override
    public boolean isEmpty() { return output.isEmpty(); }
}
