/*
 * Tracks a fuel counter, an optional source and target pair set by configure, and the UUID of at
 * most one drone in flight. Each tick it decides whether the unit is active, mirroring that state
 * into LevelState and the block's ACTIVE property. On every DISPATCH_INTERVAL tick with no drone
 * out, it first tries the configured pair. It then walks the indexed crops in range, looking for a
 * flowering, unpollinated, unbagged, ungrafted target and its nearest eligible donor. At most one
 * drone is spawned per attempt, and the unit waits until droneReturned or droneOut clears it.
 */
package com.ixnorio.blockentity;

import com.ixnorio.block.PollinationUnitBlock;
import com.ixnorio.entity.PollinatorDroneEntity;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModTags;
import com.ixnorio.world.LevelState;
import com.ixnorio.world.PollinationSystem;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The pollination unit: while powered or fueled it dispatches drones between
 * flowering plants inside its range, trying a configured cross first. A drone
 * in flight makes the unit wait; a despawned or timed-out drone frees the
 * unit again.
 */
public class PollinationUnitBlockEntity extends SyncedBlockEntity implements TickingMachine {
    public static final int RADIUS = 6;
    /**
     * Each burnable item adds 1200 ticks of unpowered running.
     */
    public static final int FUEL_PER_ITEM = 1200; // one minute per item
    public static final int DISPATCH_INTERVAL = 40;
    /** Ticks after which a dispatched drone is no longer waited for. */
    public static final int DRONE_TIMEOUT = 1300;

    private int fuel;
    private @Nullable BlockPos source;
    private @Nullable BlockPos target;
    private boolean active;
    private @Nullable UUID drone;
    /**
     * Game time when the tracked drone was spawned; droneOut measures drone age from it.
     */
    private long droneSentAt;

