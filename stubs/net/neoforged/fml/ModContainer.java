// Stand-in for FML's ModContainer: one loaded mod (its id, its mod bus, its configs and extension points).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/**
 * FML's ModContainer is abstract and built from the mod's info, while this stub is a concrete
 * class made directly from a bare mod id and a bus.
 */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public String getNamespace() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, modId, fileName));
    }

    /** The configs registered so far, for the host to load. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    public <T> void registerExtensionPoint(Class<? super T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    public <T> void registerExtensionPoint(Class<? super T> point, T extension) {
        extensionPoints.put(point, () -> extension);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getCustomExtension(Class<T> point) {
        Supplier<?> supplier = extensionPoints.get(point);
        return supplier == null ? Optional.empty() : Optional.of((T) supplier.get());
    }

    @Override
    public String toString() {
        return "ModContainer[" + modId + "]";
    }
}
