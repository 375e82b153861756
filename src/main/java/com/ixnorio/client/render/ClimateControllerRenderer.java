/*
 * Shows a climate controller's readout as three camera-facing text lines above the block. Each
 * frame, extractRenderState copies the sealed flag and formatted readings from the block entity
 * into a State. Later, submit draws only from that State through FloatingText, so drawing never
 * reads the block entity. The sealed flag picks both the first line and the text color.
 */
package com.ixnorio.client.render;

import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.util.Texts;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

public class ClimateControllerRenderer implements BlockEntityRenderer<ClimateControllerBlockEntity, ClimateControllerRenderer.State> {

    /**
     * Taken once from the provider context and passed to FloatingText to measure and draw each
     * line.
     */
    private final Font font;

    public static class State extends BlockEntityRenderState {
        public final List<Component> lines = new ArrayList<>();
        public boolean sealed;
    }

    public ClimateControllerRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.font();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ClimateControllerBlockEntity be, State state, float partialTicks,
                                   Vec3 cameraPos, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPos, breakProgress);
        // Clearing first keeps lines from piling up when the same State is filled again on a later
        // frame.
        state.lines.clear();
        state.sealed = be.isSealed();
        // A sealed controller also reports its volume, while an unsealed one gets a line without
        // it.
        state.lines.add(state.sealed
                ? Texts.tr(Texts.READOUT_SEALED, be.volume())
                : Texts.tr(Texts.READOUT_UNSEALED));
        // Locale.ROOT keeps a dot as the decimal separator whatever the player's locale, so 21.456
        // becomes "21.46".
        state.lines.add(Texts.tr(Texts.READOUT_TEMP,
                String.format(Locale.ROOT, "%.2f", be.temperature()),
                String.format(Locale.ROOT, "%.2f", be.setpoint())));
        // Humidity is scaled to a whole percentage, so 0.634 is shown as 63.
        state.lines.add(Texts.tr(Texts.READOUT_HUMIDITY,
                Math.round(be.humidity() * 100), be.lightFloor()));
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // begin pushes a pose that the popPose below must balance, and it anchors the text 1.55
        // blocks above the block's base.
        FloatingText.begin(poseStack, camera, 1.55F);
        FloatingText.lines(collector, poseStack, this.font, state.lines, state.lightCoords,
                state.sealed ? 0xFFB0F0FF : 0xFFFFB0A0);
        poseStack.popPose();
    }

    @Override
    public int getViewDistance() {
        return 16;
    }
}