    public PollinationUnitBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POLLINATION_UNIT.get(), pos, state);
    }

    public boolean isActive() { return active; }
    public int fuel() { return fuel; }
    public @Nullable BlockPos source() { return source; }
    public @Nullable BlockPos target() { return target; }

    /** Feed a burnable item in; returns true if it was consumed. */
    public boolean addFuel(ItemStack stack) {
        if (!stack.is(ModTags.Items.BURN_FUEL)) return false;
        // Fuel has no cap; ten items store 12000 ticks.
        fuel += FUEL_PER_ITEM;
        stack.shrink(1);
        markUpdated();
        return true;
    }

    /** Whether a plant lies within RADIUS blocks of the unit. */
    public boolean inRange(BlockPos plant) {
        // Compares squared distance against 36, so the range is a sphere rather than a cube. An
        // offset of (4,4,1) gives 33 and is in range, while (5,4,0) gives 41 and is not.
        return plant.distSqr(worldPosition) <= RADIUS * RADIUS;
    }

    /** First call sets the source, second the target; returns true once the target is set. */
    public boolean configure(BlockPos plant) {
        // A call starts a new pair whenever there is no source yet or a full pair already exists.
        // A third call therefore makes the new plant the source and clears the old target.
        if (source == null || target != null) {
            source = plant.immutable();
            target = null;
            markUpdated();
            return false;
        }
        target = plant.immutable();
        markUpdated();
        return true;
    }

    public void clearCross() {
        source = null;
        target = null;
        markUpdated();
    }

    /** Forgets the tracked drone so the unit may dispatch again. */
    public void droneReturned() {
        drone = null;
        setChanged();
    }

    private boolean droneOut(ServerLevel level) {
        if (drone == null) return false;
        long age = level.getGameTime() - droneSentAt;
        // A drone counts as gone after DRONE_TIMEOUT ticks regardless of the entity. After 20
        // ticks it also counts as gone once lookup returns null. A drone sent at 1000 and missing
        // at 1015 is still waited for; at 1021 it is dropped.
        boolean gone = age > DRONE_TIMEOUT
                || (age > 20 && level.getEntity(drone) == null); // grace for spawn
        if (gone) {
            drone = null;
            setChanged();
            return false;
        }
        return true;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Active while powered or fueled; fuel only burns while unpowered.
        boolean powered = level.hasNeighborSignal(pos);
        boolean nowActive = powered || fuel > 0;
        // A redstone signal keeps the unit active without burning fuel. Each unpowered active tick
        // burns one unit.
        if (fuel > 0 && !powered) fuel--;
        // LevelState, the block state and markUpdated are touched only when activity actually
        // flips.
        if (nowActive != active) {
            active = nowActive;
            LevelState.get(level).setPollinationUnitActive(pos, active);
            if (state.hasProperty(PollinationUnitBlock.ACTIVE)) {
                level.setBlock(pos, state.setValue(
                        PollinationUnitBlock.ACTIVE, active), Block.UPDATE_CLIENTS);
            }
            markUpdated();
        }
        // droneOut runs only on dispatch ticks, and only when the unit is active. It can clear a
        // lost drone as a side effect and let this tick dispatch.
        if (!active || level.getGameTime() % DISPATCH_INTERVAL != 0 || droneOut(level)) return;

        // A configured cross is tried before ambient dispatch.
        if (source != null && target != null) {
            // If both plants are in range but dispatch fails, the pair is kept for the next
            // interval. If either plant has left range, the pair is dropped. In both cases the
            // ambient scan still runs this tick.
            if (inRange(source) && inRange(target) && dispatchIfReady(level, pos, source, target, true)) {
                clearCross(); // one dispatch closes the order
                return;
            } else if (!inRange(source) || !inRange(target)) {
                clearCross();
            }
        }
        // Ambient: the LevelState crop index filters positions before any block entity lookup.
        var index = LevelState.get(level);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The scan covers 13 × 13 × 5 positions with x outermost, then z, then y. The first target
        // in that order that gets a drone ends the tick.
        for (int dx = -RADIUS; dx <= RADIUS; dx++)
        for (int dz = -RADIUS; dz <= RADIUS; dz++)
        for (int dy = -2; dy <= 2; dy++) {
            cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
            // The cheap index check runs before the load check and the block entity lookup. The
            // configured target is skipped so ambient pollination does not consume it.
            if (!index.hasCrop(cursor.asLong()) || cursor.equals(target)) continue;
            if (!level.isLoaded(cursor)) continue;
            if (!(level.getBlockEntity(cursor) instanceof CropBlockEntity crop)) continue;
            if (!crop.isFlowering() || crop.isPollinated() || crop.isBagged() || crop.isGrafted()) continue;
            // The donor search is centred on the target, not the unit, so a donor can lie up to 6
            // blocks beyond the unit's own range.
            CropBlockEntity donor = nearestDonor(level, index, crop);
            if (donor != null
                    && dispatchIfReady(level, pos, donor.getBlockPos(), crop.getBlockPos(), false)) {
                return;
            }
        }
    }

    private @Nullable CropBlockEntity nearestDonor(ServerLevel level,
            LevelState index, CropBlockEntity target) {
        CropBlockEntity best = null;
        // The nearest donor wins by squared distance; on a tie, the first one found in scan order
        // is kept.
        double bestDistance = Double.MAX_VALUE;
        BlockPos t = target.getBlockPos();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int i = -RADIUS; i <= RADIUS; i++)
        for (int k = -RADIUS; k <= RADIUS; k++)
        for (int j = -2; j <= 2; j++) {
            cursor.set(t.getX() + i, t.getY() + j, t.getZ() + k);
            if (!index.hasCrop(cursor.asLong())) continue;
            if (!level.isLoaded(cursor)) continue;
            if (!(level.getBlockEntity(cursor) instanceof CropBlockEntity donor)) continue;
            if (!PollinationSystem.isEligibleDonor(donor, target)) continue;
            double d = cursor.distSqr(t);
            if (d < bestDistance) {
                bestDistance = d;
                best = donor;
            }
        }
        return best;
    }

    /** Spawns a drone if both plants are loaded, flowering and of the same species. */
    private boolean dispatchIfReady(ServerLevel level, BlockPos home, BlockPos donorPos,
            BlockPos targetPos, boolean controlled) {
        if (!level.isLoaded(donorPos) || !level.isLoaded(targetPos)) return false;
        if (!(level.getBlockEntity(donorPos) instanceof CropBlockEntity donor)) return false;
        if (!(level.getBlockEntity(targetPos) instanceof CropBlockEntity target)) return false;
        // dispatchIfReady checks again at spawn time, so a stale configured pair or a changed
        // plant is refused here.
        if (!donor.isFlowering() || !target.isFlowering() || donor.species() != target.species()) return false;
        PollinatorDroneEntity entity =
                ModEntities
                        .POLLINATOR_DRONE.get().create(level, EntitySpawnReason.TRIGGERED);
        // The entity factory can return null, in which case nothing is recorded and the caller may
        // try another pair.
        if (entity == null) return false;
        entity.assign(home, donorPos, targetPos, controlled);
        level.addFreshEntity(entity);
        // The UUID and send time let droneOut hold off further dispatch until the drone is gone or
        // timed out.
        drone = entity.getUUID();
        droneSentAt = level.getGameTime();
        setChanged();
        return true;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level instanceof ServerLevel serverLevel) {
            // On removal the unit is dropped from the LevelState active set, whatever its last
            // state.
            LevelState.get(serverLevel).setPollinationUnitActive(worldPosition, false);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // active is saved, so a reloaded active unit re-registers in LevelState without waiting
        // for its next state flip.
        if (level instanceof ServerLevel serverLevel && active) {
            LevelState.get(serverLevel).setPollinationUnitActive(worldPosition, true);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("fuel", fuel);
        output.storeNullable("source", BlockPos.CODEC, source);
        output.storeNullable("target", BlockPos.CODEC, target);
        output.putBoolean("active", active);
        output.storeNullable("drone", UUIDUtil.CODEC, drone);
        output.putLong("drone_sent_at", droneSentAt);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        fuel = input.getIntOr("fuel", 0);
        // Keys that were never written because the value was null read back as null through
        // orElse.
        source = input.read("source", BlockPos.CODEC).orElse(null);
        target = input.read("target", BlockPos.CODEC).orElse(null);
        active = input.getBooleanOr("active", false);
        drone = input.read("drone", UUIDUtil.CODEC).orElse(null);
        droneSentAt = input.getLongOr("drone_sent_at", 0L);
    }
}
