/*
 * Builds a room of greenhouse panes around a climate controller, has the controller rescan through
 * its menu, and checks what the menu syncs back: sealed state, air volume, the grow light,
 * humidifier and dehumidifier counts, light level and setpoint. The scan finishes on a worker
 * thread, so tickUntil polls the menu between game ticks before any assertion reads the result.
 * The first test then raises the setpoint, breaks a wall and watches the temperature follow. The
 * second test puts an extra grow light inside the room.
 */
package com.ixnorio.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.TestGame;
import com.ixnorio.menu.ClimateControllerMenu;
import com.ixnorio.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class GreenhouseTest {
    /** Walls a 3x2x3 room of greenhouse panes around the controller, with a grow light, a humidifier and two dehumidifiers in them. */
    static void enclose(BlockPos c) {
        // The box runs from -2 to +2 in x and z and from 0 to 2 in y. A cell is wall when it lies
        // on an x or z edge or on the roof layer, so the open interior is x and z in -1..1 and y
        // in 0..1: 3x3x2 = 18 cells, counting the controller's own cell.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-2, 0, -2), c.offset(2, 2, 2))) {
            boolean wall = Math.abs(p.getX() - c.getX()) == 2 || Math.abs(p.getZ() - c.getZ()) == 2 || p.getY() == c.getY() + 2;
            if (wall) TestGame.level().setBlock(p, ModBlocks.GREENHOUSE_PANE.get().defaultBlockState(), Block.UPDATE_ALL);
        }
        // The grow light and the three climate blocks take the places of panes, so the shell stays
        // closed.
        TestGame.level().setBlock(c.offset(0, 2, 0), ModBlocks.GROW_LIGHT.get().defaultBlockState(), Block.UPDATE_ALL);
        TestGame.level().setBlock(c.offset(2, 0, 0), ModBlocks.HUMIDIFIER.get().defaultBlockState(), Block.UPDATE_ALL);
        TestGame.level().setBlock(c.offset(-2, 0, 0), ModBlocks.DEHUMIDIFIER.get().defaultBlockState(), Block.UPDATE_ALL);
        TestGame.level().setBlock(c.offset(0, 0, 2), ModBlocks.DEHUMIDIFIER.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Ticks until done (the scan runs on a worker thread, so each tick also gives it a moment), within ten seconds. */
    static void tickUntil(java.util.function.BooleanSupplier done) {
        // The deadline is ten seconds in nanoseconds. On timeout the loop just ends, and the
        // caller's next assertion reports the failure.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            TestGame.tick(1);
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000L);
        }
    }

    @Test
    void theClimateControllerSealsAGreenhouseAndEasesItsClimateTowardTheSetpoint() {
        BlockPos pos = Hands.placed(ModBlocks.CLIMATE_CONTROLLER);
        enclose(pos);
        ClimateControllerMenu menu = (ClimateControllerMenu) Hands.open(pos);
        ClimateControllerBlockEntity controller = (ClimateControllerBlockEntity) TestGame.level().getBlockEntity(pos);
        assertTrue(menu.clickMenuButton(TestGame.player(), ClimateControllerMenu.BUTTON_RESCAN));
        tickUntil(menu::sealed);
        assertTrue(menu.sealed());
        // The 18 interior cells minus the one the controller fills.
        assertEquals(3 * 2 * 3 - 1, menu.volume());
        assertEquals(1, menu.data(ClimateControllerBlockEntity.D_GROW_LIGHTS));
        assertEquals(1, menu.data(ClimateControllerBlockEntity.D_HUMIDIFIERS));
        assertEquals(2, menu.data(ClimateControllerBlockEntity.D_DEHUMIDIFIERS));
        assertEquals(ClimateControllerBlockEntity.GROW_LIGHT_FLOOR, menu.data(ClimateControllerBlockEntity.D_LIGHT));
        float natural = controller.temperature();
        for (int i = 0; i < 5; i++) menu.clickMenuButton(TestGame.player(), ClimateControllerMenu.BUTTON_WARMER);
        // The menu carries the setpoint as a rounded whole number of hundredths, so a setpoint of
        // 0.25 would read 25.
        assertEquals(Math.round((controller.setpoint()) * 100), menu.data(ClimateControllerBlockEntity.D_SETPOINT));
        TestGame.tick(400);
        float warmed = controller.temperature();
        // After 400 ticks the temperature has risen but has not reached the setpoint, so the
        // climate moves toward it gradually rather than jumping.
        assertTrue(warmed > natural && warmed < controller.setpoint(), natural + " -> " + warmed);
        // Two dehumidifiers against one humidifier are expected to hold humidity below 0.4.
        assertTrue(controller.humidity() < 0.4f, "humidity " + controller.humidity());

        // Removing the middle pane of the north wall opens the room, and volume reads 0 once the
        // rescan reports.
        TestGame.level().setBlock(pos.offset(0, 1, -2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        menu.clickMenuButton(TestGame.player(), ClimateControllerMenu.BUTTON_RESCAN);
        tickUntil(() -> !menu.sealed());
        assertFalse(menu.sealed());
        assertEquals(0, menu.volume());
        TestGame.tick(200);
        // Once the room is unsealed, the temperature drifts back down from the warmed value.
        assertTrue(controller.temperature() < warmed);
        // Forty steps colder are more than the range needs, and the test expects the setpoint to
        // stop at its bottom, -0.5.
        for (int i = 0; i < 40; i++) menu.clickMenuButton(TestGame.player(), ClimateControllerMenu.BUTTON_COLDER);
        assertEquals(-0.5f, controller.setpoint(), 1e-4);
    }

    @Test
    void aWallBlockBesideTheControllerIsCountedToo() {
        BlockPos pos = Hands.placed(ModBlocks.CLIMATE_CONTROLLER);
        enclose(pos);
        // pos.north() is an interior cell beside the controller. A grow light there takes one more
        // cell out of the volume (18 - 2 = 16) and raises the grow light count to two.
        TestGame.level().setBlock(pos.north(), ModBlocks.GROW_LIGHT.get().defaultBlockState(), Block.UPDATE_ALL);
        ClimateControllerMenu menu = (ClimateControllerMenu) Hands.open(pos);
        menu.clickMenuButton(TestGame.player(), ClimateControllerMenu.BUTTON_RESCAN);
        tickUntil(menu::sealed);
        assertEquals(3 * 2 * 3 - 2, menu.volume());
        assertEquals(2, menu.data(ClimateControllerBlockEntity.D_GROW_LIGHTS));
    }
}
