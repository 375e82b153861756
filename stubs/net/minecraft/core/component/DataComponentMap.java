// Stand-in for Minecraft's DataComponentMap: a read-only set of typed components.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.RecordBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public interface DataComponentMap extends Iterable<TypedDataComponent<?>>, DataComponentGetter {
    DataComponentMap EMPTY = new Simple(Map.of());

    /** Persistent components as a map "ns:id" -> value; transient ones are left out. */
    Codec<DataComponentMap> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(DataComponentMap input, DynamicOps<T> ops, T prefix) {
            RecordBuilder<T> builder = ops.mapBuilder();
            for (TypedDataComponent<?> c : input) {
                if (!c.type().isTransient()) {
                    Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(c.type());
                    builder.add(id.toString(), encodeValue(c, ops));
                }
            }
            return builder.build(prefix);
        }

        @Override
        public <T> DataResult<Pair<DataComponentMap, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Builder builder = builder();
                List<String> errors = new ArrayList<>();
                map.entries().forEach(e -> {
                    String key = ops.getStringValue(e.getFirst()).result().orElse("?");
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.tryParse(key));
                    if (type == null || type.isTransient()) {
                        errors.add("Unknown or transient component " + key);
                        return;
                    }
                    decodeInto(builder, type, ops, e.getSecond(), errors);
                });
                DataComponentMap result = builder.build();
                return errors.isEmpty() ? DataResult.success(Pair.of(result, input))
                        : DataResult.error(() -> String.join("; ", errors), Pair.of(result, input));
            });
        }

        @Override
        public String toString() {
            return "DataComponentMap.CODEC";
        }
    };

    static <T, V> DataResult<T> encodeValue(TypedDataComponent<V> component, DynamicOps<T> ops) {
        return component.type().codecOrThrow().encodeStart(ops, component.value());
    }

    private static <T, V> void decodeInto(Builder builder, DataComponentType<V> type, DynamicOps<T> ops, T value, List<String> errors) {
        type.codecOrThrow().parse(ops, value).resultOrPartial(errors::add).ifPresent(v -> builder.set(type, v));
    }

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default int size() {
        return keySet().size();
    }

    default boolean isEmpty() {
        return size() == 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    default Iterator<TypedDataComponent<?>> iterator() {
        List<TypedDataComponent<?>> list = new ArrayList<>();
        for (DataComponentType<?> type : keySet()) {
            list.add(TypedDataComponent.createUnchecked((DataComponentType<Object>) type, get(type)));
        }
        return list.iterator();
    }

    default Stream<TypedDataComponent<?>> stream() {
        List<TypedDataComponent<?>> list = new ArrayList<>();
        forEach(list::add);
        return list.stream();
    }

    static Builder builder() {
        return new Builder();
    }

    /** overrides on top of prototype. */
    static DataComponentMap composite(DataComponentMap prototype, DataComponentMap overrides) {
        return new DataComponentMap() {
            @Override
            public <T> T get(DataComponentType<? extends T> type) {
                T value = overrides.get(type);
                return value != null ? value : prototype.get(type);
            }

            @Override
            public Set<DataComponentType<?>> keySet() {
                Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
                keys.addAll(overrides.keySet());
                return keys;
            }
        };
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value != null) {
                map.put(type, value);
            } else {
                map.remove(type);
            }
            return this;
        }

        public Builder addAll(DataComponentMap other) {
            for (TypedDataComponent<?> c : other) {
                map.put(c.type(), c.value());
            }
            return this;
        }

        public DataComponentMap build() {
            return map.isEmpty() ? EMPTY : new Simple(new LinkedHashMap<>(map));
        }
    }

    final class Simple implements DataComponentMap {
        private final Map<DataComponentType<?>, Object> map;

        Simple(Map<DataComponentType<?>, Object> map) {
            this.map = map;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return Collections.unmodifiableSet(map.keySet());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Simple other && map.equals(other.map);
        }

        @Override
        public int hashCode() {
            return map.hashCode();
        }

        @Override
        public String toString() {
            return map.toString();
        }
    }
}
