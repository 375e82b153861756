// Stand-in for Minecraft's Shapes: only the members this mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(null);
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    private Shapes() {}
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    /**
     * A box whose min is above its max on any axis gives the empty shape in this stub, unlike
     * Minecraft's Shapes.box, which throws IllegalArgumentException for that and gives empty only
     * for a box of zero size.
     */
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return x0 >= x1 || y0 >= y1 || z0 >= z1 ? EMPTY : new VoxelShape(new AABB(x0, y0, z0, x1, y1, z1));
    }
    public static VoxelShape create(AABB b) { return box(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ); }
    /** The bounding box of both shapes (the stand-in keeps one box per shape). */
    public static VoxelShape or(VoxelShape a, VoxelShape... others) {
        VoxelShape r = a;
        for (VoxelShape o : others) {
            if (o.isEmpty()) continue;
            if (r.isEmpty()) { r = o; continue; }
            AABB x = r.bounds(), y = o.bounds();
            r = box(Math.min(x.minX, y.minX), Math.min(x.minY, y.minY), Math.min(x.minZ, y.minZ),
                    Math.max(x.maxX, y.maxX), Math.max(x.maxY, y.maxY), Math.max(x.maxZ, y.maxZ));
        }
        return r;
    }
}
