// Stand-in for Minecraft's Direction: only the members this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    public static final com.mojang.serialization.Codec<Direction> CODEC = StringRepresentable.fromEnum(Direction::values);

    private final int dx, dy, dz;
    private final Axis axis;

    Direction(int dx, int dy, int dz, Axis axis) { this.dx = dx; this.dy = dy; this.dz = dz; this.axis = axis; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Axis getAxis() { return axis; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    /** Horizontal index: south 0, west 1, north 2, east 3. */
    public int get2DDataValue() {
        return switch (this) { case SOUTH -> 0; case WEST -> 1; case NORTH -> 2; case EAST -> 3; default -> -1; };
    }

    public static Direction from2DDataValue(int i) {
        // Negative inputs differ from the game: here floorMod maps -1 to 3 (EAST), while the game
        // takes the absolute value of i % 4 and maps -1 to 1 (WEST).
        return switch (Math.floorMod(i, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    public float toYRot() { return (float) ((get2DDataValue() & 3) * 90); }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    public AxisDirection getAxisDirection() { return (dx + dy + dz) > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }

    public enum AxisDirection { POSITIVE, NEGATIVE }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;
        public boolean isHorizontal() { return this != Y; }
        public String getName() { return name().toLowerCase(Locale.ROOT); }
        @Override public String getSerializedName() { return getName(); }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final List<Direction> faces;
        Plane(Direction... faces) { this.faces = List.of(faces); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
        @Override public boolean test(Direction d) { return d != null && faces.contains(d); }
        public java.util.stream.Stream<Direction> stream() { return faces.stream(); }
    }
}
