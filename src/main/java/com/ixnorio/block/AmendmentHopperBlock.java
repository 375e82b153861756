/*
 * Implements a fillable block that gradually shifts the pH of nearby managed soil toward a fixed
 * target chosen by its Kind: lime raises pH and sulfur lowers it. Players load it by using the
 * matching powder on it, which raises the level property one step and uses one item. Using it with
 * any other item or an empty hand only reports the current level. Random ticks, switched on in the
 * constructor, scan the soil block entities in range and step each one. The charge lives entirely
 * in the block state, and the codec stores only the kind alongside the block properties.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.util.Texts;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Amendment Hoppers hold up to eight doses of lime or sulfur in {@code level}.
 * On a random tick every managed soil within two blocks (at or below the
 * hopper) is nudged 0.1 pH toward the target; one dose is spent if any soil
 * changed.
 */
public class AmendmentHopperBlock extends Block {

    /**
     * Selects both the accepted powder and the pH target. It is serialized in lower case, so LIME
     * is written as "lime".
     */
    public enum Kind implements StringRepresentable {
        LIME, SULFUR;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final MapCodec<AmendmentHopperBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            StringRepresentable.fromEnum(Kind::values).fieldOf("kind").forGetter(b -> b.kind),
            propertiesCodec()
    ).apply(i, AmendmentHopperBlock::new));

    /**
     * Level counts stored doses from 0 to 8, and each powder item adds DOSES_PER_ITEM.
     */
    public static final int MAX_LEVEL = 8;
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, MAX_LEVEL);
    public static final int RADIUS = 2;
    public static final int DOSES_PER_ITEM = 1;
    /**
     * Bounds the hopper never pushes past: lime stops raising at 7.2 and sulfur stops lowering at
     * 5.6. Soil already beyond its target on the far side is left unchanged, so lime ignores soil
     * at pH 7.5.
     */
    public static final float LIME_TARGET = 7.2f;
    public static final float SULFUR_TARGET = 5.6f;

    private final Kind kind;

    public AmendmentHopperBlock(Kind kind, BlockBehaviour.Properties properties) {
        // randomTicks() is forced on here; without it randomTick would never be called and the
        // hopper would never dose.
        super(properties.randomTicks());
        this.kind = kind;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected MapCodec<AmendmentHopperBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL, Facing.FACING);
    }

    private Item powder() {
        return kind == Kind.LIME ? ModItems.LIME_POWDER.get() : ModItems.SULFUR_POWDER.get();
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item falls through to the empty-hand interaction, which reports the level.
        if (!stack.is(powder())) return InteractionResult.TRY_WITH_EMPTY_HAND;
        int current = state.getValue(LEVEL);
        // A full hopper refuses the powder and the item stays in hand.
        if (current >= MAX_LEVEL) return InteractionResult.FAIL;
        // Only the server changes the state, consumes the item and sends the message; both sides
        // return SUCCESS.
        if (!level.isClientSide()) {
            // Flag 3 notifies neighbours and syncs the new state to clients. Example: level 7 plus
            // one item gives min(8, 8) = 8.
            level.setBlock(pos, state.setValue(LEVEL, Math.min(MAX_LEVEL, current + DOSES_PER_ITEM)), 3);
            stack.consume(1, player);
            player.sendOverlayMessage(Texts.tr(Texts.MSG_HOPPER_LEVEL, current + DOSES_PER_ITEM, MAX_LEVEL));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide()) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_HOPPER_LEVEL, state.getValue(LEVEL), MAX_LEVEL));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int charge = state.getValue(LEVEL);
        if (charge <= 0) return;
        boolean dosed = false;
        // The box is 5×5 horizontally and spans from two blocks below up to the hopper's own
        // layer, so soil above the hopper is never touched.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-RADIUS, -RADIUS, -RADIUS), pos.offset(RADIUS, 0, RADIUS))) {
            if (!(level.getBlockEntity(p) instanceof ManagedSoilBlockEntity soil)) continue;
            if (kind == Kind.LIME && soil.ph() < LIME_TARGET) {
                // Each soil moves at most 0.1 per tick and is clamped at the target. For lime, pH
                // 7.15 becomes min(7.2, 7.25) = 7.2 rather than overshooting.
                soil.setPh(Math.min(LIME_TARGET, soil.ph() + 0.1f));
                soil.markUpdated();
                dosed = true;
            } else if (kind == Kind.SULFUR && soil.ph() > SULFUR_TARGET) {
                soil.setPh(Math.max(SULFUR_TARGET, soil.ph() - 0.1f));
                soil.markUpdated();
                dosed = true;
            }
        }
        // One charge covers every soil changed during this tick. A tick in which all soil in range
        // is already at its target keeps the charge and shows no particles.
        if (dosed) {
            level.setBlock(pos, state.setValue(LEVEL, charge - 1), 3);
            // Six crumb particles spread about a block horizontally around the hopper's base mark
            // the spent dose.
            level.sendParticles(ModParticles.SOIL_CRUMB.get(), pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5,
                    6, 1d, 0.1, 1d, 0.01);
        }
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placement, rotation and mirroring all go through the Facing helpers, which manage the
        // Facing.FACING property added to the state definition.
        return Facing.placed(defaultBlockState(), context);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return Facing.rotate(state, rotation);
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return Facing.mirror(state, mirror);
    }
}
