// Stand-in for Minecraft's ContextMap: typed values keyed by ContextKey.
package net.minecraft.util.context;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ContextMap {
    private final Map<ContextKey<?>, Object> params;

    ContextMap(Map<ContextKey<?>, Object> params) {
        this.params = params;
    }

    public boolean has(ContextKey<?> key) {
        return params.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptional(ContextKey<T> key) {
        return (T) params.get(key);
    }

    public <T> T getValue(ContextKey<T> key) {
        T value = getOptional(key);
        if (value == null) throw new NoSuchElementException(key.name().toString());
        return value;
    }

    public <T> T getOrDefault(ContextKey<T> key, T fallback) {
        T value = getOptional(key);
        return value != null ? value : fallback;
    }

    public static class Builder {
        private final Map<ContextKey<?>, Object> params = new IdentityHashMap<>();

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) {
            if (value == null) params.remove(key);
            else params.put(key, value);
            return this;
        }

        /**
         * Checks no keys, unlike the game's create, which takes a ContextKeySet and throws on keys
         * it does not allow or required keys that are missing.
         */
        public ContextMap create() {
            return new ContextMap(new IdentityHashMap<>(params));
        }
    }
}
