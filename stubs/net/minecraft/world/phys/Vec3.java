// Stand-in for Minecraft's Vec3: only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public static Vec3 atCenterOf(Vec3i p) { return new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5); }
    public static Vec3 atBottomCenterOf(Vec3i p) { return new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5); }

    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(Vec3 v) { return add(v.x, v.y, v.z); }
    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Vec3 subtract(Vec3 v) { return add(-v.x, -v.y, -v.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public Vec3 reverse() { return scale(-1); }
    public double dot(Vec3 v) { return x * v.x + y * v.y + z * v.z; }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double horizontalDistance() { return Math.sqrt(x * x + z * z); }
    public Vec3 normalize() { double l = length(); return l < 1.0E-5 ? ZERO : new Vec3(x / l, y / l, z / l); }
    public double distanceTo(Vec3 v) { return Math.sqrt(distanceToSqr(v)); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(double ox, double oy, double oz) { double dx = x - ox, dy = y - oy, dz = z - oz; return dx * dx + dy * dy + dz * dz; }
    public Vec3 with(net.minecraft.core.Direction.Axis axis, double v) {
        return new Vec3(axis == net.minecraft.core.Direction.Axis.X ? v : x, axis == net.minecraft.core.Direction.Axis.Y ? v : y, axis == net.minecraft.core.Direction.Axis.Z ? v : z);
    }
    /**
     * Coordinates are compared with == here, so 0.0 equals -0.0 and a vector holding NaN never
     * equals itself, unlike Minecraft's Vec3, which compares each coordinate with Double.compare
     * and so tells -0.0 from 0.0 and counts NaN equal to NaN.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
