/*
 * A machine block whose entity holds a loaded stack for spreading. Using an item asks the entity
 * on the server to load it and confirms with the loaded stack's name. An empty-hand use reports
 * either that nothing is loaded or the loaded item's name and count. An item that is not loaded
 * falls through to that empty-hand report, so a failed load still shows the current status. Both
 * overrides replace MachineBlock's menu-opening use.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.NutrientSpreaderBlockEntity;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.util.Texts;
import com.ixnorio.world.Amendment;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Spreads a loaded {@link Amendment}. Using it with an item loads that item; using it with an empty hand
 * reports what is loaded. */
public class NutrientSpreaderBlock extends MachineBlock {

    public static final MapCodec<NutrientSpreaderBlock> CODEC = simpleCodec(NutrientSpreaderBlock::new);

    public NutrientSpreaderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<NutrientSpreaderBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.NUTRIENT_SPREADER.get();
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // On the server, try to load the held item; on the client, an amendment counts as handled.
        // Anything else falls through to the empty-hand use.
        if (!(level.getBlockEntity(pos) instanceof NutrientSpreaderBlockEntity spreader)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // Short-circuit order means load is called only on the server and only with a non-empty
        // stack; a refused load lands here too.
        if (level.isClientSide() || stack.isEmpty() || !spreader.load(stack)) {
            // The client never calls load and judges only by Amendment.of, swinging the hand for
            // any amendment; on the server this branch always falls through to the empty-hand use.
            return level.isClientSide() && Amendment.of(stack) != null
                    ? InteractionResult.SUCCESS : InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // loaded() is read after the load, so the message names the stack now held by the
        // spreader.
        player.sendOverlayMessage(Texts.tr(Texts.MSG_MACHINE_LOADED, spreader.loaded().getHoverName()));
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // On the client, or without a spreader entity, SUCCESS is returned with no message.
        if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof NutrientSpreaderBlockEntity spreader)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack loaded = spreader.loaded();
        // An empty loaded stack gives the empty message; otherwise the name and count are shown,
        // for example a stack of 12 shows 12.
        player.sendOverlayMessage(loaded.isEmpty()
                ? Texts.tr(Texts.MSG_SPREADER_EMPTY)
                : Texts.tr(Texts.MSG_SPREADER_STATUS, loaded.getHoverName(), loaded.getCount()));
        return InteractionResult.SUCCESS;
    }
}
