/*
 * Shows one hint as a toast for 9000 ms of full visibility and then asks to be hidden. Each render
 * draws a card in the accent colour of the hint's chapter: a pulsing icon badge, the title, up to
 * two scaled-down lines of the body, a footer naming the manual key from GuideClient.keyName(),
 * and a bar that shrinks as the time runs out.
 */
package com.ixnorio.client.guide;

import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.guide.Hint;
import com.ixnorio.util.Texts;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The field-manual hint toast: a themed marker with the hint title and a two-line nudge. */
public class HintToast implements Toast {
    private static final long DURATION_MS = 9000L;
    private static final int WIDTH = 210;
    private static final int HEIGHT = 44;

    private final Hint hint;
    private Toast.Visibility visibility = Toast.Visibility.SHOW;

    public HintToast(Hint hint) {
        this.hint = hint;
    }

    @Override
    public Toast.Visibility getWantedVisibility() {
        return visibility;
    }

    @Override
    public void update(ToastManager manager, long fullyVisibleForMs) {
        // Visibility is recomputed on every update, so it flips to HIDE once fullyVisibleForMs
        // reaches 9000.
        visibility = fullyVisibleForMs >= DURATION_MS ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }

    @Override
    public int width() {
        return WIDTH;
    }

    @Override
    public int height() {
        return HEIGHT;
    }

    @Override
    public Object getToken() {
        return hint;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long fullyVisibleForMs) {
        ManualContent.Chapter chapter = ManualContent.chapter(hint.chapter());
        int accent = chapter.accent();
        float time = Anim.now();
        Canvas canvas = new Canvas(graphics);
        // Card background, header band, frame and accent edge.
        canvas.round(0, 0, WIDTH, HEIGHT, 3, -234154726);
        canvas.rectV(0, 0, WIDTH, 14, Theme.fade(Theme.shade(accent, 0.4F), 0.6F), 0);
        canvas.frame(0, 0, WIDTH, HEIGHT, 0.8F, Theme.fade(accent, 0.7F));
        Instruments.brackets(canvas, -1, -1, WIDTH + 2, HEIGHT + 2, 4, 1.0F, accent);
        canvas.rect(0, 0, 2, HEIGHT, accent);
        // The chapter icon in a luminous badge.
        float pulse = Anim.pulse(time, 1.2F);
        // The bloom radius is 11 plus twice the current pulse value, so the glow breathes around
        // the fixed disc of radius 9.
        canvas.bloom(15, 15, 11 + pulse * 2, Theme.fade(accent, 0.35F));
        canvas.disc(15, 15, 9, Theme.shade(accent, 0.35F), Theme.shade(accent, 0.2F));
        canvas.ring(15, 15, 9, 0.8F, accent);
        Icons.draw(canvas, chapter.icon(), 15, 15, 10, Theme.TEXT);
        canvas.text(font, Component.translatable(hint.titleKey()), 30, 4, Theme.TEXT);
        // Two lines of the nudge, dimmed, then the way to open the manual.
        List<FormattedCharSequence> lines = font.split(Component.translatable(hint.bodyKey()), 248);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            // The canvas is flushed before each direct draw through graphics under the pushed
            // pose, and lines sit 7 units apart, at y 15 and 22.
            canvas.flush();
            graphics.pose().pushMatrix();
            graphics.pose().translate(30, 15 + i * 7);
            graphics.pose().scale(0.7F, 0.7F);
            graphics.text(font, lines.get(i), 0, 0, Theme.TEXT_DIM, false);
            graphics.pose().popMatrix();
        }
        // A null key name means the key is unbound, so the footer switches to the unbound text,
        // which takes no argument.
        Component footer = GuideClient.keyName() != null
                ? Texts.tr(Texts.HINT_FOOTER, GuideClient.keyName())
                : Texts.tr(Texts.HINT_FOOTER_UNBOUND);
        canvas.text(font, footer, 30, 35, 0.6F, accent);
        // The drain: the accent line shrinking as the toast times out.
        float left = 1.0F - Math.min(1.0F, fullyVisibleForMs / (float) DURATION_MS);
        canvas.rect(2, HEIGHT - 1.5F, (WIDTH - 2) * left, 1.2F, Theme.fade(accent, 0.8F));
        canvas.flush();
    }
}
