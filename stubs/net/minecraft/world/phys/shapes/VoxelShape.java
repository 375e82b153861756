// Stand-in for Minecraft's VoxelShape: a single box (in block units, 0..1) or empty.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public final class VoxelShape {
    private final @Nullable AABB box;
    VoxelShape(@Nullable AABB box) { this.box = box; }
    public boolean isEmpty() { return box == null; }
    public AABB bounds() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
    /**
     * On an empty shape min and max answer 0 here, while Minecraft's VoxelShape gives positive
     * infinity for min and negative infinity for max.
     */
    public double min(net.minecraft.core.Direction.Axis a) { return box == null ? 0 : a.choose(box.minX, box.minY, box.minZ); }
    public double max(net.minecraft.core.Direction.Axis a) { return box == null ? 0 : a.choose(box.maxX, box.maxY, box.maxZ); }
    public boolean isFullBlock() { return box != null && box.minX == 0 && box.minY == 0 && box.minZ == 0 && box.maxX == 1 && box.maxY == 1 && box.maxZ == 1; }
}
