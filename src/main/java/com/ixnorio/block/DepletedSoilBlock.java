/*
 * Returns a depleted soil block to managed soil when a player uses compost on it. On the server,
 * the use calls restore, which swaps in the managed soil block and fills every nutrient on its new
 * block entity. It then takes one compost, plays a sound and shows a message, while the client
 * only reports success. restore takes just a level and a position, so it needs no player.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.Nutrient;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Worn-out soil that compost turns back into a {@link ManagedSoilBlock}. */
public class DepletedSoilBlock extends Block {

    public static final MapCodec<DepletedSoilBlock> CODEC = simpleCodec(DepletedSoilBlock::new);

    /** The level every nutrient is set to when the soil is restored. */
    public static final float RESTORED_LEVEL = 20f;

    public DepletedSoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends DepletedSoilBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // Any other item returns TRY_WITH_EMPTY_HAND, which hands the click on to the empty-hand
        // use instead of claiming it.
        if (!stack.is(ModItems.COMPOST.get())) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // Only the server changes the block and the stack; the client skips this block and still
        // returns SUCCESS, so the hand swings on both sides.
        if (!level.isClientSide()) {
            restore(level, pos);
            stack.consume(1, player);
            // A null player here excludes nobody, so the acting player hears the sound along with
            // everyone nearby.
            level.playSound(null, pos, SoundEvents.BONE_MEAL_USE, SoundSource.BLOCKS, 0.8f, 0.9f);
            player.sendOverlayMessage(Texts.tr(Texts.MSG_SOIL_RESTORED));
        }
        return InteractionResult.SUCCESS;
    }

    /** Replaces this block with managed soil and sets every nutrient to {@link #RESTORED_LEVEL}. */
    public static void restore(Level level, BlockPos pos) {
        level.setBlock(pos, ModBlocks.MANAGED_SOIL.get().defaultBlockState(), Block.UPDATE_ALL);
        // The setBlock above creates the managed soil's block entity; if no entity of this type is
        // found, the block is still swapped but no nutrient is set.
        if (level.getBlockEntity(pos) instanceof ManagedSoilBlockEntity soil) {
            for (Nutrient nutrient : Nutrient.values()) {
                soil.set(nutrient, RESTORED_LEVEL);
            }
            // Called once after the loop, with every nutrient already at 20, rather than once per
            // nutrient.
            soil.markUpdated();
        }
    }
}
