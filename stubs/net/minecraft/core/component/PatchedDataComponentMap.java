// Stand-in for Minecraft's PatchedDataComponentMap: a prototype (the item's defaults) plus a stack's own changes.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new LinkedHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = patch.get(type);
        if (changed != null) {
            return (T) changed.orElse(null);
        }
        return prototype.get(type);
    }

    /** Sets (or, with null, removes) a value; answers the previous one. */
    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        if (value == null) {
            return remove(type);
        }
        if (Objects.equals(value, prototype.get(type))) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (prototype.has(type)) {
            patch.put(type, Optional.empty());
        } else {
            patch.remove(type);
        }
        return previous;
    }

    @SuppressWarnings("unchecked")
    public void applyPatch(DataComponentPatch changes) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : changes.entrySet()) {
            if (e.getValue().isPresent()) {
                set((DataComponentType<Object>) e.getKey(), e.getValue().get());
            } else {
                remove(e.getKey());
            }
        }
    }

    public void setAll(DataComponentMap values) {
        for (TypedDataComponent<?> c : values) {
            setTyped(c);
        }
    }

    private <T> void setTyped(TypedDataComponent<T> c) {
        set(c.type(), c.value());
    }

    public DataComponentPatch asPatch() {
        return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(new LinkedHashMap<>(patch));
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        patch.forEach((type, value) -> {
            if (value.isPresent()) {
                keys.add(type);
            } else {
                keys.remove(type);
            }
        });
        return keys;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PatchedDataComponentMap other && prototype.equals(other.prototype) && patch.equals(other.patch);
    }

    @Override
    public int hashCode() {
        return prototype.hashCode() * 31 + patch.hashCode();
    }

    @Override
    public String toString() {
        return "{" + prototype + " -> " + patch + "}";
    }
}
