// Stand-in for Minecraft's EntityRenderDispatcher: one renderer per entity type, run for an entity at its place relative to the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.jspecify.annotations.Nullable;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(Map<? extends EntityType<?>, ? extends EntityRendererProvider<?>> providers,
                                  EntityRendererProvider.Context context) {
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> @Nullable EntityRenderer<T, EntityRenderState> getRenderer(T entity) {
        return (EntityRenderer<T, EntityRenderState>) renderers.get(entity.getType());
    }

    /** Extracts and submits one entity; returns its render state, or null when its type has no renderer. */
    public <T extends Entity> @Nullable EntityRenderState submit(T entity, float partialTick, CameraRenderState camera,
                                                                 PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer<T, EntityRenderState> renderer = getRenderer(entity);
        if (renderer == null) return null;
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
        // The game's dispatcher also submits shadow, flames and hitboxes; this stub submits only
        // the renderer's own part.
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return state;
    }
}
