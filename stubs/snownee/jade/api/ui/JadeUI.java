// Stand-in for Jade's JadeUI: only the members this mod calls.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import snownee.jade.api.view.ProgressView;

public final class JadeUI {
    private JadeUI() {}

    public static IElement progress(ProgressView view) { return new Progress(view); }

    /** A progress bar, as text: ten cells filled by the progress, then the view's text. */
    public record Progress(ProgressView view) implements IElement {
        @Override
        public Component getNarration() {
            int filled = Math.round(view.progress * 10);
            String bar = "[" + "#".repeat(filled) + "-".repeat(10 - filled) + "]";
            return view.text == null ? Component.literal(bar) : Component.literal(bar + " ").append(view.text);
        }
    }
}
