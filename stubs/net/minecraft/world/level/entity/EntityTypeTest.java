// Stand-in for Minecraft's EntityTypeTest: only the members this mod calls.
package net.minecraft.world.level.entity;

import org.jspecify.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Override public @Nullable T tryCast(B b) { return cls.isInstance(b) ? cls.cast(b) : null; }
            @Override public Class<? extends B> getBaseClass() { return cls; }
        };
    }

    @Nullable T tryCast(B value);
    Class<? extends B> getBaseClass();
}
