package com.ixnorio.entity;

import com.ixnorio.registry.ModParticles;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Short-lived water jet: an arcing throw pulled down by gravity, trailing droplet particles. */
public class WaterJetEntity extends EffectEntity {

	public WaterJetEntity(EntityType<? extends WaterJetEntity> type, Level level) {
		super(type, level);
	}

	/** Launches the jet with the given velocity. */
	public void launch(Vec3 velocity) {
		setDeltaMovement(velocity);
	}

	@Override
	protected int defaultLifetime() {
		return 18; // short arc, quickly spent
	}

	@Override
	public void tick() {
		// Gravity is applied before the parent tick, so every tick's movement already includes the
		// extra 0.03 downward pull.
		setDeltaMovement(getDeltaMovement().add(0.0D, -0.03D, 0.0D)); // gravity drop
		super.tick();
	}

	@Override
	protected void clientEffects() {
		// Droplets fall slightly and have no sideways speed, so they stay behind along the arc.
		level().addParticle(ModParticles.WATER_DROPLET.get(), getX(), getY(), getZ(), 0.0D, -0.02D, 0.0D);
	}
}
