// Stand-in for Minecraft's EnvironmentAttributes: only the attributes this mod sets, by their visual/ ids.
package net.minecraft.world.attribute;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EnvironmentAttributes {
    static final Map<String, EnvironmentAttribute<?>> BY_NAME = new LinkedHashMap<>();
    public static final EnvironmentAttribute<Integer> FOG_COLOR = register("visual/fog_color", Codec.INT);
    public static final EnvironmentAttribute<Integer> SKY_COLOR = register("visual/sky_color", Codec.INT);
    public static final EnvironmentAttribute<Float> FOG_START_DISTANCE = register("visual/fog_start_distance", Codec.FLOAT);
    public static final EnvironmentAttribute<Float> FOG_END_DISTANCE = register("visual/fog_end_distance", Codec.FLOAT);
    public static final EnvironmentAttribute<Float> SKY_LIGHT_FACTOR = register("visual/sky_light_factor", Codec.FLOAT);
    public static final EnvironmentAttribute<Integer> AMBIENT_LIGHT_COLOR = register("visual/ambient_light_color", Codec.INT);
    public static final EnvironmentAttribute<Float> CLOUD_HEIGHT = register("visual/cloud_height", Codec.FLOAT);

    private EnvironmentAttributes() {}

    private static <V> EnvironmentAttribute<V> register(String name, Codec<V> codec) {
        EnvironmentAttribute<V> attribute = new EnvironmentAttribute<>("minecraft:" + name, codec);
        BY_NAME.put(attribute.name(), attribute);
        return attribute;
    }
}
