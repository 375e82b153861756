// Stand-in for Minecraft's SynchedEntityData: the per-entity table of synced values (define, get, set, dirty tracking).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jspecify.annotations.Nullable;

public class SynchedEntityData {
    /** Next free id per class; a subclass starts after its superclass's ids. */
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Object entity;
    private final DataItem<?>[] items;
    private boolean dirty;

    private SynchedEntityData(Object entity, DataItem<?>[] items) {
        this.entity = entity;
        this.items = items;
    }

    /**
     * Ids are handed out with no upper bound here, unlike Minecraft, which throws once a class's
     * id passes 254.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (NEXT_ID.containsKey(owner)) {
            id = NEXT_ID.get(owner);
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_ID.containsKey(c)) {
                    id = NEXT_ID.get(c);
                    break;
                }
            }
        }
        NEXT_ID.put(owner, id + 1);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = accessor.id() < items.length ? items[accessor.id()] : null;
        if (item == null) {
            throw new IllegalArgumentException("Data value id " + accessor.id() + " not defined for " + entity.getClass().getName());
        }
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        if (force || !Objects.equals(item.value, value)) {
            item.value = accessor.serializer().copy(value);
            item.dirty = true;
            dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /** The changed values since the last call, clearing the dirty marks (what a sync packet carries). */
    public @Nullable List<DataValue<?>> packDirty() {
        if (!dirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items) {
            if (item != null && item.dirty) {
                item.dirty = false;
                out.add(item.pack());
            }
        }
        dirty = false;
        return out;
    }

    /** Every value that differs from its initial value (what an entity's first sync carries). */
    public @Nullable List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items) {
            if (item != null && !Objects.equals(item.value, item.initial)) out.add(item.pack());
        }
        return out.isEmpty() ? null : out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem item = value.id() < items.length ? items[value.id()] : null;
            if (item != null) {
                item.value = item.accessor.serializer().copy(value.value());
            }
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        DataValue<T> pack() {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }
    }

    public static class Builder {
        private final Object entity;
        private final List<DataItem<?>> items = new ArrayList<>();

        public Builder(Object entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            while (items.size() <= id) items.add(null);
            if (items.get(id) != null) {
                throw new IllegalArgumentException("Duplicate id value for " + id);
            }
            items.set(id, new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items.toArray(new DataItem<?>[0]));
        }
    }
}
