/*
 * Holds one chunk's wind as a horizontal direction (x, z), a strength and the game time it was
 * computed, with a codec that stores all four fields and helpers that turn the direction into an
 * angle and a compass name. An updated value of Long.MIN_VALUE marks a vector that has never been
 * computed.
 */
package com.ixnorio.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Per-chunk wind direction and strength used by directional wind pollination. */
public record WindVector(float x, float z, float strength, long updated) {

    /**
     * Zero strength, pointing along +X, and marked as never computed.
     */
    public static final WindVector CALM = new WindVector(1.0f, 0.0f, 0.0f, Long.MIN_VALUE);

    public static final MapCodec<WindVector> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("x").forGetter(WindVector::x),
            Codec.FLOAT.fieldOf("z").forGetter(WindVector::z),
            Codec.FLOAT.fieldOf("strength").forGetter(WindVector::strength),
            Codec.LONG.fieldOf("updated").forGetter(WindVector::updated)
    ).apply(i, WindVector::new));

    /** Horizontal heading in degrees, measured from +X towards +Z. */
    public float angleDegrees() {
        return (float) Math.toDegrees(Math.atan2(z, x));
    }

    public String compass() {
        String[] names = {"east", "south-east", "south", "south-west", "west", "north-west",
                "north", "north-east"};
        float angle = angleDegrees();
        // Rounds the angle to the nearest of eight 45-degree sectors; floorMod folds negative
        // indexes back into 0..7, so -90 degrees gives -2, then 6, which is "north".
        int index = Math.floorMod(java.lang.Math.round(angle / 45.0f), 8);
        return names[index];
    }
}
