package com.ixnorio.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * The shared particle used by every Cultivar effect. Behavior is selected by
 * a {@link Style}: each style sets its own color, alpha, gravity, life, size
 * and render layer.
 */
public class CultivarParticle extends SingleQuadParticle {

    /** Behavior preset for a particle kind. */
    public enum Style {
        //           color(r,g,b)     alpha grav    life     scale  translucent
        POLLEN(1f, 0.92f, 0.45f,     1.0f, -0.002f, 30, 50, 0.6f, false),
        /**
         * SPORE uses a positive gravity with low alpha, so it sinks slowly while fading.
         */
        SPORE(0.55f, 0.5f, 0.35f,    0.85f, 0.004f, 40, 70, 0.5f, true),
        WATER(0.55f, 0.7f, 1.0f,     0.9f,  0.06f,  10, 20, 0.45f, true),
        MIST(0.92f, 0.96f, 1.0f,     0.5f, -0.004f, 40, 80, 1.6f, true),
        /**
         * Negative gravity on POLLEN and MIST makes them float upward.
         */
        SOIL(0.45f, 0.32f, 0.20f,    1.0f,  0.05f,  12, 24, 0.5f, false);

        final float r, g, b, alpha;
        final float gravity;
        final int minLife, maxLife;
        final float scale;
        final boolean translucent;

        Style(float r, float g, float b, float alpha, float gravity,
              int minLife, int maxLife, float scale, boolean translucent) {
            this.r = r; this.g = g; this.b = b; this.alpha = alpha;
            this.gravity = gravity; this.minLife = minLife; this.maxLife = maxLife;
            this.scale = scale; this.translucent = translucent;
        }
    }

    private final Style style;
    private final float baseAlpha;

    protected CultivarParticle(ClientLevel level, double x, double y, double z,
                               double xd, double yd, double zd,
                               TextureAtlasSprite sprite, Style style) {
        super(level, x, y, z, xd, yd, zd, sprite);
        this.style = style;

        // Drift: inherit the spawn velocity plus a small random sideways wander.
        this.xd = xd + (random.nextDouble() - 0.5) * 0.01;
        this.yd = yd;
        this.zd = zd + (random.nextDouble() - 0.5) * 0.01;

        this.gravity = style.gravity;
        // Lifetime falls in [minLife, maxLife - 1]; e.g. POLLEN gives 30 plus 0 to 19, so 30 to 49
        // ticks. Math.max keeps nextInt above zero if minLife equals maxLife.
        this.lifetime = style.minLife + random.nextInt(Math.max(1, style.maxLife - style.minLife));

        // Per-particle variety: scale jitter and a slight color jitter so
        // a puff isn't a flat sheet of identical dots.
        this.quadSize *= style.scale * (0.7f + random.nextFloat() * 0.6f);
        // Colour is scaled by 0.9 to 1.0, only darkening, so channels never exceed the style
        // colour.
        float colorJitter = 0.9f + random.nextFloat() * 0.1f;
        this.rCol = style.r * colorJitter;
        this.gCol = style.g * colorJitter;
        this.bCol = style.b * colorJitter;
        // The starting alpha is kept so the fade in tick scales from it rather than from the
        // already faded value.
        this.baseAlpha = style.alpha;
        this.alpha = style.alpha;

        // Splash and soil chunks collide with blocks.
        this.hasPhysics = style == Style.WATER || style == Style.SOIL;
    }

    @Override
    public void tick() {
        super.tick();
        // Fade out over the lifetime for the airborne kinds.
        if (style == Style.MIST || style == Style.SPORE) {
            // age/lifetime runs from 0 to 1, so alpha falls linearly to zero; Math.max stops it
            // going negative on the final tick.
            float age = (float) this.age / (float) this.lifetime;
            this.setAlpha(baseAlpha * Math.max(0f, 1f - age));
        }
    }

    protected Layer getLayer() {
        // Styles with alpha below 1 are marked translucent so the alpha shows; POLLEN and SOIL
        // stay opaque at full alpha.
        return style.translucent ? Layer.TRANSLUCENT : Layer.OPAQUE;
    }

    /**
     * Provider for one {@link Style}. Picks a random sprite from the
     * particle's sprite set for visual variety.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Style style;

        public Provider(SpriteSet sprites, Style style) {
            this.sprites = sprites;
            this.style = style;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double xAux, double yAux, double zAux,
                                       RandomSource random) {
            // The aux values are taken as the initial velocity, and a fresh sprite is picked from
            // the set for every particle.
            return new CultivarParticle(level, x, y, z, xAux, yAux, zAux,
                    this.sprites.get(random), style);
        }
    }
}
