// Stand-in for Minecraft's NbtOps: DynamicOps over the save tree (Tag), so codecs write
// block-entity, entity and saved data into CompoundTags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() { return EndTag.INSTANCE; }

    @Override
    public Tag createNumeric(Number value) {
        if (value instanceof Integer i) return IntTag.valueOf(i);
        if (value instanceof Long l) return LongTag.valueOf(l);
        if (value instanceof Float f) return FloatTag.valueOf(f);
        if (value instanceof Byte b) return ByteTag.valueOf(b);
        if (value instanceof Short s) return ShortTag.valueOf(s);
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createByte(byte value) { return ByteTag.valueOf(value); }

    @Override
    public Tag createShort(short value) { return ShortTag.valueOf(value); }

    @Override
    public Tag createInt(int value) { return IntTag.valueOf(value); }

    @Override
    public Tag createLong(long value) { return LongTag.valueOf(value); }

    @Override
    public Tag createFloat(float value) { return FloatTag.valueOf(value); }

    @Override
    public Tag createDouble(double value) { return DoubleTag.valueOf(value); }

    @Override
    public Tag createBoolean(boolean value) { return ByteTag.valueOf(value); }

    @Override
    public Tag createString(String value) { return StringTag.valueOf(value); }

    @Override
    public Tag createList(Stream<Tag> values) {
        // Always builds a ListTag, while Minecraft's NbtOps turns a list whose elements are all
        // ByteTags, IntTags or LongTags into a byte, int or long array tag. So a codec's list of
        // three ints encodes to an IntArrayTag there, but to a ListTag of three IntTags here.
        return new ListTag(new ArrayList<>(values.toList()));
    }

    @Override
    public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((k, v) -> tag.put(k.asString().orElseThrow(() -> new IllegalArgumentException("Key is not a string: " + k)), v));
        return tag;
    }

    @Override
    public Tag createByteList(ByteBuffer bytes) {
        ByteBuffer copy = bytes.duplicate();
        byte[] data = new byte[copy.remaining()];
        copy.get(data);
        return new ByteArrayTag(data);
    }

    @Override
    public Tag createIntList(IntStream values) { return new IntArrayTag(values.toArray()); }

    @Override
    public Tag createLongList(LongStream values) { return new LongArrayTag(values.toArray()); }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        if (input instanceof NumericTag n) return DataResult.success(n.box());
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        if (input instanceof NumericTag n) return DataResult.success(n.box().byteValue() != 0);
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        if (input instanceof StringTag s) return DataResult.success(s.value());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) return DataResult.success(new ArrayList<>(list).stream());
        if (input instanceof ByteArrayTag a) {
            List<Tag> out = new ArrayList<>();
            for (byte b : a.getAsArray()) out.add(ByteTag.valueOf(b));
            return DataResult.success(out.stream());
        }
        if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsArray()).mapToObj(IntTag::valueOf));
        if (input instanceof LongArrayTag a) return DataResult.success(LongStream.of(a.getAsArray()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag c) {
            return DataResult.success(new ArrayList<>(c.entrySet()).stream()
                    .map(e -> Pair.of((Tag) StringTag.valueOf(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public DataResult<ByteBuffer> getByteBuffer(Tag input) {
        if (input instanceof ByteArrayTag a) return DataResult.success(ByteBuffer.wrap(a.getAsArray().clone()));
        return DynamicOps.super.getByteBuffer(input);
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsArray()));
        return DynamicOps.super.getIntStream(input);
    }

    @Override
    public DataResult<LongStream> getLongStream(Tag input) {
        if (input instanceof LongArrayTag a) return DataResult.success(LongStream.of(a.getAsArray()));
        return DynamicOps.super.getLongStream(input);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        // Only the empty value or a ListTag is accepted, and the result is always a ListTag.
        // Minecraft collects through the same rules as its createList, so one IntTag merged into
        // the empty value gives an IntArrayTag there, and merging into an array tag, which is an
        // error here, extends the array.
        if (list instanceof EndTag) return DataResult.success(new ListTag(new ArrayList<>(List.of(value))));
        if (list instanceof ListTag l) {
            ListTag out = new ListTag(new ArrayList<>(l));
            out.add(value);
            return DataResult.success(out);
        }
        return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        if (!(key instanceof StringTag k)) return DataResult.error(() -> "key is not a string: " + key, map);
        CompoundTag out = new CompoundTag();
        if (map instanceof CompoundTag c) c.entrySet().forEach(e -> out.put(e.getKey(), e.getValue()));
        out.put(k.value(), value);
        return DataResult.success(out);
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Map<Tag, Tag> values) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        CompoundTag out = new CompoundTag();
        if (map instanceof CompoundTag c) c.entrySet().forEach(e -> out.put(e.getKey(), e.getValue()));
        for (Map.Entry<Tag, Tag> e : values.entrySet()) {
            if (!(e.getKey() instanceof StringTag k)) return DataResult.error(() -> "key is not a string: " + e.getKey(), map);
            out.put(k.value(), e.getValue());
        }
        return DataResult.success(out);
    }

    @Override
    public Tag remove(Tag input, String key) {
        if (input instanceof CompoundTag c) {
            CompoundTag out = new CompoundTag();
            c.entrySet().stream().filter(e -> !e.getKey().equals(key)).forEach(e -> out.put(e.getKey(), e.getValue()));
            return out;
        }
        return input;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked") U same = (U) input;
            return same;
        }
        return switch (input) {
            case CompoundTag c -> outOps.createMap(c.entrySet().stream()
                    .map(e -> Pair.of(outOps.createString(e.getKey()), convertTo(outOps, e.getValue()))));
            case ListTag l -> outOps.createList(l.stream().map(t -> convertTo(outOps, t)));
            case StringTag s -> outOps.createString(s.value());
            case ByteTag b -> outOps.createByte(b.value());
            case ShortTag s -> outOps.createShort(s.value());
            case IntTag i -> outOps.createInt(i.value());
            case LongTag l -> outOps.createLong(l.value());
            case FloatTag f -> outOps.createFloat(f.value());
            case DoubleTag d -> outOps.createDouble(d.value());
            case ByteArrayTag a -> outOps.createByteList(ByteBuffer.wrap(a.getAsArray()));
            case IntArrayTag a -> outOps.createIntList(IntStream.of(a.getAsArray()));
            case LongArrayTag a -> outOps.createLongList(LongStream.of(a.getAsArray()));
            default -> outOps.empty();
        };
    }

    @Override
    public String toString() { return "NBT"; }
}
