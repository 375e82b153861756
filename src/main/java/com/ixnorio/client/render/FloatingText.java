/*
 * Shared helpers for labels and bars that hover above a block and always face the camera. A caller
 * runs begin, then lines or bar, then pops the pose itself. Both lines and bar draw in the scaled
 * units that begin sets up.
 */
package com.ixnorio.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class FloatingText {

    /**
     * At this scale 40 text units span one block, which is why bar runs from -20 to 20.
     */
    static final float SCALE = 0.025F;

    private FloatingText() {}

    /**
     * Pushes a pose and leaves it pushed, so the caller must pop it. It moves to the block's
     * horizontal center at the given height, turns to the camera, and flips Y so text rows grow
     * downward.
     */
    static void begin(PoseStack poseStack, CameraRenderState camera, float height) {
        poseStack.pushPose();
        poseStack.translate(0.5F, height, 0.5F);
        poseStack.mulPose(camera.orientation);
        poseStack.scale(SCALE, -SCALE, SCALE);
    }

    static void lines(SubmitNodeCollector collector, PoseStack poseStack, Font font,
                      List<Component> lines, int light, int color) {
        // Starting at -size*10 stacks the 10-unit rows so the block of text ends at the anchor:
        // three lines sit at -30, -20 and -10.
        int y = -lines.size() * 10;
        for (Component line : lines) {
            FormattedCharSequence text = line.getVisualOrderText();
            // Shifting by half the measured width centers each line on the anchor.
            collector.order(1).submitText(poseStack, -font.width(text) / 2.0F, y, text,
                    false, Font.DisplayMode.NORMAL, light, color, 0x50000000, 0);
            y += 10;
        }
    }

    static void bar(SubmitNodeCollector collector, PoseStack poseStack, float progress,
                    int light, int fillColor) {
        final float x0 = -20.0F;
        final float x1 = 20.0F;
        final float y0 = 2.0F;
        final float y1 = 6.0F;
        // Progress is clamped to 0..1 before it is mapped onto the bar's span, so 0.25 gives fx =
        // -10 and 1.5 gives the full 20.
        final float fx = x0 + (x1 - x0) * Math.max(0.0F, Math.min(1.0F, progress));
        collector.submitCustomGeometry(poseStack, RenderTypes.textBackground(), (pose, buffer) -> {
            quad(buffer, pose, x0, y0, x1, y1, 0.0F, 0xC0202020, light);
            // The fill is offset slightly in depth so it does not share a plane with the
            // background quad behind it.
            quad(buffer, pose, x0, y0, fx, y1, -0.01F, fillColor, light);
        });
    }

    /**
     * Emits one rectangle as four corners walked around its edge, each with the same color and
     * light.
     */
    private static void quad(VertexConsumer buffer, PoseStack.Pose pose,
                             float x0, float y0, float x1, float y1, float z, int color, int light) {
        buffer.addVertex(pose, x0, y0, z).setColor(color).setLight(light);
        buffer.addVertex(pose, x0, y1, z).setColor(color).setLight(light);
        buffer.addVertex(pose, x1, y1, z).setColor(color).setLight(light);
        buffer.addVertex(pose, x1, y0, z).setColor(color).setLight(light);
    }
}
