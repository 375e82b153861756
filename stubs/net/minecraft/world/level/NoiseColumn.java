// Stand-in for Minecraft's NoiseColumn: one column of block states from a base height.
package net.minecraft.world.level;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NoiseColumn {
    private final int minY;
    private final BlockState[] column;
    public NoiseColumn(int minY, BlockState[] column) { this.minY = minY; this.column = column; }
    public BlockState getBlock(int y) {
        int i = y - minY;
        return i < 0 || i >= column.length ? Blocks.AIR.defaultBlockState() : column[i];
    }
    public void setBlock(int y, BlockState state) {
        int i = y - minY;
        if (i >= 0 && i < column.length) column[i] = state;
    }
}
