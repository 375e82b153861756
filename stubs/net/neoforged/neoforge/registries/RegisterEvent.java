// Stand-in for NeoForge's RegisterEvent: fired on the mod bus once per registry; listeners add their entries.
package net.neoforged.neoforge.registries;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    /** Registers the supplied value if this event is for that registry; does nothing otherwise. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier name, Supplier<T> valueSupplier) {
        if (registryKey.equals(key)) {
            ((WritableRegistry<T>) registry).register(ResourceKey.create(key, name), valueSupplier.get());
        }
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (registryKey.equals(key)) {
            consumer.accept((name, value) -> register(key, name, () -> value));
        }
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return registryKey.equals(key) ? (Registry<T>) registry : null;
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        void register(Identifier name, T value);

        default void register(ResourceKey<T> key, T value) {
            register(key.identifier(), value);
        }
    }

    @Override
    public String toString() {
        return "RegisterEvent[" + registryKey.identifier() + "]";
    }
}
