/*
 * Carries one batch of colored, untextured GUI vertices whose positions are already final screen
 * coordinates. The renderer calls buildVertices to copy them out unchanged, since the pose applied
 * is the identity.
 */
package com.ixnorio.client.ui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;
import org.jspecify.annotations.Nullable;

/**
 * Untextured GUI geometry: precomputed vertex positions (x, y pairs)
 * and per-vertex colors, emitted as-is with an identity pose.
 */
record Mesh(RenderPipeline pipeline, float[] xy, int[] colors, int vertices,
            @Nullable ScreenRectangle scissorArea, ScreenRectangle bounds) implements GuiElementRenderState {

    /**
     * One shared identity matrix, so addVertexWith2DPose leaves every xy pair as given.
     */
    private static final Matrix3x2fc IDENTITY = new Matrix3x2f();

    @Override
    public void buildVertices(VertexConsumer consumer) {
        // Reads only the first `vertices` entries, so xy needs at least 2 × vertices floats and
        // colors at least vertices ints.
        for (int i = 0; i < vertices; i++) {
            consumer.addVertexWith2DPose(IDENTITY, xy[i * 2], xy[i * 2 + 1]).setColor(colors[i]);
        }
    }

    @Override
    public TextureSetup textureSetup() {
        return TextureSetup.noTexture();
    }
}
