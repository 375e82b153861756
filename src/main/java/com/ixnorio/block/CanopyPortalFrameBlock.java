package com.ixnorio.block;

import com.ixnorio.CultivarConfig;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.util.Texts;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.jspecify.annotations.Nullable;

/** Frame block; a ring of eight around an air block can be opened into a canopy portal. */
public class CanopyPortalFrameBlock extends Block {
    public static final MapCodec<CanopyPortalFrameBlock> CODEC = simpleCodec(CanopyPortalFrameBlock::new);

    public CanopyPortalFrameBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CanopyPortalFrameBlock> codec() {
        return CODEC;
    }

    /**
     * Looks for a complete ring whose center is next to {@code clicked}, so any
     * frame block, corner or edge, can be clicked, and fills that center with
     * {@link CanopyPortalBlock}. Returns {@code false} (with an overlay message
     * to the player) when the portal is disabled or no complete ring is found.
     */
    public static boolean tryActivate(Level level, BlockPos clicked, @Nullable Player player) {
        // With the config off nothing is checked or placed, even if a complete ring exists.
        if (!CultivarConfig.CANOPY_ENABLED.get()) {
            if (player != null) player.sendOverlayMessage(Texts.tr(Texts.MSG_PORTAL_DISABLED));
            return false;
        }
        // Checks the eight neighbours of the clicked block in the same horizontal plane; the first
        // complete ring found wins.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;  // the clicked frame block itself is never the center
                BlockPos center = clicked.offset(dx, 0, dz);
                if (isCompleteRing(level, center)) {
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.setBlock(center, ModBlocks.CANOPY_PORTAL.get().defaultBlockState(), 3);
                    level.playSound(null, center, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1f, 0.8f);
                    if (player != null) player.sendOverlayMessage(Texts.tr(Texts.MSG_PORTAL_OPENED));
                    return true;
                }
            }
        }
        if (player != null) player.sendOverlayMessage(Texts.tr(Texts.MSG_PORTAL_INCOMPLETE));
        return false;
    }

    /**
     * @param center the intended heart of the ring; must be air, with all
     *               eight surroundings being frame blocks
     */
    public static boolean isCompleteRing(Level level, BlockPos center) {
        // A filled or already open center fails, so an active portal is not placed again.
        if (!level.getBlockState(center).isAir()) return false;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (!(level.getBlockState(center.offset(dx, 0, dz)).getBlock() instanceof CanopyPortalFrameBlock)) return false;
            }
        }
        return true;
    }
}
