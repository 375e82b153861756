/*
 * Wires the mod into the game's event buses. Each level tick advances that level's LevelState, and
 * each server tick drains AsyncWork and then ends the TickStats tick. Neighbour notifications and
 * door or trapdoor open and close events send the position to the level's ClimateIndex, so owning
 * controllers are marked for a rescan. Chunk loads let nearby unsealed rooms try again. Level
 * unload and server stop drop stored state, and the registration events add the commands and the
 * harvest collector's item capability.
 */
package com.ixnorio.world;

import com.ixnorio.command.CultivarCommands;
import com.ixnorio.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.profiling.Profiler;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

@EventBusSubscriber(modid = "cultivar")
public final class CultivarEvents {
    private CultivarEvents() {}

    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        // Client-side levels are ignored here and in every level handler below.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        ProfilerFiller profiler = Profiler.get();
        // The push and pop pair files this work under its own profiler section.
        profiler.push("cultivar");
        LevelState.get(level).tick(level);
        profiler.pop();
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        ProfilerFiller profiler = Profiler.get();
        profiler.push("cultivar_async");
        AsyncWork.drain();
        profiler.pop();

        // Called once per server tick, after the async drain.
        TickStats.endTick();
    }

    @SubscribeEvent
    static void onBlockChanged(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The notified position is the block that changed.
        LevelState.get(level).climate().onBlockChanged(level, event.getPos());
    }

    /** Doors and trapdoors opening or closing arrive as game events. */
    @SubscribeEvent
    static void onGameEvent(VanillaGameEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        var kind = event.getVanillaEvent();
        if (kind.is(GameEvent.BLOCK_OPEN) || kind.is(GameEvent.BLOCK_CLOSE)) {
            // The event position is a Vec3; containing floors it to the block that opened or
            // closed.
            BlockPos pos = BlockPos.containing(event.getEventPosition());
            LevelState.get(level).climate().onBlockChanged(level, pos);
        }
    }

    @SubscribeEvent
    static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        LevelState.get(level).climate().onChunkLoaded(level, event.getChunk().getPos());
    }

    @SubscribeEvent
    static void onLevelUnload(LevelEvent.Unload event) {
        // Drops only this level's state.
        if (event.getLevel() instanceof ServerLevel level) LevelState.clear(level);
    }

    @SubscribeEvent
    static void onServerStopped(ServerStoppedEvent event) {
        // All level state is cleared before the async worker is shut down.
        LevelState.clearAll();
        AsyncWork.shutdown();
    }

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        CultivarCommands.register(event.getDispatcher(), event.getBuildContext());
    }

    @SubscribeEvent
    static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Exposes the harvest collector's inventory as an item handler on every side.
        event.registerBlockEntity(Capabilities.Item.BLOCK, ModBlockEntities.HARVEST_COLLECTOR.get(),
                (be, side) -> VanillaContainerWrapper.of(be));
    }
}
