package com.ixnorio.entity;

import com.ixnorio.registry.ModParticles;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A slow pale wisp of mist. It drifts with the velocity it is given, sheds mist particles on the
 * client, and is gone after its lifetime.
 */
public class MistCloudEntity extends EffectEntity {

    public MistCloudEntity(EntityType<? extends MistCloudEntity> type, Level level) {
        super(type, level);
    }

    /** Set the drift (blocks/tick) for the wisp. */
    public void drift(Vec3 velocity) {
        setDeltaMovement(velocity);
        // Packed ARGB with alpha 0xC0, so the wisp is partly transparent.
        setColor(0xC0E8F4FF);
    }

    @Override
    protected int defaultLifetime() {
        return 120; // 6 seconds
    }

    @Override
    protected void clientEffects() {
        // This runs every client tick, so about one particle every two ticks, spread over a
        // 1.2-block square and 0.5 high.
        if (random.nextInt(2) == 0) {
            level().addParticle(ModParticles.MIST_WISP.get(),
                    getX() + (random.nextDouble() - 0.5) * 1.2,
                    getY() + random.nextDouble() * 0.5,
                    getZ() + (random.nextDouble() - 0.5) * 1.2,
                    0, 0.003, 0);
        }
    }
}
