package com.ixnorio.world.dimension;

import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** Moves entities between the Overworld and the Canopy.
 *
 *  Landings read the destination surface so the entity arrives on top of
 *  whatever is there. In the Canopy, a column without a usable surface gets
 *  a leafmass floor with cleared air above it, and every arrival gets a
 *  return ring beside the landing. */
public final class CanopyTravel {
    /** Portal cooldown applied after each trip, so a bounce between the two sides can't loop. */
    public static final int COOLDOWN_TICKS = 100;

    private CanopyTravel() {}

    public static void travel(ServerLevel from, Entity entity) {
        // Riders and mounts are left where they are, so a stacked group is never split across
        // dimensions.
        if (entity.isOnPortalCooldown() || entity.isPassenger() || entity.isVehicle()) {
            return;
        }
        // Any dimension other than the Canopy counts as the Overworld side, so a trip from any
        // other dimension also lands in the Canopy.
        boolean entering = !from.dimension().equals(CultivarDimensions.CANOPY_LEVEL);
        ServerLevel to = from.getServer().getLevel(entering
                ? CultivarDimensions.CANOPY_LEVEL
                : Level.OVERWORLD);
        if (to == null) {
            return; // destination dimension is not present
        }
        int x = entity.getBlockX();
        int z = entity.getBlockZ();
        // Loads the destination chunk first, so the heightmap read below sees the real surface of
        // that column.
        to.getChunk(x >> 4, z >> 4); // ask for the destination column

        BlockPos dest;
        if (entering) {
            dest = canopyLanding(to, x, z);
            // Return ring beside the landing, one block lower.
            buildReturnRing(to, dest.offset(2, -1, 0));
        } else {
            // Land on the Overworld surface, ignoring leaves.
            int surface = to.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x + 2, z);
            // The landing is two blocks east of the arrival column, and its own height is the one
            // sampled.
            dest = new BlockPos(x + 2, surface, z);
        }

        // The cooldown is set before the teleport, so arriving beside the return ring cannot send
        // the entity straight back.
        entity.setPortalCooldown(COOLDOWN_TICKS);
        entity.teleport(new TeleportTransition(to,
                Vec3.atBottomCenterOf(dest),
                Vec3.ZERO,
                entity.getYRot(),
                entity.getXRot(),
                TeleportTransition.DO_NOTHING));
        // A null player plays the sound to everyone nearby, the traveller included.
        to.playSound(null, dest, ModSounds.CANOPY_RUSTLE.get(), SoundSource.AMBIENT, 1.0F, 0.9F);
    }

    /** A floor at the arrival column: the surface if it lies within the
     *  level's bounds, otherwise a 7x7 leafmass floor just above the second
     *  platform level, with three layers of air cleared above it. */
    static BlockPos canopyLanding(ServerLevel canopy, int x, int z) {
        int surface = canopy.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        // A surface within four blocks of the bottom or two of the top counts as no surface. This
        // covers an empty column whose heightmap reads the minimum Y.
        if (surface > canopy.getMinY() + 4 && surface < canopy.getMaxY() - 2) {
            return new BlockPos(x, surface, z);
        }
        // The platform floor is one block above the second platform level. For example, if that
        // level is 64, the leafmass goes at 64 and the entity stands at 65.
        int floor = CanopyChunkGenerator.PLATFORM_LEVELS[1] + 1;
        BlockPos at = new BlockPos(x, floor - 1, z);
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-3, 0, -3), at.offset(3, 0, 3))) {
            canopy.setBlock(pos, ModBlocks.CANOPY_LEAFMASS.get().defaultBlockState(), 3);
        }
        // This clears three layers of air over the whole 7x7 floor, so blocks left from earlier
        // generation cannot wall in the arrival.
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-3, 1, -3), at.offset(3, 3, 3))) {
            canopy.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        return new BlockPos(x, floor, z);
    }

    /** A 3x3 ring of portal frame around a portal block, on a leafmass base.
     *  Does nothing if a portal already stands at the center. */
    static void buildReturnRing(ServerLevel level, BlockPos center) {
        // The check only looks at the center block, so a ring with a broken frame but an intact
        // portal is left as it is.
        if (level.getBlockState(center).is(ModBlocks.CANOPY_PORTAL.get())) {
            return;
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = center.offset(dx, 0, dz);
                // The leafmass base goes under every cell of the 3x3, so the ring never floats
                // over open air.
                level.setBlock(p.below(), ModBlocks.CANOPY_LEAFMASS.get().defaultBlockState(), 3);
                level.setBlock(p, dx == 0 && dz == 0
                        ? ModBlocks.CANOPY_PORTAL.get().defaultBlockState()
                        : ModBlocks.CANOPY_PORTAL_FRAME.get().defaultBlockState(), 3);
            }
        }
    }
}
