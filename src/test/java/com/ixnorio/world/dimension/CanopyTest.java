/*
 * Tests the Canopy dimension and its portal. The generated terrain must match
 * CanopyChunkGenerator.column block for block. A ring of eight frame blocks opened with the Canopy
 * key becomes a portal at its centre, and an entity standing in it crosses to the Canopy. There it
 * lands on solid ground beside a return portal and gets a cooldown that holds it until
 * COOLDOWN_TICKS have passed. An incomplete ring or a disabled Canopy refuses to open, each with
 * its own overlay message, and entities other than players travel as well.
 */
package com.ixnorio.world.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.guide.Hint;
import com.ixnorio.guide.Milestones;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class CanopyTest {
    /** Eight frame blocks around center, on the level's surface. */
    static void ring(ServerLevel level, BlockPos center) {
        // Both offsets run over -1..1 and only the centre is skipped, giving the eight ring
        // positions; the centre keeps its block so it can become the portal. Flag 3 updates
        // neighbours and clients.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx != 0 || dz != 0) level.setBlock(center.offset(dx, 0, dz), ModBlocks.CANOPY_PORTAL_FRAME.get().defaultBlockState(), 3);
            }
        }
    }

    /**
     * True only for the portal block itself, not for a frame.
     */
    static boolean isPortal(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(ModBlocks.CANOPY_PORTAL.get());
    }

    @Test
    void theCanopyIsGeneratedAndAKeyedRingCarriesAnEntityThereAndBack() {
        ServerLevel canopy = TestGame.server().getLevel(CultivarDimensions.CANOPY_LEVEL);
        assertTrue(canopy.getChunkSource().getGenerator() instanceof CanopyChunkGenerator);
        assertEquals(CanopyChunkGenerator.MIN_Y, canopy.getMinY());
        // Checks a strip of sixteen columns, x 40 to 55 at z 8, comparing array index y with world
        // y from 0 up to HEIGHT - 1; the message names the first x,y that differ.
        for (int x = 40; x < 56; x++) {
            BlockState[] column = CanopyChunkGenerator.column(x, 8);
            for (int y = 0; y < CanopyChunkGenerator.HEIGHT; y++) {
                assertEquals(column[y], canopy.getBlockState(new BlockPos(x, y, 8)), x + "," + y);
            }
        }

        ServerLevel overworld = TestGame.level();
        BlockPos center = TestGame.area().offset(0, 0, 4);
        ring(overworld, center);
        // The key is used on the frame block on the ring's east side.
        TestGame.use(center.east(), new ItemStack(ModItems.CANOPY_KEY.get()));
        assertTrue(isPortal(overworld, center));
        assertEquals(Texts.tr(Texts.MSG_PORTAL_OPENED).getString(), TestGame.player().overlayMessages().getLast().getString());

        ServerPlayer traveller = TestGame.newPlayer("Traveller");
        // Standing on the centre portal block for one tick is enough to be carried across.
        traveller.setPos(center.getX() + 0.5, center.getY(), center.getZ() + 0.5);
        TestGame.tick(1);
        assertEquals(canopy, traveller.level());
        // The landing keeps the portal's x and z and puts the traveller in air over a solid block.
        BlockPos landed = traveller.blockPosition();
        assertEquals(center.getX(), landed.getX());
        assertEquals(center.getZ(), landed.getZ());
        assertTrue(canopy.getBlockState(landed).isAir());
        assertFalse(canopy.getBlockState(landed.below()).isAir());
        // The return portal is expected two blocks east and one block below the landing spot, with
        // a frame to its north and leafmass under it.
        BlockPos back = landed.offset(2, -1, 0);
        assertTrue(isPortal(canopy, back));
        assertTrue(canopy.getBlockState(back.north()).is(ModBlocks.CANOPY_PORTAL_FRAME.get()));
        assertTrue(canopy.getBlockState(back.below()).is(ModBlocks.CANOPY_LEAFMASS.get()));
        // The cooldown set on arrival keeps the traveller from being sent straight back through
        // the return portal.
        assertTrue(traveller.isOnPortalCooldown());
        assertTrue(traveller.getData(ModAttachments.GUIDE).done(Milestones.CANOPY));
        assertTrue(traveller.getData(ModAttachments.GUIDE).seen(Hint.WILD.id()));

        // Stone one above the overworld surface raises the ground, so the expected return position
        // is on top of it at SURFACE + 2.
        overworld.setBlock(new BlockPos(back.getX() + 2, TestGame.SURFACE + 1, back.getZ()), Blocks.STONE.defaultBlockState(), 3);
        traveller.setPos(back.getX() + 0.5, back.getY(), back.getZ() + 0.5);
        TestGame.tick(3);
        assertEquals(canopy, traveller.level(), "the cooldown holds the traveller in the Canopy");
        TestGame.tick(CanopyTravel.COOLDOWN_TICKS);
        assertEquals(overworld, traveller.level());
        assertEquals(new BlockPos(back.getX() + 2, TestGame.SURFACE + 2, back.getZ()), traveller.blockPosition(), "lands on the block at its own column");
        // Removes the extra player so later tests do not see it.
        TestGame.server().getPlayerList().remove(traveller);
    }

    @Test
    void theKeyNeedsAWholeRingAndTheCanopyEnabledAndAnyEntityTravels() {
        ServerLevel overworld = TestGame.level();
        BlockPos center = TestGame.area().offset(0, 0, 4);
        ring(overworld, center);
        // Removing the south-east corner leaves the ring one frame short.
        overworld.removeBlock(center.south().east(), false);
        ItemStack key = new ItemStack(ModItems.CANOPY_KEY.get());
        TestGame.use(center.north(), key);
        assertFalse(isPortal(overworld, center));
        assertEquals(Texts.tr(Texts.MSG_PORTAL_INCOMPLETE).getString(), TestGame.player().overlayMessages().getLast().getString());

        ring(overworld, center);
        // The finally block turns the Canopy back on even if use throws, so later tests still find
        // it enabled.
        CultivarConfig.CANOPY_ENABLED.set(false);
        try {
            TestGame.use(center.north(), key);
        } finally {
            CultivarConfig.CANOPY_ENABLED.set(true);
        }
        assertFalse(isPortal(overworld, center));
        assertEquals(Texts.tr(Texts.MSG_PORTAL_DISABLED).getString(), TestGame.player().overlayMessages().getLast().getString());

        // The corner of the ring can be clicked too, and an open portal is not opened again.
        TestGame.use(center.north().west(), key);
        assertTrue(isPortal(overworld, center));
        // A second activation on the already open ring returns false.
        assertFalse(com.ixnorio.block.CanopyPortalFrameBlock.tryActivate(overworld, center.north(), null));

        ItemEntity waiting = new ItemEntity(overworld, center.getX() + 0.5, center.getY(), center.getZ() + 0.5,
                new ItemStack(Items.PAPER));
        // Without gravity the item stays inside the portal block; its cooldown of 20 outlasts the
        // two ticks below.
        waiting.setNoGravity(true);
        waiting.setPortalCooldown(20);
        overworld.addFreshEntity(waiting);
        TestGame.tick(2);
        assertEquals(overworld, waiting.level(), "an entity on cooldown stays");
        // A fresh item has no cooldown, so a single tick carries it to the Canopy while the
        // waiting one stays.
        ItemEntity seed = new ItemEntity(overworld, center.getX() + 0.5, center.getY(), center.getZ() + 0.5,
                new ItemStack(Items.WHEAT_SEEDS));
        seed.setNoGravity(true);
        overworld.addFreshEntity(seed);
        TestGame.tick(1);
        assertEquals(CultivarDimensions.CANOPY_LEVEL, seed.level().dimension());
        assertEquals(Level.OVERWORLD, waiting.level().dimension());
        // Both items are discarded so they do not linger into other tests.
        seed.discard();
        waiting.discard();
    }
}
