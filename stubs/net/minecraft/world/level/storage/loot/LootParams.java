// Stand-in for Minecraft's LootParams: the level and the typed parameters a loot roll is made with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<ContextKey<?>, Object> params, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean hasParameter(ContextKey<?> key) {
        return params.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(ContextKey<T> key) {
        Object value = params.get(key);
        if (value == null) throw new NoSuchElementException(key.toString());
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
        return (T) params.get(key);
    }

    public float getLuck() {
        return luck;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(ContextKey<T> key, @Nullable T value) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getParameter(ContextKey<T> key) {
            Object value = params.get(key);
            if (value == null) throw new NoSuchElementException(key.toString());
            return (T) value;
        }

        @SuppressWarnings("unchecked")
        public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
            return (T) params.get(key);
        }

        /**
         * create() takes no parameter set and checks nothing. Minecraft's create(ContextKeySet)
         * throws when a required parameter is missing or a parameter outside the set is given.
         * This builder also has no withLuck, so luck always stays 0.
         */
        public LootParams create() {
            return new LootParams(level, params, luck);
        }
    }
}
