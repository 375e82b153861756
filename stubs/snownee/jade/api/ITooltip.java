// Stand-in for Jade's ITooltip: the lines shown for what is looked at, kept as text.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import snownee.jade.api.ui.IElement;

public interface ITooltip {
    void add(IElement element);

    default void add(Component component) { add(IElement.text(component)); }

    /** The stand-in's tooltip: each element's text, one line each. */
    final class Lines implements ITooltip {
        public final List<IElement> elements = new ArrayList<>();

        @Override public void add(IElement element) { elements.add(element); }

        public List<String> lines() { return elements.stream().map(e -> e.getNarration().getString()).toList(); }

        @Override public String toString() { return String.join("\n", lines()); }
    }
}
