// Stand-in for Minecraft's BoneMealItem: used on a BonemealableBlock it grows it and is used up.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        // Unlike Minecraft, which also grows water plants on water blocks and shows growth
        // particles, this stub handles only bonemealable blocks.
        if (!(state.getBlock() instanceof BonemealableBlock block)
                || !block.isValidBonemealTarget(context.getLevel(), context.getClickedPos(), state)) return InteractionResult.PASS;
        if (context.getLevel() instanceof ServerLevel level) {
            if (block.isBonemealSuccess(level, level.getRandom(), context.getClickedPos(), state)) {
                block.performBonemeal(level, level.getRandom(), context.getClickedPos(), state);
            }
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
