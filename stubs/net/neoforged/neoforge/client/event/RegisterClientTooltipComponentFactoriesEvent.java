// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent (mod bus): how each tooltip image type is drawn on the client.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientTooltipComponentFactoriesEvent extends Event implements IModBusEvent {
    private static final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (FACTORIES.putIfAbsent(type, data -> factory.apply((T) data)) != null) throw new IllegalStateException("Duplicate tooltip factory for " + type);
    }

    /** The client component for the data, by the factory registered for its class. */
    public static ClientTooltipComponent create(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = FACTORIES.get(data.getClass());
        if (factory == null) throw new IllegalArgumentException("Unknown TooltipComponent " + data.getClass());
        return factory.apply(data);
    }
}
