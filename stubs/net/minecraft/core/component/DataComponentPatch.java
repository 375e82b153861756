// Stand-in for Minecraft's DataComponentPatch: changes to a prototype map (values set, types removed).
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.RecordBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** "ns:id" -> value for a set component, "!ns:id" -> {} for a removed one; transient types are left out. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(DataComponentPatch input, DynamicOps<T> ops, T prefix) {
            RecordBuilder<T> builder = ops.mapBuilder();
            input.map.forEach((type, value) -> {
                if (type.isTransient()) {
                    return;
                }
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (value.isPresent()) {
                    builder.add(id.toString(), encodeValue(type, value.get(), ops));
                } else {
                    builder.add("!" + id, ops.emptyMap());
                }
            });
            return builder.build(prefix);
        }

        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(mapLike -> {
                Builder builder = builder();
                List<String> errors = new ArrayList<>();
                mapLike.entries().forEach(e -> {
                    String key = ops.getStringValue(e.getFirst()).result().orElse("?");
                    boolean removed = key.startsWith("!");
                    Identifier id = Identifier.tryParse(removed ? key.substring(1) : key);
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(id).orElse(null);
                    if (type == null || type.isTransient()) {
                        errors.add("Unknown or transient component " + key);
                    } else if (removed) {
                        builder.remove(type);
                    } else {
                        decodeInto(builder, type, ops, e.getSecond(), errors);
                    }
                });
                DataComponentPatch patch = builder.build();
                return errors.isEmpty() ? DataResult.success(Pair.of(patch, input))
                        : DataResult.error(() -> String.join("; ", errors), Pair.of(patch, input));
            });
        }

        @Override
        public String toString() {
            return "DataComponentPatch.CODEC";
        }
    };

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codecOrThrow().encodeStart(ops, (V) value);
    }

    private static <T, V> void decodeInto(Builder builder, DataComponentType<V> type, DynamicOps<T> ops, T value, List<String> errors) {
        type.codecOrThrow().parse(ops, value).resultOrPartial(errors::add).ifPresent(v -> builder.set(type, v));
    }

    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** null: the patch says nothing about type; empty: it removes it; else the value it sets. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) map.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableMap(map).entrySet();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + map;
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public <T> Builder set(TypedDataComponent<T> component) {
            return set(component.type(), component.value());
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map));
        }
    }
}
