/*
 * Draws an instrument-style button each frame on a Canvas, with two animated values feeding its
 * colors: a smoothed hover level and a press flash. extractContents measures real frame time,
 * eases hover toward 1 or 0, and decays the flash. It then blends both into the halo, plate,
 * frame, sweep and text colors. onPress sets the flash to full before running the supplied action,
 * so the click highlight shows on the next frame. danger(true) replaces the accent with a fixed
 * red tint for every colored part.
 */
package com.ixnorio.client.ui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Instrument-panel button: dark plate, hairline frame that lifts on
 * hover, an optional vector icon, and a travelling specular sweep.
 */
public class LabButton extends AbstractButton {

    private final int accent;
    private final Icons.@Nullable Icon icon;
    private final Consumer<InputWithModifiers> action;
    private final Anim.Smooth hover = new Anim.Smooth(14f).from(0f);
    /**
     * onPress sets this to 1 and extractContents subtracts 3.5 per second, so a press fades in
     * about 0.29 s.
     */
    private float flash; // 0..1 press highlight, decays
    /**
     * Zero means no frame drawn yet, so the first frame uses a dt of 0 instead of a huge gap.
     */
    private long lastFrame;
    private boolean danger;

    public LabButton(int x, int y, int w, int h, Component label, Icons.@Nullable Icon icon, int accent,
                     Consumer<InputWithModifiers> action) {
        super(x, y, w, h, label);
        this.accent = accent;
        this.icon = icon;
        this.action = action;
    }

    /**
     * Returns this so it can be chained directly onto the constructor.
     */
    public LabButton danger(boolean danger) {
        this.danger = danger;
        return this;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        flash = 1f;
        action.accept(input);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        long now = Util.getMillis();
        // Capped at 0.1 s so a stall does not snap the animations. For example, a 250 ms gap still
        // advances hover and flash by only 0.1 s.
        float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // The target is 1 only while hovered or focused and also active, so a disabled button
        // eases back to 0.
        float h = hover.update(isHoveredOrFocused() && active ? 1f : 0f, dt);
        flash = Math.max(0f, flash - dt * 3.5f);

        int tint = danger ? 0xFFF2585A : accent;
        Canvas c = new Canvas(g);
        float x = getX(), y = getY(), w = getWidth(), hh = getHeight();
        float time = Anim.now();

        if (!active) {
            c.round(x, y, w, hh, 2, 0xFF0C1519);
            c.frame(x, y, w, hh, 1, 0xFF1A2B30);
        } else {
            // Plate; luminous hover emission
            c.haloRect(x, y, w, hh, 3f + 3f * h, Theme.fade(tint, 0.10f + 0.30f * h + 0.5f * flash));
            // At full hover with no flash the plate sits 40% of the way from the dark base toward
            // a darkened tint; a flash pushes it further.
            c.round(x, y, w, hh, 2, Theme.lerp(0xFF0F1D22, Theme.shade(tint, 0.28f), 0.4f * h + flash));
            // Top machining
            c.rectV(x + 1, y + 1, w - 2, hh * 0.45f, 0x22FFFFFF, 0x00FFFFFF);
            // Hairline frame — full accent on hover
            c.frame(x, y, w, hh, 1, Theme.lerp(Theme.fade(tint, 0.45f), tint, h));
            // Specular sweep on hover
            if (h > 0.02f) {
                // Runs from -0.3 to 1.3 of the width, so the highlight enters and leaves off the
                // edges. At time 0.5 it is (0.7 % 1.6) - 0.3 = 0.4, which is 40% across.
                float sweep = (time * 1.4f) % 1.6f - 0.3f;
                float sx = x + sweep * w;
                c.glow(true);
                c.quad(sx - 6, y + 1, 0x00FFFFFF, sx - 2, y + hh - 1, Theme.withAlpha(0xFFFFFF, 0.16f * h),
                        sx + 2, y + hh - 1, Theme.withAlpha(0xFFFFFF, 0.16f * h), sx + 6, y + 1, 0x00FFFFFF);
                c.glow(false);
            }
        }

        // Content
        int fg = active ? Theme.lerp(Theme.shade(tint, 0.95f), 0xFFFFFFFF, h * 0.6f + flash) : 0xFF3A5055;
        Font font = Minecraft.getInstance().font;
        Component label = getMessage();
        boolean hasLabel = !label.getString().isEmpty();
        float iconSize = Math.min(hh - 6, 9f);
        if (icon != null && !hasLabel) {
            // Clips the icon to the button rectangle so a large icon cannot spill outside.
            c.scissor(getX(), getY(), getX() + getWidth(), getY() + getHeight());
            Icons.draw(c, icon, x + w / 2f, y + hh / 2f, iconSize, fg);
            c.endScissor();
        } else {
            int textW = font.width(label);
            // The icon and a 3-unit gap are counted in the width so the pair centers as one group.
            // For example, with text 40, icon 9 and width 100, total is 52, start is x+24 and the
            // text is at x+36.
            float total = textW + (icon != null ? iconSize + 3 : 0);
            float start = x + (w - total) / 2f;
            if (icon != null) {
                Icons.draw(c, icon, start + iconSize / 2f, y + hh / 2f, iconSize, fg);
                start += iconSize + 3;
            }
            c.text(font, label, start, y + (hh - 8) / 2f + 1, fg);
        }
        c.flush();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
