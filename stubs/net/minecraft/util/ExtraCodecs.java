// Stand-in for Minecraft's ExtraCodecs: the ranged number codecs and small helpers this mod and
// the stand-in call.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

public final class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = intRangeWithMessage(0, Integer.MAX_VALUE, "Value must be non-negative");
    public static final Codec<Integer> POSITIVE_INT = intRangeWithMessage(1, Integer.MAX_VALUE, "Value must be positive");
    public static final Codec<Float> NON_NEGATIVE_FLOAT = floatRangeMinInclusive(0.0F, Float.MAX_VALUE, "Value must be non-negative");
    public static final Codec<Float> POSITIVE_FLOAT = Codec.FLOAT.validate(v -> v > 0.0F ? DataResult.success(v)
            : DataResult.error(() -> "Value must be positive: " + v));
    public static final Codec<String> NON_EMPTY_STRING = Codec.STRING.validate(s -> s.isEmpty()
            ? DataResult.error(() -> "Expected non-empty string") : DataResult.success(s));
    /**
     * Reads and writes only a plain int, unlike the game's codec, which also accepts a four-float
     * colour vector.
     */
    public static final Codec<Integer> ARGB_COLOR_CODEC = Codec.INT;
    public static final Codec<JsonElement> JSON = Codec.PASSTHROUGH.xmap(
            d -> d.convert(JsonOps.INSTANCE).getValue(), json -> new Dynamic<>(JsonOps.INSTANCE, json));

    private ExtraCodecs() {
    }

    public static Codec<Integer> intRange(int min, int max) {
        return intRangeWithMessage(min, max, "Value must be within range [" + min + ";" + max + "]");
    }

    public static Codec<Float> floatRange(float min, float max) {
        return floatRangeMinInclusive(min, max, "Value must be within range [" + min + ";" + max + "]");
    }

    private static Codec<Integer> intRangeWithMessage(int min, int max, String message) {
        return Codec.INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> message + ": " + v));
    }

    private static Codec<Float> floatRangeMinInclusive(float min, float max, String message) {
        return Codec.FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> message + ": " + v));
    }
}
