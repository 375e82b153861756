// Stand-in for Minecraft's CompoundTag: a string-keyed map of tags, the node block entities and
// structure pieces save into; typed getters answer Optional or a fallback.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        // Backed by a LinkedHashMap, so keySet, entrySet, copies and toString follow insertion
        // order, while Minecraft's CompoundTag uses a HashMap with no set order.
        this(new LinkedHashMap<>());
    }

    CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    // ---- raw access

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    public Tag get(String key) { return tags.get(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public void remove(String key) { tags.remove(key); }

    public Set<String> keySet() { return tags.keySet(); }

    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }

    public int size() { return tags.size(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    /** Copies other's entries into this one; compounds are merged recursively. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(e.getKey(), e.getValue().copy());
        }
        return this;
    }

    // ---- typed puts

    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }

    public void putShort(String key, short v) { tags.put(key, ShortTag.valueOf(v)); }

    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }

    public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }

    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }

    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }

    public void putBoolean(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }

    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }

    public void putIntArray(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    // ---- typed gets

    public Optional<Byte> getByte(String key) { return opt(key).flatMap(Tag::asByte); }

    public byte getByteOr(String key, byte fallback) { return getByte(key).orElse(fallback); }

    public Optional<Short> getShort(String key) { return opt(key).flatMap(Tag::asShort); }

    public short getShortOr(String key, short fallback) { return getShort(key).orElse(fallback); }

    public Optional<Integer> getInt(String key) { return opt(key).flatMap(Tag::asInt); }

    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }

    public Optional<Long> getLong(String key) { return opt(key).flatMap(Tag::asLong); }

    public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }

    public Optional<Float> getFloat(String key) { return opt(key).flatMap(Tag::asFloat); }

    public float getFloatOr(String key, float fallback) { return getFloat(key).orElse(fallback); }

    public Optional<Double> getDouble(String key) { return opt(key).flatMap(Tag::asDouble); }

    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }

    public Optional<Boolean> getBoolean(String key) { return opt(key).flatMap(Tag::asBoolean); }

    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }

    public Optional<String> getString(String key) { return opt(key).flatMap(Tag::asString); }

    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }

    public Optional<CompoundTag> getCompound(String key) { return opt(key).flatMap(Tag::asCompound); }

    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public Optional<ListTag> getList(String key) { return opt(key).flatMap(Tag::asList); }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag t ? Optional.of(t.getAsArray()) : Optional.empty();
    }

    private Optional<Tag> opt(String key) { return Optional.ofNullable(tags.get(key)); }

    // ---- through codecs

    public <T> void store(String key, Codec<T> codec, T value) {
        store(key, codec, NbtOps.INSTANCE, value);
    }

    public <T> void store(String key, Codec<T> codec, DynamicOps<Tag> ops, T value) {
        tags.put(key, codec.encodeStart(ops, value).getOrThrow());
    }

    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }

    public <T> void store(MapCodec<T> codec, T value) {
        store(codec, NbtOps.INSTANCE, value);
    }

    public <T> void store(MapCodec<T> codec, DynamicOps<Tag> ops, T value) {
        Tag encoded = codec.codec().encodeStart(ops, value).getOrThrow();
        if (encoded instanceof CompoundTag c) tags.putAll(c.tags);
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        return read(key, codec, NbtOps.INSTANCE);
    }

    public <T> Optional<T> read(String key, Codec<T> codec, DynamicOps<Tag> ops) {
        Tag tag = tags.get(key);
        if (tag == null) return Optional.empty();
        // A failed parse gives empty and a partial result is dropped, with nothing logged, while
        // Minecraft's CompoundTag logs the error and keeps a partial result.
        return codec.parse(ops, tag).result();
    }

    public <T> Optional<T> read(MapCodec<T> codec) {
        return read(codec, NbtOps.INSTANCE);
    }

    public <T> Optional<T> read(MapCodec<T> codec, DynamicOps<Tag> ops) {
        DataResult<T> result = codec.codec().parse(ops, this);
        // Same as the keyed read: errors are dropped silently here, while Minecraft logs them and
        // keeps partial results.
        return result.result();
    }

    // ---- Tag

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return new CompoundTag(copy);
    }

    @Override
    public Optional<CompoundTag> asCompound() { return Optional.of(this); }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        // Keys come out unquoted and values in this stub's plain form, not as Minecraft's SNBT.
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
