/*
 * Draws a trial marker's label and number as one camera-facing line above the block; label "A"
 * with number 3 reads "A #3". extractRenderState copies both values from the block entity each
 * frame, and submit builds the text from that copy. Markers whose number is zero or below draw
 * nothing.
 */
package com.ixnorio.client.render;

import com.ixnorio.blockentity.TrialMarkerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Floating label and number above a trial marker. */
public class TrialMarkerRenderer
        implements BlockEntityRenderer<TrialMarkerBlockEntity, TrialMarkerRenderer.State> {

    private final Font font;

    public static class State extends BlockEntityRenderState {
        /**
         * Starts as an empty string rather than null, so concatenation in submit has a value even
         * before the first extraction.
         */
        public String label = "";
        public int number;
    }

    public TrialMarkerRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.font();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(TrialMarkerBlockEntity be, State state, float partialTicks,
                                   Vec3 cameraPos, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPos, breakProgress);
        // Both fields are overwritten every frame, so no value from an earlier frame survives.
        state.label = be.label();
        state.number = be.number();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // A number of zero or less hides the label, and returning before begin leaves no pushed
        // pose to balance.
        if (state.number <= 0) {
            return;
        }
        FloatingText.begin(poseStack, camera, 1.35F);
        // Wrapped in a one-element list so the shared multi-line helper centers it; with one line
        // its y is -10, just above the anchor.
        FloatingText.lines(collector, poseStack, this.font,
                List.of(Component.literal(state.label + " #" + state.number)),
                state.lightCoords, 0xFFFFF4C0);
        // Balances the push made in begin.
        poseStack.popPose();
    }
}
