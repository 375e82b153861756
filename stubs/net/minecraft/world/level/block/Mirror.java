// Stand-in for Minecraft's Mirror: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Direction mirror(Direction d) {
        if (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) return d.getOpposite();
        if (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z) return d.getOpposite();
        return d;
    }

    public Rotation getRotation(Direction d) {
        Direction.Axis axis = d.getAxis();
        return (this == LEFT_RIGHT && axis == Direction.Axis.Z) || (this == FRONT_BACK && axis == Direction.Axis.X) ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
