// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf (wrapping another) with the
// game's helpers for var-ints, strings, positions, UUIDs and enums.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.writeVarInt(this, value);
        return this;
    }

    public int readVarInt() { return ByteBufCodecs.readVarInt(this); }

    public FriendlyByteBuf writeVarLong(long value) {
        ByteBufCodecs.writeVarLong(this, value);
        return this;
    }

    public long readVarLong() { return ByteBufCodecs.readVarLong(this); }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, ByteBufCodecs.MAX_STRING_LENGTH); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        ByteBufCodecs.writeUtf(this, s, maxLength);
        return this;
    }

    public String readUtf() { return readUtf(ByteBufCodecs.MAX_STRING_LENGTH); }

    public String readUtf(int maxLength) { return ByteBufCodecs.readUtf(this, maxLength); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        ByteBufCodecs.writeByteArray(this, bytes, Integer.MAX_VALUE);
        return this;
    }

    /**
     * Passes Integer.MAX_VALUE as the length limit; Minecraft passes the count of readable bytes,
     * so it refuses a length prefix larger than what remains.
     */
    public byte[] readByteArray() { return ByteBufCodecs.readByteArray(this, Integer.MAX_VALUE); }
}
