package com.ixnorio.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Base for the mobile machines — the pollinator drone and the harvester cart. Shared machinery:
 * a synced working flag, a hit switches the machine off and removes it, and a server-side mover
 * that steers at constant speed and faces the travel direction. Subclasses bring the saved state
 * and the actual job.
 */
public abstract class MachineEntity extends Entity {

    private static final EntityDataAccessor<Boolean> DATA_WORKING =
            SynchedEntityData.defineId(MachineEntity.class, EntityDataSerializers.BOOLEAN);

    protected MachineEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_WORKING, false);
    }

    public boolean isWorking() {
        return entityData.get(DATA_WORKING);
    }

    protected void setWorking(boolean working) {
        entityData.set(DATA_WORKING, working);
    }

    /** Steer toward a point at constant speed, facing the direction of travel. Returns true on arrival. */
    protected boolean moveToward(Vec3 target, double speed) {
        Vec3 to = target.subtract(position());
        double dist = to.length();
        // An arrival radius of 0.25 keeps the last short step from overshooting or jittering
        // around the target.
        if (dist < 0.25) {
            setDeltaMovement(Vec3.ZERO);
            return true;
        }
        // The step is capped at the remaining distance, so the machine never passes the point.
        // Example: at distance 0.3 and speed 0.16, the step is 0.16.
        Vec3 step = to.scale(Math.min(speed, dist) / dist);
        setDeltaMovement(step);
        move(MoverType.SELF, step);
        // Aim the model's nose along the travel direction.
        setYRot((float) (Math.atan2(-step.x, step.z) * (180f / Math.PI)));
        return false;
    }

    @Override
    public boolean isPickable() {
        // It can be picked while alive so players can hit it, and a hit is the off switch.
        return !isRemoved();
    }

    /**
     * Any hit switches the machine off ({@link #onSwitchedOff}) and removes it.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // This guard stops two hits in one tick from calling onSwitchedOff twice.
        if (isRemoved()) return false;
        onSwitchedOff(level);
        discard();
        return true;
    }

    /** Called when a hit switches the machine off, just before it is discarded. */
    protected abstract void onSwitchedOff(ServerLevel level);
}
