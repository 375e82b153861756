// Stand-in for Minecraft's MobEffectInstance: one effect on an entity, with its duration in ticks and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect.getRegisteredName() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
