// Stand-in for Minecraft's LevelRenderer: one frame of the client level, every block entity and entity handed to its renderer; the submissions are kept, nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.entity.EntityType;

public class LevelRenderer {
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final EntityRenderDispatcher entityRenderDispatcher;

    public LevelRenderer(BlockEntityRenderDispatcher blockEntities, EntityRenderDispatcher entities) {
        this.blockEntityRenderDispatcher = blockEntities;
        this.entityRenderDispatcher = entities;
    }

    /** Builds the dispatchers from what the registration events collected (layer definitions are baked once here). */
    public LevelRenderer(Map<? extends EntityType<?>, ? extends EntityRendererProvider<?>> entityRenderers,
                         Map<? extends BlockEntityType<?>, ? extends BlockEntityRendererProvider<?, ?>> blockEntityRenderers,
                         Map<ModelLayerLocation, Supplier<LayerDefinition>> layers, Font font) {
        Map<ModelLayerLocation, LayerDefinition> baked = new HashMap<>();
        layers.forEach((location, definition) -> baked.put(location, definition.get()));
        this.entityRenderDispatcher = new EntityRenderDispatcher(entityRenderers,
                new EntityRendererProvider.Context(new EntityModelSet(baked), new ItemModelResolver(), font));
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(blockEntityRenderers,
                new BlockEntityRendererProvider.Context(font));
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** Submits every block entity and entity of the level seen from the camera; returns what was submitted. */
    public SubmitNodeCollector renderLevel(Level level, CameraRenderState camera, float partialTick) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        PoseStack poseStack = new PoseStack();
        for (LevelChunk chunk : level.loadedChunks()) {
            for (BlockEntity be : List.copyOf(chunk.getBlockEntities().values())) {
                blockEntityRenderDispatcher.submit(be, partialTick, camera, poseStack, collector);
            }
        }
        for (Entity entity : level.getAllEntities()) {
            entityRenderDispatcher.submit(entity, partialTick, camera, poseStack, collector);
        }
        return collector;
    }

    /** Packed light: block light in the low half, sky light in the high half. */
    public static int getLightCoords(Level level, BlockPos pos) {
        // Sky light is only 15 or 0 in this stub; Minecraft reads the actual sky light level at
        // the position.
        int sky = level.canSeeSky(pos) ? 15 : 0;
        int block = level.getRawBrightness(pos, 0);
        return sky << 20 | block << 4;
    }
}
