package com.ixnorio.client.render;

import com.ixnorio.blockentity.SeedBankBlockEntity;
import com.ixnorio.util.Texts;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Floating "lines stored / capacity" label and fill bar above a seed bank. */
public class SeedBankRenderer implements BlockEntityRenderer<SeedBankBlockEntity, SeedBankRenderer.State> {

    private final Font font;

    public static class State extends BlockEntityRenderState {
        public int lines;
        public int capacity;
    }

    public SeedBankRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.font();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(SeedBankBlockEntity be, State state, float partialTicks,
                                   Vec3 cameraPos, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPos, breakProgress);
        // The lines come with the update tag; the capacity is counted from the drawers around the
        // bank in the client level, as the menu does on the server.
        state.lines = be.lines().size();
        state.capacity = be.capacity();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // A full bank turns the bar amber so it reads as "add a drawer" from across the room.
        boolean full = state.lines >= state.capacity;
        // The label floats 1.35 blocks up, clear of the block's top face.
        FloatingText.begin(poseStack, camera, 1.35F);
        FloatingText.lines(collector, poseStack, this.font,
                List.of(Texts.tr(Texts.LABEL_LINES, state.lines, state.capacity)),
                state.lightCoords, 0xFFE8F4D0);
        // Capacity is at least the base eight lines, so the division is safe.
        FloatingText.bar(collector, poseStack, state.lines / (float) state.capacity,
                state.lightCoords, full ? 0xFFE0A040 : 0xFF5FD06F);
        // Ends the pose opened for the label. It comes after both the text and the bar are
        // submitted, so they share one placement.
        poseStack.popPose();
    }
}
