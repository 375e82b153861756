package com.ixnorio.client.render;

import com.ixnorio.entity.MachineEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * Draws a machine entity with its model: turned to face its travel, and animated from whether it
 * is working and moving.
 */
public class MachineEntityRenderer<T extends MachineEntity> extends EntityRenderer<T, MachineRenderState> {

    /**
     * Squared horizontal distance per tick above which the machine counts as moving; 0.01 blocks a
     * tick is far below the slowest machine's step.
     */
    private static final double MOVING_SQR = 1.0E-4;

    /**
     * One model instance serves every entity this renderer draws, so its pose is set again before
     * each submit.
     */
    private final EntityModel<MachineRenderState> model;
    private final Identifier texture;

    public MachineEntityRenderer(EntityRendererProvider.Context context, EntityModel<MachineRenderState> model,
                                 Identifier texture, float shadowRadius) {
        super(context);
        this.model = model;
        this.texture = texture;
        this.shadowRadius = shadowRadius;
    }

    @Override
    public MachineRenderState createRenderState() {
        return new MachineRenderState();
    }

    @Override
    public void extractRenderState(T entity, MachineRenderState state, float partialTick) {
        // The base call comes first so the position, light and age it fills are in place before
        // the machine fields are added.
        super.extractRenderState(entity, state, partialTick);
        // The yaw is set on the server to face the travel direction and lerped between ticks so
        // the turn is smooth.
        state.yRot = entity.getYRot(partialTick);
        state.working = entity.isWorking();
        // Velocity is not synced for a plain entity, so movement is read from how far it went
        // since the last tick; vertical bobbing does not count.
        double dx = entity.getX() - entity.xo;
        double dz = entity.getZ() - entity.zo;
        // Squared lengths avoid a square root: 1.0E-4 is 0.01 squared.
        state.moving = dx * dx + dz * dz > MOVING_SQR;
    }

    @Override
    public void submit(MachineRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        poseStack.pushPose();
        // The models are built with the ground at y 24 and their nose toward -z, so they are
        // turned to the yaw, flipped upright and lowered by 24/16 (plus a hair against z-fighting)
        // onto the entity's feet.
        poseStack.mulPose(new Quaternionf().rotationY((180.0F - state.yRot) * Mth.DEG_TO_RAD));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        // Must run before submitModel, which draws the model in the pose set here.
        this.model.setupAnim(state);
        // Cutout gives hard alpha edges without blending. A colour of -1 is opaque white, so the
        // texture is not tinted.
        collector.submitModel(this.model, state, poseStack, RenderTypes.entityCutout(this.texture),
                state.lightCoords, OverlayTexture.NO_OVERLAY, -1);
        poseStack.popPose();
        // After popPose, so the shadow and name tag drawn by the base renderer are not flipped or
        // lowered.
        super.submit(state, poseStack, collector, camera);
    }
}
