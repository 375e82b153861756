// Stand-in for Minecraft's ChestBlock: a block holding a 27-slot chest block entity; a use opens nothing here but fills its loot.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * No facing or double-chest state, unlike the game's.
 */
public class ChestBlock extends BaseEntityBlock {
    public static final MapCodec<ChestBlock> CODEC = simpleCodec(ChestBlock::new);

    public ChestBlock(Properties properties) { super(properties); }

    @Override protected MapCodec<? extends ChestBlock> codec() { return CODEC; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
