package com.ixnorio.client.render;

import com.ixnorio.entity.FallingProduceEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;

/** Draws falling produce as its synced item, tumbling as it drops. */
public class FallingProduceRenderer extends EntityRenderer<FallingProduceEntity, FallingProduceRenderer.State> {

    private final ItemModelResolver itemModelResolver;

    public static class State extends EntityRenderState {
        public final ItemStackRenderState item = new ItemStackRenderState();
    }

    public FallingProduceRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemModelResolver = context.getItemModelResolver();
        // A small shadow to match the 0.35 box.
        this.shadowRadius = 0.15F;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(FallingProduceEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // The item is the synced one, so the client shows the very produce that will land.
        this.itemModelResolver.updateForNonLiving(state.item, entity.getItem(), ItemDisplayContext.GROUND, entity);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Until the item has synced the entity carries an empty stack, and nothing is drawn.
        if (state.item.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        // Centred in the 0.35 box, spinning 12 degrees a tick about Y and tumbling at half that
        // about X.
        poseStack.translate(0.0F, state.boundingBoxHeight * 0.5F, 0.0F);
        // In radians: after 20 ticks the spin is 240 degrees about Y and 120 about X.
        float spin = state.ageInTicks * 12.0F * Mth.DEG_TO_RAD;
        // The quaternion is built fresh each frame, so no rotation carries over between frames.
        poseStack.mulPose(new Quaternionf().rotationYXZ(spin, spin * 0.5F, 0.0F));
        // Three quarters of the ground item size, to fit the small box.
        poseStack.scale(0.75F, 0.75F, 0.75F);
        state.item.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
        // Called after popPose, so the shadow and name tag drawn by the base renderer ignore the
        // tumble.
        super.submit(state, poseStack, collector, camera);
    }
}
