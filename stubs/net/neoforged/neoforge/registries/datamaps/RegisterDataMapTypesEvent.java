// Stand-in for NeoForge's RegisterDataMapTypesEvent: mods register their data map types on the mod bus.
package net.neoforged.neoforge.registries.datamaps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final List<DataMapType<?, ?>> types = new ArrayList<>();

    public <T, R> void register(DataMapType<R, T> type) {
        for (DataMapType<?, ?> existing : types) {
            if (existing.registryKey().equals(type.registryKey()) && existing.id().equals(type.id())) {
                throw new IllegalArgumentException("Tried to register data map type " + type.id() + " twice for " + type.registryKey());
            }
        }
        types.add(type);
    }

    /** What was registered (the host loads each from the data pack's data_maps/ folder). */
    public List<DataMapType<?, ?>> getTypes() {
        return Collections.unmodifiableList(types);
    }
}
