// Stand-in for Minecraft's Particle: position and motion under gravity and drag, aged until its lifetime ends; nothing is drawn.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround, hasPhysics = true, removed;
    protected int age, lifetime;
    protected float gravity, friction = 0.98F;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Kept as given, while the game's constructor adds random spread to these speeds.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction; yd *= friction; zd *= friction;
        if (onGround) { xd *= 0.7; zd *= 0.7; }
    }

    /** With physics, a particle stops on the top of a non-air block instead of falling into it. */
    public void move(double dx, double dy, double dz) {
        // Only a fall into a non-air block stops here, while the game collides the particle's box
        // with block shapes on every axis.
        if (hasPhysics && dy < 0 && !level.getBlockState(BlockPos.containing(x, y + dy, z)).isAir()) {
            y = Math.floor(y + dy) + 1.0;
            yd = 0;
            onGround = true;
        } else {
            y += dy;
            onGround = false;
        }
        x += dx;
        z += dz;
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public int getLifetime() { return lifetime; }
    public void setLifetime(int lifetime) { this.lifetime = lifetime; }
    public Vec3 getPos() { return new Vec3(x, y, z); }
}
