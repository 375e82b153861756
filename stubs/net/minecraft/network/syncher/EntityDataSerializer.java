// Stand-in for Minecraft's EntityDataSerializer: how a synced value is copied.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public interface EntityDataSerializer<T> {
    T copy(T value);

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    static <T> EntityDataSerializer<T> immutable() {
        return value -> value;
    }

    static <T> EntityDataSerializer<T> copying(UnaryOperator<T> copier) {
        return copier::apply;
    }
}
