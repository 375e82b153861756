// Stand-in for Minecraft's EntityRenderer: fills the common state (position lerped from the last tick, age, size, light); subclasses add and submit.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    /**
     * The context is ignored here, while Minecraft's renderer keeps the dispatcher and font it
     * carries.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.x = Mth.lerp((double) partialTick, entity.xo, entity.getX());
        state.y = Mth.lerp((double) partialTick, entity.yo, entity.getY());
        state.z = Mth.lerp((double) partialTick, entity.zo, entity.getZ());
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        // The sky part of this light is only 15 or 0, from canSeeSky.
        state.lightCoords = LevelRenderer.getLightCoords(entity.level(), entity.blockPosition());
        state.shadowRadius = shadowRadius;
    }

    /**
     * Empty here, so a subclass calling super submits nothing more; Minecraft's base renderer can
     * also submit things such as the name tag.
     */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {}
}
