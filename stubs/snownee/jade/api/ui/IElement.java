// Stand-in for Jade's IElement: one piece of a tooltip; the stand-in keeps only its text.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;

public interface IElement {
    Component getNarration();

    static IElement text(Component text) { return () -> text; }
}
