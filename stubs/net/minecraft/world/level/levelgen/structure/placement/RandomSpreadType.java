// Stand-in for Minecraft's RandomSpreadType: how a structure's offset inside its grid cell is drawn.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum RandomSpreadType implements StringRepresentable {
    LINEAR,
    TRIANGULAR;

    public static final Codec<RandomSpreadType> CODEC = StringRepresentable.fromEnum(RandomSpreadType::values);

    /** An offset in [0, limit). */
    public int evaluate(RandomSource random, int limit) {
        return this == LINEAR ? random.nextInt(limit) : (random.nextInt(limit) + random.nextInt(limit)) / 2;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
