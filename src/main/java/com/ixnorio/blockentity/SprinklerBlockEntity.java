package com.ixnorio.blockentity;

import com.ixnorio.block.IrrigationLineBlock;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.entity.WaterJetEntity;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A water-fed sprinkler: while it touches a water block or an irrigation line it
 * soaks the surrounding soil every five seconds and casts a few decorative
 * water jets.
 */
public class SprinklerBlockEntity extends SyncedBlockEntity implements TickingMachine {

    public static final int RADIUS = 4;
    public static final int INTERVAL = 100;

    public SprinklerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPRINKLER.get(), pos, state);
    }

    /** True when the block is in touch with a water source or a fed irrigation line. */
    public static boolean isFed(ServerLevel level, BlockPos pos) {
        // All six neighbours are checked, so water or a fed line above or below also counts.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            if (level.getFluidState(n).is(FluidTags.WATER)) {
                return true;
            }
            BlockState around = level.getBlockState(n);
            if (around.getBlock() instanceof IrrigationLineBlock && around.getValue(IrrigationLineBlock.FED)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Adding the packed position offsets each sprinkler's phase, so sprinklers placed together
        // do not all fire on the same tick. Each still fires once every 100 ticks.
        if ((level.getGameTime() + pos.asLong()) % INTERVAL != 0) {
            return;
        }
        if (!isFed(level, pos)) {
            return;
        }
        // Soak dry managed soil and farmland within the radius, down to two blocks below.
        for (BlockPos column : BlockPos.betweenClosed(
                pos.offset(-RADIUS, -2, -RADIUS), pos.offset(RADIUS, 0, RADIUS))) {
            BlockState soil = level.getBlockState(column);
            // The MOISTURE property is read from managed soil as well as farmland, so this relies
            // on managed soil sharing that property. Soil already at 7 is skipped.
            if ((soil.getBlock() instanceof ManagedSoilBlock || soil.getBlock() instanceof FarmlandBlock)
                    && soil.getValue(FarmlandBlock.MOISTURE) < ManagedSoilBlock.MAX_MOISTURE) {
                // The scan's positions are mutable and reused, so a fixed copy is handed to soak.
                ManagedSoilBlock.soak(level, column.immutable(), soil);
            }
        }
        // A few arcing jets from the sprinkler head (pure atmosphere — the
        // soil does the real work).
        for (int i = 0; i < 4; i++) {
            WaterJetEntity jet = ModEntities.WATER_JET.get().create(level, EntitySpawnReason.TRIGGERED);
            // A null from create means no jet is spawned, and the other jets still fire.
            if (jet != null) {
                double a = level.getRandom().nextDouble() * Math.PI * 2;
                jet.setPos(pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5);
                // The jet gets a random horizontal direction with a fixed speed of 0.22 and a
                // fixed upward lift of 0.28.
                jet.launch(new Vec3(Math.cos(a) * 0.22, 0.28, Math.sin(a) * 0.22));
                level.addFreshEntity(jet);
            }
        }
        level.playSound(null, pos, ModSounds.SPRINKLER_SPRAY.get(), SoundSource.BLOCKS, 0.5f, 1.0f);
    }
}
