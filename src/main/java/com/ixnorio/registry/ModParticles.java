/*
 * Declares five particle types under the cultivar namespace through one deferred register. Each
 * holder resolves to its SimpleParticleType only after the register has been attached to the mod
 * event bus and registration has run.
 */
package com.ixnorio.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Cultivar particle types, all simple particle types.
 */
public final class ModParticles {
    /**
     * Every holder below registers into this field. Static fields initialize in source order, so
     * it must stay above them or the register calls would hit null.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "cultivar");

    /**
     * Passing false keeps the particle subject to the client's normal particle limits. All five
     * types use the same setting and carry no data beyond their type.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POLLEN_MOTE =
            PARTICLES.register("pollen_mote", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPORE_SPECK =
            PARTICLES.register("spore_speck", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WATER_DROPLET =
            PARTICLES.register("water_droplet", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MIST_WISP =
            PARTICLES.register("mist_wisp", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOIL_CRUMB =
            PARTICLES.register("soil_crumb", () -> new SimpleParticleType(false));

    private ModParticles() {
    }
}
