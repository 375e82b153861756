// Stand-in for Minecraft's DataComponentHolder: something that owns a component map (an ItemStack).
package net.minecraft.core.component;

public interface DataComponentHolder extends DataComponentGetter {
    DataComponentMap getComponents();

    @Override
    default <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    default boolean has(DataComponentType<?> type) {
        return getComponents().has(type);
    }
}
