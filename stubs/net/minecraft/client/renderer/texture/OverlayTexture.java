// Stand-in for Minecraft's OverlayTexture: the packed "no overlay" coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
