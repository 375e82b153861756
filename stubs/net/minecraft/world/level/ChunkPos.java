// Stand-in for Minecraft's ChunkPos: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;

public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) { return new ChunkPos(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ())); }
    public static ChunkPos unpack(long packed) { return new ChunkPos((int) packed, (int) (packed >>> 32)); }
    public static long pack(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public long pack() { return pack(x, z); }
    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMaxBlockX() { return (x << 4) + 15; }
    public int getMaxBlockZ() { return (z << 4) + 15; }
    public int getMiddleBlockX() { return (x << 4) + 8; }
    public int getMiddleBlockZ() { return (z << 4) + 8; }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
