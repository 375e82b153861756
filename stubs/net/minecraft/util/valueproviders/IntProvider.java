// Stand-in for Minecraft's IntProvider: an int drawn from a RandomSource within [min, max].
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    /** The stand-in has only constant providers, which the game writes as a bare int. */
    public static final Codec<IntProvider> CODEC = Codec.INT.xmap(ConstantInt::of, IntProvider::getMinValue);

    public static Codec<IntProvider> codec(int min, int max) {
        return CODEC.validate(p -> p.getMinValue() >= min && p.getMaxValue() <= max
                ? DataResult.success(p)
                : DataResult.error(() -> "Value provider too wide: [" + p.getMinValue() + ", " + p.getMaxValue()
                        + "] outside [" + min + ", " + max + "]"));
    }

    public abstract int sample(RandomSource random);

    public abstract int getMinValue();

    public abstract int getMaxValue();
}
