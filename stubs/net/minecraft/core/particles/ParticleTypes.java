// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns, registered under minecraft: ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType SMOKE = register("smoke");
    /**
     * The game registers wax_on with overrideLimiter true, but this stub passes false for it as
     * for the others.
     */
    public static final SimpleParticleType WAX_ON = register("wax_on");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType PORTAL = register("portal");

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), new SimpleParticleType(false));
    }
}
