// Stand-in for Minecraft's ParticleOptions: what a particle spawn carries (its type, plus any options).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
