package com.ixnorio.block;

import com.ixnorio.blockentity.TrialMarkerBlockEntity;
import com.ixnorio.item.TrialTagItem;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A post that labels a trial plot. Using a Trial Tag on it labels the marker with the tag's next
 * number (and the tag's name, if it was given one), and the tag moves on to the following number,
 * so a row of markers can be numbered in order with one tag.
 */
public class TrialMarkerBlock extends BaseEntityBlock {

    /** Rebuilt from its properties alone. */
    public static final MapCodec<TrialMarkerBlock> CODEC = simpleCodec(TrialMarkerBlock::new);

    /**
     * A thin post, 6 pixels square and a full block high.
     */
    private static final VoxelShape SHAPE = Block.box(5, 0, 5, 11, 16, 11);

    public TrialMarkerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<TrialMarkerBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrialMarkerBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Only a Trial Tag labels the marker; other items fall through to their own use.
        if (!stack.is(ModItems.TRIAL_TAG.get()) || !(level.getBlockEntity(pos) instanceof TrialMarkerBlockEntity marker)) {
            // TRY_WITH_EMPTY_HAND hands the click on to the empty-hand use, as for any other item.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Both sides return SUCCESS so the client swings the hand; only the server changes the
        // marker and the tag.
        if (!level.isClientSide()) {
            int number = TrialTagItem.nextNumber(stack);
            // A tag renamed on an anvil gives its name as the label; a plain tag gives the default.
            String label = stack.has(DataComponents.CUSTOM_NAME)
                    ? stack.getHoverName().getString()
                    : TrialMarkerBlockEntity.DEFAULT_LABEL;
            // Example: a tag holding 4 labels this marker #4 and then holds 5.
            marker.set(label, number);
            // The tag is not used up; it only advances, so the next marker gets the next number.
            stack.set(ModDataComponents.TRIAL_NUMBER.get(), number + 1);
            level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.8f, 1.0f);
            // Read back from the marker, so the message shows exactly what it stored.
            player.sendOverlayMessage(Component.literal(marker.label() + " #" + marker.number()));
        }
        return InteractionResult.SUCCESS;
    }
}
