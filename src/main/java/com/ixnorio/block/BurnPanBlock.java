package com.ixnorio.block;

import com.ixnorio.blockentity.BurnPanBlockEntity;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.util.Texts;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Burn Pan: burn fuel goes in by using it on the pan; while lit, the block entity burns away
 * blighted crops nearby and keeps their samples, which an empty-hand use takes out one stack at a
 * time (dropped above the pan if the inventory is full).
 */
public class BurnPanBlock extends MachineBlock {

    /** Rebuilt from its properties alone. */
    public static final MapCodec<BurnPanBlock> CODEC = simpleCodec(BurnPanBlock::new);

    /** Whether the pan has burns left; the block entity keeps it up to date, and it lights the block. */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    /** A low, wide pan. */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 5, 15);

    public BurnPanBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new pan starts unlit; the block entity sets LIT once it has burns left.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<BurnPanBlock> codec() {
        return CODEC;
    }

    /** The pan's model has no facing. */
    @Override
    protected boolean faces() {
        return false;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super keeps the properties the base class registers; LIT is added on top of
        // them.
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.BURN_PAN.get();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Fuel is loaded on the server only; anything else (or the client) falls through to taking
        // a sample out.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof BurnPanBlockEntity be) {
            // The name is read before addFuel shrinks the stack, which may leave it empty.
            ItemStack shown = stack.copyWithCount(1);
            // When the pan does not take the item, no message is shown and the use falls through
            // to the empty-hand path below.
            if (be.addFuel(stack)) {
                player.sendOverlayMessage(Texts.tr(Texts.MSG_MACHINE_LOADED, shown.getHoverName()));
                return InteractionResult.SUCCESS;
            }
        }
        // TRY_WITH_EMPTY_HAND makes the game call useWithoutItem next, so holding a non-fuel item
        // still takes a sample out.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client, and a position with no pan block entity, report success without changing
        // anything.
        if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof BurnPanBlockEntity be)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack sample = be.takeSample();
        // An empty pan gives nothing; a full inventory gets the sample dropped above the pan.
        if (!sample.isEmpty() && !player.getInventory().add(sample)) {
            // The sample is dropped one block up so it lands on top of the pan.
            Block.popResource(level, pos.above(), sample);
        }
        return InteractionResult.SUCCESS;
    }
}
