// Stand-in for Minecraft's BlockEntityRenderDispatcher: one renderer per block entity type, run for a block entity at its place relative to the camera.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.jspecify.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(Map<? extends BlockEntityType<?>, ? extends BlockEntityRendererProvider<?, ?>> providers,
                                       BlockEntityRendererProvider.Context context) {
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityRenderer<T, BlockEntityRenderState> getRenderer(T be) {
        return (BlockEntityRenderer<T, BlockEntityRenderState>) renderers.get(be.getType());
    }

    /** Extracts and submits one block entity; returns its render state, or null when it has no renderer or is out of view. */
    public <T extends BlockEntity> @Nullable BlockEntityRenderState submit(T be, float partialTicks, CameraRenderState camera,
                                                                          PoseStack poseStack, SubmitNodeCollector collector) {
        BlockEntityRenderer<T, BlockEntityRenderState> renderer = getRenderer(be);
        if (renderer == null || be.getLevel() == null || !renderer.shouldRender(be, camera.pos)) return null;
        BlockEntityRenderState state = renderer.createRenderState();
        // No crumbling overlay is passed in this stub, so breaking progress never shows, unlike
        // Minecraft.
        renderer.extractRenderState(be, state, partialTicks, camera.pos, null);
        BlockPos pos = be.getBlockPos();
        poseStack.pushPose();
        poseStack.translate(pos.getX() - camera.pos.x, pos.getY() - camera.pos.y, pos.getZ() - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return state;
    }
}
