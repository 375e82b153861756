package com.ixnorio.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The horizontal facing shared by the machines, hoppers, humidity devices and drawers. It is the
 * vanilla property itself, so the generated models can rotate these blocks with the vanilla
 * horizontal-facing dispatch.
 */
public final class Facing {

    /** The vanilla horizontal facing; blocks add it in createBlockStateDefinition. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    private Facing() {}

    /** Faces the player who places the block: the front points back at them. */
    public static BlockState placed(BlockState state, BlockPlaceContext context) {
        // getHorizontalDirection is where the player looks, so a player looking north places a
        // block facing south.
        return state.setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    public static BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation.rotate turns the facing clockwise by the rotation's steps: CLOCKWISE_90 turns
        // NORTH into EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    /** A mirror turns the facing by the rotation the mirror implies for it. */
    public static BlockState mirror(BlockState state, Mirror mirror) {
        // A FRONT_BACK mirror gives a 180 turn on the east-west axis only: east becomes west,
        // north stays north.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }
}
