/*
 * Draws a progress bar floating above a block entity that implements ProgressMachine.
 * extractRenderState reads progressFraction into the State and treats any other block entity as 0.
 * submit skips drawing whenever that value is not above zero, so idle machines show nothing.
 */
package com.ixnorio.client.render;

import com.ixnorio.blockentity.ProgressMachine;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Processing progress (0..1) as a floating bar above the machine. */
public class MachineProgressRenderer<T extends BlockEntity>
        implements BlockEntityRenderer<T, MachineProgressRenderer.State> {

    public static class State extends BlockEntityRenderState {
        public float progress;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T be, State state, float partialTicks,
                                   Vec3 cameraPos, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPos, breakProgress);
        // The pattern match lets this renderer serve any BlockEntity type, and one without
        // ProgressMachine falls to 0 and draws nothing.
        state.progress = be instanceof ProgressMachine machine ? machine.progressFraction() : 0.0F;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Returning before begin means no pose is pushed, so none needs popping.
        if (state.progress <= 0.0F) {
            return;
        }
        // The bar sits at 1.3 blocks, below the heights the other renderers in this package use
        // for their text.
        FloatingText.begin(poseStack, camera, 1.3F);
        FloatingText.bar(collector, poseStack, state.progress, state.lightCoords, 0xFF5FD06F);
        poseStack.popPose();
    }

    @Override
    public int getViewDistance() {
        return 16;
    }
}
