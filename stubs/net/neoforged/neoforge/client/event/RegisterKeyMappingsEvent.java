// Stand-in for NeoForge's RegisterKeyMappingsEvent (mod bus): key mappings and their categories, kept.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Keeps mappings in lists only; NeoForge's event adds each one to the game options' key mappings.
 */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping.Category> categories = new ArrayList<>();
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void registerCategory(KeyMapping.Category category) {
        if (categories.contains(category)) throw new IllegalArgumentException("Key category registered twice: " + category.id());
        categories.add(category);
    }

    public void register(KeyMapping mapping) {
        if (!categories.contains(mapping.getCategory()) && !mapping.getCategory().id().getNamespace().equals("minecraft")) {
            throw new IllegalStateException("Key mapping " + mapping.getName() + " uses an unregistered category " + mapping.getCategory().id());
        }
        mappings.add(mapping);
    }

    public List<KeyMapping.Category> categories() { return categories; }
    public List<KeyMapping> mappings() { return mappings; }
}
