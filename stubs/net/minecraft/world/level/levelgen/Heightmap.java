// Stand-in for Minecraft's Heightmap: per-column "first free Y above the highest matching block" for one chunk, and the heightmap types with their block tests.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    private final int minY;
    private final Types type;
    private final int[] heights = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.minY = chunk.getMinY();
        this.type = type;
        Arrays.fill(heights, minY);
    }

    public Types getType() {
        return type;
    }

    /** Records a block placed at local (x, z) and world y; true when the column's height changed. */
    public boolean update(int x, int y, int z, BlockState state) {
        int i = (x & 15) + (z & 15) * 16;
        int first = heights[i];
        if (y + 1 <= first) {
            return false;
        }
        // Heights only rise here; Minecraft's update scans down and lowers the height when the top
        // block stops matching.
        if (type.isOpaque().test(state)) {
            heights[i] = y + 1;
            return true;
        }
        return false;
    }

    /** The lowest Y above the highest matching block in the column (the level's minimum when none). */
    public int getFirstAvailable(int x, int z) {
        return heights[(x & 15) + (z & 15) * 16];
    }

    public void setHeight(int x, int z, int height) {
        heights[(x & 15) + (z & 15) * 16] = height;
    }

    private static boolean solid(BlockState state) {
        return !state.isAir() && state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
    }

    public enum Types implements StringRepresentable {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", state -> !state.isAir()),
        WORLD_SURFACE("WORLD_SURFACE", state -> !state.isAir()),
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", Heightmap::solid),
        OCEAN_FLOOR("OCEAN_FLOOR", Heightmap::solid),
        /**
         * Full-cube test; Minecraft's also counts blocks holding fluid.
         */
        MOTION_BLOCKING("MOTION_BLOCKING", Heightmap::solid),
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES", state -> solid(state) && !state.is(BlockTags.LEAVES));

        public static final Codec<Types> CODEC = StringRepresentable.fromEnum(Types::values);

        private final String serializationKey;
        private final Predicate<BlockState> isOpaque;

        Types(String serializationKey, Predicate<BlockState> isOpaque) {
            this.serializationKey = serializationKey;
            this.isOpaque = isOpaque;
        }

        /** Which blocks count as the top of a column for this heightmap. */
        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }

        public boolean sendToClient() {
            return this == WORLD_SURFACE || this == MOTION_BLOCKING || this == MOTION_BLOCKING_NO_LEAVES;
        }

        @Override
        public String getSerializedName() {
            return serializationKey;
        }
    }
}
