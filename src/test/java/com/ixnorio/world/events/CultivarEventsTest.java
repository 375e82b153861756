/*
 * Tests that the mod's handlers react to events the host fires: game events, chunk loads,
 * neighbour changes, level and server ticks, command registration, capability lookups, level
 * unloads and the server stop. A climate controller inside a small pane greenhouse shows the
 * sealing checks, AsyncWork and TickStats show the tick handlers, and the harvest collector shows
 * the item capability. LevelState shows the per-level data that unloading and stopping discard.
 * Work that settles on worker threads is awaited with tickUntil instead of a fixed number of
 * ticks.
 */
package com.ixnorio.world.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.ixnorio.TestGame;
import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.blockentity.HarvestCollectorBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.AsyncWork;
import com.ixnorio.world.Field;
import com.ixnorio.world.LevelState;
import com.ixnorio.world.TickStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

import org.junit.jupiter.api.Test;

class CultivarEventsTest {
    /** Ticks until done (async work runs on worker threads, so each tick also gives them a moment), within ten seconds. */
    static boolean tickUntil(BooleanSupplier done) {
        // Ten seconds as a nanoTime deadline bounds the wait even if the condition never turns
        // true.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            TestGame.tick(1);
            // A one millisecond pause after each tick gives the worker threads time to finish.
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000L);
        }
        // Checks once more after the loop, so a condition that turned true on the last tick still
        // counts.
        return done.getAsBoolean();
    }

    /** Pane walls and roof round a 3x2x3 room whose floor is y = c.y, with a trapdoor in the east wall. */
    static BlockPos greenhouse(BlockPos c) {
        ServerLevel level = TestGame.level();
        // The 5x3x5 box around c becomes panes wherever x or z is on the border or y is the top
        // layer, leaving a 3x2x3 space inside: for example, (c.x + 2, c.y, c.z) is a wall pane and
        // (c.x + 1, c.y + 1, c.z) stays empty.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-2, 0, -2), c.offset(2, 2, 2))) {
            if (Math.abs(p.getX() - c.getX()) == 2 || Math.abs(p.getZ() - c.getZ()) == 2 || p.getY() == c.getY() + 2) {
                level.setBlock(p, ModBlocks.GREENHOUSE_PANE.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // The hatch replaces the middle pane of the east wall, one block above the floor.
        BlockPos hatch = c.offset(2, 1, 0);
        level.setBlock(hatch, Blocks.OAK_TRAPDOOR.defaultBlockState(), Block.UPDATE_ALL);
        return hatch;
    }

    @Test
    void theHandlersRunFromTheEventsTheHostFires() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area().offset(0, 0, 32);
        // The player stands 31.5 blocks north of the greenhouse's z, about where the test area's
        // own z is.
        TestGame.player().setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() - 31.5);
        BlockPos hatch = greenhouse(pos);
        // The controller goes on the room's floor after the panes, so its first scan finds the
        // walls already standing.
        level.setBlock(pos, ModBlocks.CLIMATE_CONTROLLER.get().defaultBlockState(), Block.UPDATE_ALL);
        ClimateControllerBlockEntity controller = (ClimateControllerBlockEntity) level.getBlockEntity(pos);
        assertTrue(tickUntil(controller::isSealed), "first scan");

        // Game event: the player opens the trapdoor in the wall.
        TestGame.use(hatch, ItemStack.EMPTY);
        assertTrue(level.getBlockState(hatch).getValue(TrapDoorBlock.OPEN));
        assertTrue(tickUntil(() -> !controller.isSealed()), "an open hatch is a leak");
        // Chunk load: closing it quietly changes nothing until a chunk near the open greenhouse loads.
        level.setBlock(hatch, level.getBlockState(hatch).setValue(TrapDoorBlock.OPEN, false), Block.UPDATE_CLIENTS);
        TestGame.tick(40);
        assertFalse(controller.isSealed());
        // Shifting a block coordinate right by 4 gives its chunk; for example, x 100 lies in chunk
        // 6, so chunk 8 is loaded, and that load fires the event.
        level.getChunk((pos.getX() >> 4) + 2, (pos.getZ() >> 4) + 2);
        assertTrue(tickUntil(controller::isSealed), "the chunk load woke the controller");
        // Neighbour change: a pane knocked out of the roof.
        level.setBlock(pos.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(tickUntil(() -> !controller.isSealed()));

        // Level and server ticks: the sweep records its cost, the server tick rolls the window and applies async work.
        Field.plant(pos.offset(8, -1, 0), CropSpecies.CLOVER, Field.HARDY, 0L);
        AtomicInteger applied = new AtomicInteger();
        // The supplier runs on a worker thread, and its result only reaches applied::set on a
        // later server tick, never during submit.
        AsyncWork.submit("test", () -> 7, applied::set);
        assertEquals(0, applied.get());
        TestGame.tick(120);
        tickUntil(() -> applied.get() == 7);
        assertEquals(7, applied.get());
        TickStats.Figures growth = TickStats.figures().get(TickStats.GROWTH);
        // Either a counted item or a nonzero average passes, and the figures are printed if
        // neither holds.
        assertTrue(growth.items() > 0 || growth.average() > 0, growth.toString());

        // Command registration: the dispatcher knows /cultivar.
        assertTrue(TestGame.server().getCommands().getDispatcher().getRoot().getChild("cultivar") != null);

        // Capability: pipes on any side draw the collector's harvest, and cannot push items in.
        BlockPos collectorPos = pos.offset(-8, 0, 0);
        level.setBlock(collectorPos, ModBlocks.HARVEST_COLLECTOR.get().defaultBlockState(), Block.UPDATE_ALL);
        HarvestCollectorBlockEntity collector = (HarvestCollectorBlockEntity) level.getBlockEntity(collectorPos);
        collector.setItem(0, new ItemStack(ModItems.produce(CropSpecies.MAIZE), 5));
        // Asks from below; the handler must show every slot of the collector.
        VanillaContainerWrapper handler = Capabilities.Item.BLOCK.getCapability(level, collectorPos, Direction.DOWN);
        assertEquals(collector.getContainerSize(), handler.size());
        // Taking three from slot 0's five leaves two in the collector itself.
        assertEquals(3, handler.extract(0, 3).getCount());
        assertEquals(2, collector.getItem(0).getCount());
        // Zero accepted shows the collector refuses items pushed in.
        assertEquals(0, handler.insert(1, new ItemStack(ModItems.produce(CropSpecies.MAIZE)), 1));
        // Two blocks south of the collector there is no collector, so the lookup returns null.
        assertNull(Capabilities.Item.BLOCK.getCapability(level, pos.offset(-8, 0, 2), Direction.UP));
    }

    @Test
    void unloadingALevelAndStoppingTheServerDropTheStateKeptForThem() {
        MinecraftServer server = TestGame.server();
        // A new flat level under a test dimension key gets its own LevelState, apart from the
        // overworld's.
        ServerLevel level = server.createLevel(ResourceKey.create(Registries.DIMENSION,
                Identifier.parse("cultivar_test:unloaded")), DimensionType.OVERWORLD, new MinecraftServer.FlatGenerator(
                        TestGame.level().getBiome(BlockPos.ZERO), -64));
        LevelState state = LevelState.get(level);
        // One registered crop makes the state non-empty before the unload.
        state.registerCrop(new BlockPos(1, -60, 1));
        // Posting Unload directly must drop the state, so the next get returns a fresh, empty
        // instance.
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        assertEquals(0, LevelState.get(level).cropCount());
        assertTrue(LevelState.get(level) != state);

        // Runs last in spirit: the stop clears every level's state and drops async work from the old world.
        LevelState overworld = LevelState.get(TestGame.level());
        AtomicInteger applied = new AtomicInteger();
        // The task sleeps 50 ms so it is still running when the stop is posted; if interrupted, it
        // restores the interrupt flag.
        AsyncWork.submit("before stop", () -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 3;
        }, applied::set);
        // The event is posted directly, so the server keeps ticking for the checks below.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        assertTrue(LevelState.get(TestGame.level()) != overworld);
        TestGame.tick(10);
        assertEquals(0, applied.get(), "a result from before the stop is dropped");
        // Work submitted after the stop must still be applied.
        AsyncWork.submit("after stop", () -> 4, applied::set);
        assertTrue(tickUntil(() -> applied.get() == 4), "a fresh pool serves the next world");
    }
}
