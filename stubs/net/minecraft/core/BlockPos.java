// Stand-in for Minecraft's BlockPos: only the members this mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().xmap(
            l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.getX(), p.getY(), p.getZ()));
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = ByteBufCodecs.VAR_LONG.map(BlockPos::of, BlockPos::asLong);

    // 26 bits for x and z, 12 for y, as in the game's packing.
    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;
    private static final int Z_OFFSET = Y_BITS, X_OFFSET = Y_BITS + XZ_BITS;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }

    public static long asLong(int x, int y, int z) {
        return ((long) x & XZ_MASK) << X_OFFSET | ((long) y & Y_MASK) | ((long) z & XZ_MASK) << Z_OFFSET;
    }
    public static int getX(long packed) { return (int) (packed << (64 - X_OFFSET - XZ_BITS) >> (64 - XZ_BITS)); }
    public static int getY(long packed) { return (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS)); }
    public static int getZ(long packed) { return (int) (packed << (64 - Z_OFFSET - XZ_BITS) >> (64 - XZ_BITS)); }
    public static BlockPos of(long packed) { return new BlockPos(getX(packed), getY(packed), getZ(packed)); }
    public long asLong() { return asLong(getX(), getY(), getZ()); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos containing(Vec3 v) { return containing(v.x, v.y, v.z); }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }
    public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }
    public BlockPos subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }
    public BlockPos multiply(int f) { return new BlockPos(getX() * f, getY() * f, getZ() * f); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos above() { return relative(Direction.UP); }
    public BlockPos above(int n) { return relative(Direction.UP, n); }
    public BlockPos below() { return relative(Direction.DOWN); }
    public BlockPos below(int n) { return relative(Direction.DOWN, n); }
    public BlockPos north() { return relative(Direction.NORTH); }
    public BlockPos north(int n) { return relative(Direction.NORTH, n); }
    public BlockPos south() { return relative(Direction.SOUTH); }
    public BlockPos south(int n) { return relative(Direction.SOUTH, n); }
    public BlockPos east() { return relative(Direction.EAST); }
    public BlockPos east(int n) { return relative(Direction.EAST, n); }
    public BlockPos west() { return relative(Direction.WEST); }
    public BlockPos west(int n) { return relative(Direction.WEST, n); }
    public BlockPos immutable() { return this; }
    public MutableBlockPos mutable() { return new MutableBlockPos(getX(), getY(), getZ()); }
    public Vec3 getCenter() { return Vec3.atCenterOf(this); }

    /** Every position in the box; one mutable cursor is reused, so callers copy with immutable(). */
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        int minX = Math.min(x0, x1), minY = Math.min(y0, y1), minZ = Math.min(z0, z1);
        int sx = Math.max(x0, x1) - minX + 1, sy = Math.max(y0, y1) - minY + 1, sz = Math.max(z0, z1) - minZ + 1;
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            final MutableBlockPos cursor = new MutableBlockPos();
            long index;
            @Override public boolean hasNext() { return index < total; }
            @Override public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                // This stub visits x fastest, then z, then y; the game's version steps y before z,
                // so code that depends on visiting order sees a different sequence here.
                int x = (int) (index % sx), z = (int) ((index / sx) % sz), y = (int) (index / sx / sz);
                index++;
                return cursor.set(minX + x, minY + y, minZ + z);
            }
        };
    }

    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosed(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos set(double x, double y, double z) { return set((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
        public MutableBlockPos set(Vec3i v) { return set(v.getX(), v.getY(), v.getZ()); }
        public MutableBlockPos set(long packed) { return set(getX(packed), getY(packed), getZ(packed)); }
        public MutableBlockPos setWithOffset(Vec3i v, int dx, int dy, int dz) { return set(v.getX() + dx, v.getY() + dy, v.getZ() + dz); }
        public MutableBlockPos setWithOffset(Vec3i v, Direction d) { return set(v.getX() + d.getStepX(), v.getY() + d.getStepY(), v.getZ() + d.getStepZ()); }
        public MutableBlockPos move(Direction d) { return move(d, 1); }
        public MutableBlockPos move(Direction d, int n) { return set(x + d.getStepX() * n, y + d.getStepY() * n, z + d.getStepZ() * n); }
        public MutableBlockPos move(int dx, int dy, int dz) { return set(x + dx, y + dy, z + dz); }
        // Offsets of a mutable position are fresh immutable positions, as in the game.
        @Override public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
        @Override public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
