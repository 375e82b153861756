// Stand-in for Minecraft's EnvironmentAttributeMap: attribute -> value, written as {"minecraft:visual/...": value}.
package net.minecraft.world.attribute;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

public record EnvironmentAttributeMap(Map<EnvironmentAttribute<?>, Object> values) {
    public static final EnvironmentAttributeMap EMPTY = new EnvironmentAttributeMap(Map.of());
    public static final Codec<EnvironmentAttributeMap> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encode(EnvironmentAttributeMap map, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            map.values.forEach((a, v) -> out.put(ops.createString(a.name()), (T) ((Codec) a.valueCodec()).encodeStart(ops, v).getOrThrow()));
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> DataResult<Pair<EnvironmentAttributeMap, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Map<EnvironmentAttribute<?>, Object> values = new LinkedHashMap<>();
                for (Pair<T, T> e : entries.toList()) {
                    String name = ops.getStringValue(e.getFirst()).getOrThrow();
                    EnvironmentAttribute<?> attribute = EnvironmentAttributes.BY_NAME.get(name);
                    if (attribute == null) return DataResult.error(() -> "Unknown environment attribute " + name);
                    values.put(attribute, attribute.valueCodec().parse(ops, e.getSecond()).getOrThrow());
                }
                return DataResult.success(Pair.of(new EnvironmentAttributeMap(Map.copyOf(values)), input));
            });
        }
    };

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<EnvironmentAttribute<?>, Object> values = new LinkedHashMap<>();

        public <V> Builder set(EnvironmentAttribute<V> attribute, V value) {
            values.put(attribute, value);
            return this;
        }

        public EnvironmentAttributeMap build() { return new EnvironmentAttributeMap(new LinkedHashMap<>(values)); }
    }
}
