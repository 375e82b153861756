// Stand-in for Minecraft's SingleQuadParticle: a particle shown as one sprite quad with size, colour and alpha.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize, rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                                 TextureAtlasSprite sprite) {
        super(level, x, y, z, xd, yd, zd);
        this.sprite = sprite;
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    protected void setAlpha(float alpha) { this.alpha = alpha; }

    protected abstract Layer getLayer();

    public enum Layer { OPAQUE, TRANSLUCENT }
}
