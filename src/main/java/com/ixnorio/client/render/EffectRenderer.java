package com.ixnorio.client.render;

import com.ixnorio.client.ui.Theme;
import com.ixnorio.entity.EffectEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Draws an effect entity as a small cloud of translucent, camera-facing puffs of one texture,
 * tinted by the entity's colour and fading out over its lifetime.
 */
public class EffectRenderer<T extends EffectEntity> extends EntityRenderer<T, EffectRenderer.State> {

    /**
     * Translucent, so the age fade in the colour's alpha shows; the render type is built once per
     * renderer.
     */
    private final RenderType renderType;
    /**
     * Width of one puff in blocks.
     */
    private final float size;
    /**
     * How many puffs make up the cloud.
     */
    private final int count;

    /**
     * Filled each frame by extractRenderState; submit reads only this, never the entity.
     */
    public static class State extends EntityRenderState {
        /**
         * The entity's colour with its alpha already faded by age.
         */
        public int color;
        /**
         * Age as a 0..1 fraction of the lifetime.
         */
        public float age;
    }

    public EffectRenderer(EntityRendererProvider.Context context, Identifier texture, float size, int count) {
        super(context);
        // entityTranslucent blends by alpha, which the fade relies on; a cutout type would ignore
        // partial alpha.
        this.renderType = RenderTypes.entityTranslucent(texture);
        this.size = size;
        this.count = count;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.age = entity.age(partialTick);
        // Alpha falls with age: at age 0.25 an opaque colour keeps alpha round(255 * 0.75) = 191,
        // and at age 1 it reaches 0.
        state.color = Theme.fade(entity.color(), 1.0F - state.age);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // A fully faded cloud submits nothing.
        if ((state.color >>> 24) == 0) {
            return;
        }
        // The cloud swells by a half over its life while the puffs circle slowly around the middle.
        float scale = this.size * (0.75F + 0.5F * state.age);
        float spin = state.ageInTicks * 0.03F;
        for (int i = 0; i < this.count; i++) {
            // Puffs sit evenly round the circle, e.g. count 6 puts them 60 degrees apart. A count
            // of 0 skips the loop, so this never divides by zero.
            float angle = spin + i * Mth.PI * 2.0F / this.count;
            // Each puff gets its own height and a size of 70 to 100 percent, so the cloud is not a
            // flat ring of equal quads.
            float puff = scale * (1.0F - 0.3F * (i % 3) / 2.0F);
            poseStack.pushPose();
            // The orbit radius is 0.3 of the cloud scale and the height wobbles by up to 0.15 of
            // it around half the box height. Adding i to the phase keeps neighbouring puffs from
            // rising together.
            poseStack.translate(Mth.cos(angle) * scale * 0.3F,
                    state.boundingBoxHeight * 0.5F + Mth.sin(angle * 2.0F + i) * scale * 0.15F,
                    Mth.sin(angle) * scale * 0.3F);
            // Turned to the camera only after the offset, so the orbit stays in world space and
            // each quad faces the viewer.
            poseStack.mulPose(camera.orientation);
            poseStack.scale(puff, puff, puff);
            // Copied into locals so the geometry callback captures plain values rather than the
            // state object.
            int light = state.lightCoords;
            int color = state.color;
            collector.submitCustomGeometry(poseStack, this.renderType, (pose, buffer) -> {
                // A unit quad centred on the origin, scaled to the puff size. v is 1 at the
                // bottom, so the texture is drawn upright.
                vertex(buffer, pose, -0.5F, -0.5F, 0.0F, 1.0F, color, light);
                vertex(buffer, pose, 0.5F, -0.5F, 1.0F, 1.0F, color, light);
                vertex(buffer, pose, 0.5F, 0.5F, 1.0F, 0.0F, color, light);
                vertex(buffer, pose, -0.5F, 0.5F, 0.0F, 0.0F, color, light);
            });
            poseStack.popPose();
        }
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, float x, float y, float u, float v,
                               int color, int light) {
        // z is always 0: the quad lies flat in the plane that was turned toward the camera.
        buffer.addVertex(pose, x, y, 0.0F).setColor(color).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light);
    }
}
