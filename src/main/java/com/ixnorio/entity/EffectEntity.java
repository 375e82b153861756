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
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Base for short-lived effect entities: no physics, no interaction, not saved with the world, and a
 * colour and lifetime synced to the client. Subclasses supply the look ({@link #clientEffects()})
 * and the default lifetime; the server discards the entity once its lifetime is up.
 */
public abstract class EffectEntity extends Entity {

    /**
     * Colour is a packed ARGB int, and the default 0xFFFFFFFF is opaque white.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR = SynchedEntityData.defineId(EffectEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_LIFETIME = SynchedEntityData.defineId(EffectEntity.class, EntityDataSerializers.INT);

    protected EffectEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Without physics, move() below passes through blocks, so an effect drifts on its velocity
        // alone.
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_COLOR, 0xFFFFFFFF);
        // Defined from defaultLifetime() during construction, so a subclass override must not read
        // its own fields, which are still unset then.
        builder.define(DATA_LIFETIME, defaultLifetime());
    }

    /** How long the effect lives, in ticks, unless overridden with {@link #setLifetime}. */
    protected abstract int defaultLifetime();

    /** Client-side particles for this effect — called every client tick for each live instance. */
    protected abstract void clientEffects();

    public int color() {
        return entityData.get(DATA_COLOR);
    }

    public void setColor(int color) {
        entityData.set(DATA_COLOR, color);
    }

    public int lifetime() {
        return entityData.get(DATA_LIFETIME);
    }

    public void setLifetime(int ticks) {
        entityData.set(DATA_LIFETIME, ticks);
    }

    /** Age as a 0..1 fraction of the lifetime, so effects can fade by it. */
    public float age(float partialTick) {
        // Math.max(1, ...) stops a zero lifetime from dividing by zero. Example: tick 30, partial
        // 0.5, lifetime 120 gives 30.5 / 120 ≈ 0.25.
        return Math.min(1f, (tickCount + partialTick) / Math.max(1, lifetime()));
    }

    @Override
    public void tick() {
        super.tick();
        // Moves by the current velocity with no gravity or drag, so the drift stays constant.
        move(MoverType.SELF, getDeltaMovement());
        if (level().isClientSide()) {
            clientEffects();
        } else if (tickCount >= lifetime()) {
            discard();
        }
    }

    // --- No interaction ---

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Not saved with the world, so the save methods below only matter where an entity is
        // written explicitly.
        return false;
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setColor(input.getIntOr("color", 0xFFFFFFFF));
        setLifetime(input.getIntOr("lifetime", defaultLifetime()));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("color", color());
        output.putInt("lifetime", lifetime());
    }
}
