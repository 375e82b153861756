// Stand-in for Minecraft's LevelChunkSection: 16x16x16 block states with counts of non-air and random-ticking blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final PalettedContainer<BlockState> states = new PalettedContainer<>(Blocks.AIR.defaultBlockState());
    private int nonEmptyBlockCount, tickingBlockCount;

    public BlockState getBlockState(int x, int y, int z) { return states.get(x, y, z); }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = states.getAndSet(x, y, z, state);
        if (!old.isAir()) nonEmptyBlockCount--;
        if (old.isRandomlyTicking()) tickingBlockCount--;
        if (!state.isAir()) nonEmptyBlockCount++;
        if (state.isRandomlyTicking()) tickingBlockCount++;
        return old;
    }

    /**
     * Only randomly ticking blocks count here; Minecraft's section also counts randomly ticking
     * fluids toward this.
     */
    public boolean isRandomlyTicking() { return tickingBlockCount > 0; }
    public PalettedContainer<BlockState> getStates() { return states; }
}
