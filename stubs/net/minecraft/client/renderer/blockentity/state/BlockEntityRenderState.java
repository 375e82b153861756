// Stand-in for Minecraft's BlockEntityRenderState: what every block entity renderer's state holds.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public @Nullable BlockState blockState;
    public @Nullable BlockEntityType<?> blockEntityType;
    public int lightCoords = 0xF000F0;
    public ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress;

    public static void extractBase(BlockEntity be, BlockEntityRenderState state, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        state.blockPos = be.getBlockPos();
        state.blockState = be.getBlockState();
        state.blockEntityType = be.getType();
        // Light comes from this stub's LevelRenderer.getLightCoords, whose sky part is only 15 or
        // 0 depending on canSeeSky, not Minecraft's graded sky light.
        state.lightCoords = be.getLevel() != null ? LevelRenderer.getLightCoords(be.getLevel(), be.getBlockPos()) : 0xF000F0;
        state.breakProgress = breakProgress;
    }
}
