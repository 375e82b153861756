/*
 * Gives an EffectEntity a fixed velocity through configure and a default lifetime of 100, and each
 * clientEffects call may add one particle that follows the haze at half its horizontal speed.
 */
package com.ixnorio.entity;

import com.ixnorio.registry.ModParticles;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Spore haze: drifts slowly along a configured horizontal direction, shedding spore particles on the client. */
public class SporeDriftEntity extends EffectEntity {

	public SporeDriftEntity(EntityType<? extends SporeDriftEntity> type, Level level) {
		super(type, level);
	}

	public void configure(float dx, float dz, int color) {
		// The fixed 0.004 upward component lifts the haze slightly while dx and dz set its
		// horizontal drift.
		setDeltaMovement(new Vec3(dx, 0.004D, dz));
		setColor(color);
	}

	@Override
	protected int defaultLifetime() {
		return 100;
	}

	@Override
	protected void clientEffects() {
		// nextInt(3) == 0 emits a particle on roughly one call in three.
		if (random.nextInt(3) == 0) {
			// Each speck starts at a random point in a box 0.6 wide and 0.4 high around the
			// entity.
			level().addParticle(ModParticles.SPORE_SPECK.get(), getX() + (random.nextDouble() - 0.5D) * 0.6D, getY() + random.nextDouble() * 0.4D, getZ() + (random.nextDouble() - 0.5D) * 0.6D, getDeltaMovement().x * 0.5D, 0.002D, getDeltaMovement().z * 0.5D);
		}
	}
}
