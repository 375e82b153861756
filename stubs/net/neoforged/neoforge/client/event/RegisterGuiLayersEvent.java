// Stand-in for NeoForge's RegisterGuiLayersEvent (mod bus): HUD layers, ordered around the vanilla ones.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Only registerAbove exists here, anchored on four vanilla ids; NeoForge's event also offers
 * registerBelow, registerAboveAll and registerBelowAll.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<Identifier> order = new ArrayList<>(VanillaGuiLayers.ALL);
    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) { insert(other, 1, id, layer); }

    private void insert(Identifier other, int offset, Identifier id, GuiLayer layer) {
        int at = order.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("No GUI layer " + other);
        if (order.contains(id)) throw new IllegalArgumentException("GUI layer registered twice: " + id);
        order.add(at + offset, id);
        layers.put(id, layer);
    }

    /** The registered layers, bottom to top (the vanilla layers draw nothing here). */
    public Map<Identifier, GuiLayer> layers() {
        Map<Identifier, GuiLayer> out = new LinkedHashMap<>();
        for (Identifier id : order) if (layers.containsKey(id)) out.put(id, layers.get(id));
        return out;
    }
}
