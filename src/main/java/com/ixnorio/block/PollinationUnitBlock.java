/*
 * Turns clicks on the pollination unit into calls on its block entity, which holds the source, the
 * target and the fuel. A held brush with a POLLEN component is checked on the server for dimension
 * and range. It is then passed to configure and loses its component. Any other held item is
 * offered as fuel. Empty-hand clicks either clear the cross or print a status line read back from
 * the block entity. The block also adds an ACTIVE property to whatever states its superclass
 * defines.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.PollinationUnitBlockEntity;
import com.ixnorio.component.PollenLoad;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Pollination Unit: loading a labeled pollen brush stores a source, then loading a
 * second defines the target. Other items are loaded as fuel. Sneak-click clears the
 * cross; normal click reports the current status.
 */
public class PollinationUnitBlock extends MachineBlock {

    /**
     * Returned from codec(); simpleCodec rebuilds the block from its Properties alone, so the
     * constructor must take nothing else.
     */
    public static final MapCodec<PollinationUnitBlock> CODEC = simpleCodec(PollinationUnitBlock::new);

    /** Whether the unit is active; part of the block state. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public PollinationUnitBlock(BlockBehaviour.Properties props) {
        super(props);
        // Placed units start inactive; this works because the Block constructor has already run
        // createBlockStateDefinition, which registers ACTIVE.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<PollinationUnitBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps any properties MachineBlock registers; without this call they would be missing
        // from every state of this block.
        super.createBlockStateDefinition(builder);
        builder.add(ACTIVE);
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        // Supplies this block's block entity type to MachineBlock.
        return ModBlockEntities.POLLINATION_UNIT.get();
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // TRY_WITH_EMPTY_HAND lets the game fall back to useWithoutItem instead of consuming the
        // click.
        if (!(level.getBlockEntity(pos) instanceof PollinationUnitBlockEntity be)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }

        // A labeled pollen brush sets the cross: source first, then target.
        if (stack.is(ModItems.POLLINATION_BRUSH.get())) {
            // A brush without the POLLEN component is unlabeled and falls through in the same way
            // as a missing block entity.
            PollenLoad pollen = stack.get(ModDataComponents.POLLEN.get());
            if (pollen == null) {
                return InteractionResult.TRY_WITH_EMPTY_HAND;
            }
            if (!level.isClientSide()) {
                // The stored dimension identifier must equal this level's, so a brush labeled in
                // another dimension is refused before range is even checked.
                if (!pollen.dimension().equals(level.dimension().identifier())) {
                    player.sendOverlayMessage(Texts.tr(Texts.MSG_POLLEN_DIMENSION));
                    return InteractionResult.FAIL;
                }
                // inRange is measured against the block entity's RADIUS, and the same constant
                // fills the refusal message.
                if (!be.inRange(pollen.source())) {
                    player.sendOverlayMessage(Texts.tr(Texts.MSG_UNIT_OUT_OF_RANGE, PollinationUnitBlockEntity.RADIUS));
                    return InteractionResult.FAIL;
                }
                // configure returns true when the position became the target and false when it
                // became the source; the message below is picked from that.
                boolean target = be.configure(pollen.source());
                // The label is removed on every server-side success, so each labeled brush sets
                // one endpoint and must be labeled again for the next.
                stack.remove(ModDataComponents.POLLEN.get());
                player.sendOverlayMessage(target
                        ? Texts.tr(Texts.MSG_UNIT_TARGET, pollen.source().toShortString())
                        : Texts.tr(Texts.MSG_UNIT_SOURCE, pollen.source().toShortString()));
            }
            // The client reaches this without any checks, so it reports success even when the
            // server then refuses the brush.
            return InteractionResult.SUCCESS;
        }

        // Anything else is treated as fuel — use TRY_WITH_EMPTY_HAND so block use still runs.
        Component itemName = stack.getHoverName();
        // The name is read before addFuel, which receives the live stack; on the client, or when
        // fuel is refused, the click falls through to useWithoutItem.
        if (!level.isClientSide() && be.addFuel(stack)) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_MACHINE_LOADED, itemName));
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Client calls and a missing block entity both return SUCCESS and do nothing else.
        if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof PollinationUnitBlockEntity be)) {
            return InteractionResult.SUCCESS;
        }
        if (player.isSecondaryUseActive()) {
            be.clearCross();
            player.sendOverlayMessage(Texts.tr(Texts.MSG_UNIT_CLEARED));
        } else {
            Component none = Texts.tr(Texts.NONE);
            // Status goes to chat rather than the overlay; fuel() is integer-divided by 20, so 130
            // shows as 6, and a null source or target prints the NONE text.
            player.sendSystemMessage(Texts.tr(Texts.MSG_UNIT_STATUS,
                    Texts.tr(be.isActive() ? Texts.MSG_ACTIVE : Texts.MSG_IDLE),
                    be.fuel() / 20,
                    be.source() != null ? Component.literal(be.source().toShortString()) : none,
                    be.target() != null ? Component.literal(be.target().toShortString()) : none));
        }
        return InteractionResult.SUCCESS;
    }
}
