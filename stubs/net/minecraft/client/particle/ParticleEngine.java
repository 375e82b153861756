// Stand-in for Minecraft's ParticleEngine: the providers registered per particle type, and the live particles it made and ticks.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import org.jspecify.annotations.Nullable;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private @Nullable ClientLevel level;

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** The sprite set holds one sprite named after the type (there are no textures). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        TextureAtlasSprite sprite = new TextureAtlasSprite(id == null ? Identifier.withDefaultNamespace("missingno") : id);
        providers.put(type, registration.create(new SpriteSet() {
            @Override public TextureAtlasSprite get(int age, int lifetime) { return sprite; }
            @Override public TextureAtlasSprite get(RandomSource random) { return sprite; }
        }));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> @Nullable Particle createParticle(T options, double x, double y, double z,
                                                                        double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null || level == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd, level.getRandom());
        // Added straight to the live list with no limit on how many are kept, unlike the game's
        // engine, which caps each particle group.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public List<Particle> particles() { return particles; }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
