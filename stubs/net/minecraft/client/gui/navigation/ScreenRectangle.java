// Stand-in for Minecraft's ScreenRectangle: an axis-aligned rectangle in GUI pixels.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2fc;
import org.jspecify.annotations.Nullable;

public record ScreenRectangle(int x, int y, int width, int height) {
    public int right() { return x + width; }
    public int bottom() { return y + height; }

    public boolean containsPoint(int px, int py) { return px >= x && px < right() && py >= y && py < bottom(); }

    /** The overlap of both, or null when they do not overlap. */
    public @Nullable ScreenRectangle intersection(ScreenRectangle other) {
        int l = Math.max(x, other.x), t = Math.max(y, other.y), r = Math.min(right(), other.right()), b = Math.min(bottom(), other.bottom());
        return l < r && t < b ? new ScreenRectangle(l, t, r - l, b - t) : null;
    }

    /** The bounds of this rectangle's corners mapped through the pose. */
    public ScreenRectangle transformAxisAligned(Matrix3x2fc pose) {
        float ax = pose.m00() * x + pose.m10() * y + pose.m20(), ay = pose.m01() * x + pose.m11() * y + pose.m21();
        float bx = pose.m00() * right() + pose.m10() * bottom() + pose.m20(), by = pose.m01() * right() + pose.m11() * bottom() + pose.m21();
        int l = (int) Math.floor(Math.min(ax, bx)), t = (int) Math.floor(Math.min(ay, by));
        return new ScreenRectangle(l, t, (int) Math.ceil(Math.max(ax, bx)) - l, (int) Math.ceil(Math.max(ay, by)) - t);
    }
}
