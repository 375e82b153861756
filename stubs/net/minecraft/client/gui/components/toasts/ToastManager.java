// Stand-in for Minecraft's ToastManager: the toasts shown (at most five at once, the rest queued), each drawn in the top right until it hides.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

public class ToastManager {
    private static final int MAX_VISIBLE = 5;
    private final Minecraft minecraft;
    private final List<Shown> visible = new ArrayList<>();
    private final Deque<Toast> queued = new ArrayDeque<>();

    private static final class Shown {
        final Toast toast;
        final long since = Util.getMillis();
        Shown(Toast toast) { this.toast = toast; }
    }

    public ToastManager(Minecraft minecraft) { this.minecraft = minecraft; }

    public void addToast(Toast toast) { queued.add(toast); }

    public void clear() { visible.clear(); queued.clear(); }

    /** The toasts on screen now (queued ones not included). */
    public List<Toast> visibleToasts() { return visible.stream().map(s -> s.toast).toList(); }

    /** Updates each toast with how long it has shown, drops the ones that hide, and draws the rest down the right edge. */
    public void extractRenderState(GuiGraphicsExtractor g) {
        while (visible.size() < MAX_VISIBLE && !queued.isEmpty()) visible.add(new Shown(queued.poll()));
        int y = 0;
        for (Shown s : List.copyOf(visible)) {
            long shown = Util.getMillis() - s.since;
            s.toast.update(this, shown);
            if (s.toast.getWantedVisibility() == Toast.Visibility.HIDE) {
                visible.remove(s);
                continue;
            }
            g.pose().pushMatrix();
            // Draws each toast at its resting place, without the slide in and out that Minecraft's
            // ToastManager animates.
            g.pose().translate(g.guiWidth() - s.toast.width(), y);
            s.toast.extractRenderState(g, minecraft.font, shown);
            g.pose().popMatrix();
            y += s.toast.height();
        }
    }
}
