// Stand-in for Minecraft's ByteBufCodecs: the stream codecs of primitives, strings, arrays, tags
// and collections, writing a netty ByteBuf (var-ints are 7 bits per byte, low bits first).
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;
import net.minecraft.core.Registry;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final int MAX_STRING_LENGTH = 32767;

    private ByteBufCodecs() {
    }

    // ---- var-ints and strings, shared with FriendlyByteBuf

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarLong too big");
    }

    public static void writeUtf(ByteBuf buf, String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf, int maxLength) {
        int length = readVarInt(buf);
        if (length < 0 || length > maxLength * 3) throw new IllegalStateException("String too long: " + length + " bytes");
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " > " + maxLength);
        return s;
    }

    public static void writeByteArray(ByteBuf buf, byte[] bytes, int maxLength) {
        if (bytes.length > maxLength) throw new IllegalStateException("ByteArray with size " + bytes.length + " is bigger than allowed " + maxLength);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static byte[] readByteArray(ByteBuf buf, int maxLength) {
        int length = readVarInt(buf);
        if (length < 0 || length > maxLength) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return bytes;
    }

    // ---- primitives

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((buf, v) -> buf.writeShort(v), ByteBuf::readShort);
    public static final StreamCodec<ByteBuf, Integer> UNSIGNED_SHORT = StreamCodec.of((buf, v) -> buf.writeShort(v), ByteBuf::readUnsignedShort);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);
    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    public static final StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = byteArray(Integer.MAX_VALUE);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(MAX_STRING_LENGTH);

    public static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        return StreamCodec.of((buf, v) -> writeByteArray(buf, v, maxSize), buf -> readByteArray(buf, maxSize));
    }

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, v) -> writeUtf(buf, v, maxLength), buf -> readUtf(buf, maxLength));
    }

    // ---- tags

    public static final StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of(ByteBufCodecs::writeTag, ByteBufCodecs::readTag);
    /**
     * A tag that is not a CompoundTag decodes to a new empty CompoundTag here, unlike Minecraft,
     * which throws a DecoderException for it.
     */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(
            t -> t instanceof CompoundTag c ? c : new CompoundTag(), t -> t);
    public static final StreamCodec<ByteBuf, Optional<CompoundTag>> OPTIONAL_COMPOUND_TAG = optional(COMPOUND_TAG);

    /**
     * Tags are written with var-int counts, var-int-prefixed UTF-8 strings and no element type in
     * lists, unlike Minecraft, which writes the binary NBT format (int lengths, modified UTF-8
     * with a short length, a list element type) and counts the bytes read against an NbtAccounter
     * quota.
     */
    private static void writeTag(ByteBuf buf, Tag tag) {
        buf.writeByte(tag.getId());
        switch (tag) {
            case ByteTag t -> buf.writeByte(t.value());
            case ShortTag t -> buf.writeShort(t.value());
            case IntTag t -> buf.writeInt(t.value());
            case LongTag t -> buf.writeLong(t.value());
            case FloatTag t -> buf.writeFloat(t.value());
            case DoubleTag t -> buf.writeDouble(t.value());
            case StringTag t -> writeUtf(buf, t.value(), Integer.MAX_VALUE);
            case ByteArrayTag t -> writeByteArray(buf, t.getAsArray(), Integer.MAX_VALUE);
            case IntArrayTag t -> {
                writeVarInt(buf, t.size());
                for (int v : t.getAsArray()) buf.writeInt(v);
            }
            case LongArrayTag t -> {
                writeVarInt(buf, t.size());
                for (long v : t.getAsArray()) buf.writeLong(v);
            }
            case ListTag t -> {
                writeVarInt(buf, t.size());
                for (Tag e : t) writeTag(buf, e);
            }
            case CompoundTag t -> {
                writeVarInt(buf, t.size());
                for (Map.Entry<String, Tag> e : t.entrySet()) {
                    writeUtf(buf, e.getKey(), Integer.MAX_VALUE);
                    writeTag(buf, e.getValue());
                }
            }
            default -> {
            }
        }
    }

    private static Tag readTag(ByteBuf buf) {
        byte id = buf.readByte();
        switch (id) {
            case Tag.TAG_END: return EndTag.INSTANCE;
            case Tag.TAG_BYTE: return ByteTag.valueOf(buf.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(buf.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(buf.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(buf.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(buf.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(buf.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(readUtf(buf, Integer.MAX_VALUE / 3));
            case Tag.TAG_BYTE_ARRAY: return new ByteArrayTag(readByteArray(buf, Integer.MAX_VALUE));
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[readVarInt(buf)];
                for (int i = 0; i < a.length; i++) a[i] = buf.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] a = new long[readVarInt(buf)];
                for (int i = 0; i < a.length; i++) a[i] = buf.readLong();
                return new LongArrayTag(a);
            }
            case Tag.TAG_LIST: {
                ListTag list = new ListTag();
                int n = readVarInt(buf);
                for (int i = 0; i < n; i++) list.add(readTag(buf));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                int n = readVarInt(buf);
                for (int i = 0; i < n; i++) {
                    String key = readUtf(buf, Integer.MAX_VALUE / 3);
                    c.put(key, readTag(buf));
                }
                return c;
            }
            default: throw new IllegalStateException("Unknown tag type " + id);
        }
    }

    // ---- through data codecs (as JSON text)

    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return fromCodec(codec, JsonOps.INSTANCE);
    }

    /**
     * Values go through JsonOps and are sent as JSON text here, unlike Minecraft, which encodes
     * them with NbtOps and sends the resulting tag through the TAG codec under a size quota.
     */
    private static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec, DynamicOps<JsonElement> ops) {
        return StreamCodec.of(
                (buf, v) -> writeUtf(buf, codec.encodeStart(ops, v).getOrThrow(m -> new IllegalStateException("Failed to encode: " + m)).toString(), Integer.MAX_VALUE),
                buf -> codec.parse(ops, JsonParser.parseString(readUtf(buf, Integer.MAX_VALUE / 3)))
                        .getOrThrow(m -> new IllegalStateException("Failed to decode: " + m)));
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of(
                (buf, v) -> fromCodec(codec, RegistryOps.create(JsonOps.INSTANCE, buf.registryAccess())).encode(buf, v),
                buf -> fromCodec(codec, RegistryOps.create(JsonOps.INSTANCE, buf.registryAccess())).decode(buf));
    }

    /**
     * The trusted form is the same as fromCodecWithRegistries here, while Minecraft's trusted form
     * reads with an unlimited NBT quota.
     */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistriesTrusted(Codec<T> codec) {
        return fromCodecWithRegistries(codec);
    }

    // ---- collections and wrappers

    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, v) -> {
            buf.writeBoolean(v.isPresent());
            v.ifPresent(value -> codec.encode(buf, value));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
        return StreamCodec.of((buf, c) -> {
            if (c.size() > maxSize) throw new IllegalStateException(c.size() + " elements exceeded max size of: " + maxSize);
            writeVarInt(buf, c.size());
            for (V v : c) codec.encode(buf, v);
        }, buf -> {
            int n = readVarInt(buf);
            if (n > maxSize) throw new IllegalStateException(n + " elements exceeded max size of: " + maxSize);
            C c = factory.apply(Math.min(n, 65536));
            for (int i = 0; i < n; i++) c.add(codec.decode(buf));
            return c;
        });
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return collection(factory, codec, Integer.MAX_VALUE);
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec.CodecOperation<B, V, C> collection(IntFunction<C> factory) {
        return codec -> collection(factory, codec);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> collection(ArrayList::new, codec, maxSize);
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec, int maxSize) {
        return StreamCodec.of((buf, m) -> {
            if (m.size() > maxSize) throw new IllegalStateException(m.size() + " elements exceeded max size of: " + maxSize);
            writeVarInt(buf, m.size());
            m.forEach((k, v) -> {
                keyCodec.encode(buf, k);
                valueCodec.encode(buf, v);
            });
        }, buf -> {
            int n = readVarInt(buf);
            if (n > maxSize) throw new IllegalStateException(n + " elements exceeded max size of: " + maxSize);
            M m = factory.apply(Math.min(n, 65536));
            for (int i = 0; i < n; i++) {
                K k = keyCodec.decode(buf);
                V v = valueCodec.decode(buf);
                m.put(k, v);
            }
            return m;
        });
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return map(factory, keyCodec, valueCodec, Integer.MAX_VALUE);
    }

    public static <B extends ByteBuf, L, R> StreamCodec<B, Either<L, R>> either(StreamCodec<? super B, L> left, StreamCodec<? super B, R> right) {
        return StreamCodec.of((buf, e) -> {
            buf.writeBoolean(e.left().isPresent());
            e.ifLeft(l -> left.encode(buf, l)).ifRight(r -> right.encode(buf, r));
        }, buf -> buf.readBoolean() ? Either.left(left.decode(buf)) : Either.right(right.decode(buf)));
    }

    // ---- registry entries, by id (both sides of the loopback share the registries)

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> registryKey) {
        // Entries are sent as their Identifier text here, unlike Minecraft, which writes the
        // entry's numeric network id as a var-int.
        return StreamCodec.of((buf, v) -> {
            Registry<T> registry = buf.registryAccess().lookupOrThrow(registryKey);
            Identifier id = registry.getKey(v);
            if (id == null) throw new IllegalStateException("Unregistered value in " + registryKey + ": " + v);
            writeUtf(buf, id.toString(), MAX_STRING_LENGTH);
        }, buf -> {
            Registry<T> registry = buf.registryAccess().lookupOrThrow(registryKey);
            Identifier id = Identifier.parse(readUtf(buf, MAX_STRING_LENGTH));
            T value = registry.getValue(id);
            if (value == null) throw new IllegalStateException("Unknown id in " + registryKey + ": " + id);
            return value;
        });
    }
}
