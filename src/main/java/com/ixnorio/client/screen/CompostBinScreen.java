/*
 * Draws the compost bin panel from the menu's charge and cure progress, each eased through its own
 * smoother so the fill and gauges glide between synced values. A frame builds back to front: a
 * particle burst when charge rises, the vessel shell, the clipped compost column with strata,
 * grain and glow, steam and particles, then the frame, two side gauges and text readouts.
 * `lastCharge` carries state between frames so a burst fires only on the frame a charge increase
 * is seen.
 */
package com.ixnorio.client.screen;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.client.ui.UiParticles;
import com.ixnorio.menu.CompostBinMenu;
import com.ixnorio.util.Texts;

import java.util.Locale;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;

/**
 * The Compost Bin screen: a vessel whose compost column fills with charge behind a
 * scissor, two gauges for charge and cure, and steam rising while a batch cures.
 */
public class CompostBinScreen extends CultivarContainerScreen<CompostBinMenu> {
    /**
     * Vessel rectangle in panel-relative pixels, offset by leftPos and topPos at draw time.
     */
    private static final int BIN_X = 46, BIN_Y = 24, BIN_W = 104, BIN_H = 72;
    /**
     * Earth tones cycled bottom-up as strata bands and reused as burst particle colours.
     */
    private static final int[] STRATA = {0xFF3A2818, 0xFF4E3421, 0xFF5E4029, 0xFF45301E, 0xFF55402A};

    /**
     * Eases the displayed fill toward charge / FULL_CHARGE; the cure smoother eases toward menu
     * progress.
     */
    private final Anim.Smooth fill = new Anim.Smooth(3f);
    private final Anim.Smooth cure = new Anim.Smooth(6f);
    /**
     * Starts at -1 so the first frame records the charge without firing a burst.
     */
    private int lastCharge = -1;

    public CompostBinScreen(CompostBinMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, CompostBinMenu.WIDTH, CompostBinMenu.HEIGHT);
    }

    @Override protected int accent() { return 0xFFE7A445; }
    @Override protected Icons.@Nullable Icon headerIcon() { return Icons.Icon.GRID; }
    @Override protected boolean working() { return menu.progress() > 0f; }
    /**
     * Container slots 0 to 2 show a seed hint; any other slot shows none.
     */
    @Override protected Icons.@Nullable Icon slotHint(Slot slot) { return slot.getContainerSlot() < 3 ? Icons.Icon.SEED : null; }

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        int charge = menu.charge();
        float level = fill.update(charge / (float) CompostBinBlockEntity.FULL_CHARGE, dt);
        float p = cure.update(menu.progress(), dt);
        boolean curing = menu.progress() > 0f;

        float x = leftPos + BIN_X, y = topPos + BIN_Y, w = BIN_W, h = BIN_H;
        // Inner height leaves a 2 px margin top and bottom. With level 0.5 and h 72, inner is 68
        // and the surface sits at y + 2 + 34.
        float inner = h - 4;
        float surface = y + 2 + inner * (1f - level);

        // A fresh charge lands: a burst of bright granules showers down the column.
        if (lastCharge >= 0 && charge > lastCharge) {
            for (int i = 0; i < 26; i++) {
                Random r = fx.random();
                fx.spawn(UiParticles.Kind.SPARK, x + 10 + r.nextFloat() * (w - 20),
                        y - 4 - r.nextFloat() * 6, (r.nextFloat() - 0.5f) * 20, 10 + r.nextFloat() * 20,
                        0.5f + r.nextFloat() * 0.5f, 1f, STRATA[r.nextInt(STRATA.length)] | 0xFF_000000);
            }
        }
        // Updated after the comparison, so a burst fires once per increase; a drop in charge fires
        // nothing.
        lastCharge = charge;

        // Vessel shell: a rounded dark body.
        c.round(x - 3, y - 3, w + 6, h + 6, 3f, 0xFF2A1E14);
        c.rect(x, y, w, h, 0xFF0B0F10);
        c.rectV(x, y, w, 8f, 0x80000000, 0x00000000);      // inner rim shadow

        // Near-empty levels skip the whole column, meniscus included.
        if (level > 0.003f) {
            // Clips everything below to the compost body; flooring the surface keeps a partial top
            // pixel inside the clip.
            c.scissor((int) x, (int) Math.floor(surface), (int) (x + w), (int) (y + h));
            float bottom = y + h - 2;
            // Settled strata as stacked bands.
            int band = 0;
            // Stacks 6 px bands upward from the bottom until one passes the surface; the scissor
            // trims the band that overshoots.
            for (float by = bottom; by > surface - 6; by -= 6, band++) {
                c.rect(x + 1, by - 6, w - 2, 6, STRATA[band % STRATA.length]);
            }
            // A soft olive sheen fading down from the surface.
            c.rectV(x + 1, surface, w - 2, 5, 0xFF56662E, 0x0056662E);
            // Granular sparkle across the mass.
            for (int gx = 0; gx < (int) w - 2; gx += 2) for (int gy = 0; gy < (int) inner; gy += 2) {
                float py = bottom - gy;
                // Exits only the inner row loop, since rows above the surface would be clipped
                // anyway.
                if (py < surface) break;
                // A hash of the cell position gives each grain a fixed pattern, so the speckle
                // does not flicker between frames.
                float n = Anim.hash(gx * 131 + gy * 7919);
                if (n < 0.18f) c.rect(x + 1 + gx, py - 2, 1.2f, 1.2f, 0x50000000);
                else if (n > 0.9f) c.rect(x + 1 + gx, py - 2, 1f, 1f, 0x26FFE6B0);
            }
            // A warm fermentation glow breathes through the body while curing.
            if (curing || p > 0.01f) {
                // The glow centre stays at least 10 px below the surface, so it stays inside the
                // column even when it is nearly empty.
                float cx = x + w / 2f, cy = Math.max(surface + 10, y + h * 0.62f);
                float k = 0.25f + 0.75f * p;
                c.bloom(cx, cy, 34 + 6 * Anim.pulse(time, 0.4f), Theme.withAlpha(0xFF7A2A, 0.45f * k));
                c.bloom(cx, cy, 16, Theme.withAlpha(0xFFC060, 0.5f * k));
            }
            c.endScissor();
            c.line(x + 1, surface, x + w - 1, surface, 0.8f, 0xC07C8E3A);     // the live meniscus
        }

        // Steam rising once a batch is committed.
        if (curing && level > 0.05f) {
            fx.emit(9, dt, () -> {
                Random r = fx.random();
                fx.spawn(UiParticles.Kind.STEAM, x + 8 + r.nextFloat() * (w - 16), surface - 1, 0, -5 - r.nextFloat() * 6,
                        2.2f + r.nextFloat(), 2.5f + r.nextFloat() * 2.5f, Theme.withAlpha(0xFFF4E8, 0.9f));
            });
        }
        // Particles are clipped to the panel below its 16 px header, so steam cannot spill over
        // the title.
        c.scissor(leftPos + 1, topPos + 16, leftPos + imageWidth - 1, topPos + imageHeight - 1);
        fx.draw(c);
        c.endScissor();

        // Calibration marks, then glass edge + brackets framing the vessel.
        for (int i = 1; i < 6; i++) {
            // Five vertical marks split the vessel into sixths.
            float mx = x + w * i / 6f;
            c.rect(mx - 0.5f, y, 1, h, 0x50281C12);
        }
        c.frame(x - 1, y - 1, w + 2, h + 2, 1, Theme.fade(0xFFE7A445, 0.6f));
        Instruments.brackets(c, x - 4, y - 4, w + 8, h + 8, 5, 1f, 0xFFE7A445);

        // Two tubes on the right: charge going in, cure coming out.
        gauge(c, leftPos + 155, y, 5, h, level, 0xFFE7A445, Texts.tr(Texts.UI_GAUGE_CHARGE));
        gauge(c, leftPos + 168, y, 5, h, p, 0xFF5CE08A, Texts.tr(Texts.UI_GAUGE_CURE));

        // Readouts under the vessel.
        float ty = y + h + 4;
        c.text(font, Texts.tr(Texts.LABEL_CHARGE, charge), x, ty, 0.62f, 0xFF8DB2AD);
        if (curing) {
            // Remaining time is the unfinished fraction of COMPOST_TICKS at 20 ticks a second;
            // progress 0.25 with 400 ticks gives 15 s.
            float seconds = (1f - menu.progress()) * CultivarConfig.COMPOST_TICKS.get() / 20f;
            c.text(font, Texts.tr(Texts.UI_COMPOST_NEXT, String.format(Locale.ROOT, "%.0f", seconds)),
                    x, ty + 6, 0.62f, 0xFF5CE08A);
        } else if (charge < CompostBinBlockEntity.FULL_CHARGE) {
            c.text(font, Texts.tr(Texts.UI_COMPOST_NEEDS, CompostBinBlockEntity.FULL_CHARGE - charge), x, ty + 6, 0.62f, 0xFF4F716E);
        } else {
            c.text(font, Texts.tr(Texts.UI_COMPOST_BLOCKED), x, ty + 6, 0.62f, 0xFFF2B84A);
        }

        // Flow arrows in, and the cured line out to the output slot.
        float flow = time * (curing ? 14 : 3);
        c.dashed(leftPos + 35, topPos + 61, x - 4, topPos + 61, 1, 3, 2, -flow, Theme.fade(0xFFE7A445, 0.6f));
        c.dashed(leftPos + 173, topPos + 61, leftPos + 177, topPos + 61, 1, 2, 1, -flow, Theme.fade(0xFF5CE08A, 0.6f));

        c.text(font, Texts.tr(Texts.UI_INPUT), leftPos + 15, topPos + 20, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_OUTPUT), leftPos + 177, topPos + 42, 0.62f, 0xFF8DB2AD);
    }

    /**
     * Fills a vertical tube bottom-up to the clamped value, with tick marks at tenths and a
     * full-width mark at the half.
     */
    private void gauge(Canvas c, float x, float y, float w, float h, float value, int color, Component label) {
        Instruments.well(c, x - 1, y - 1, w + 2, h + 2);
        float fh = h * Anim.clamp01(value);
        // Fills under 0.3 px are skipped, which avoids a sliver and a stray glow at zero.
        if (fh > 0.3f) {
            c.rectH(x, y + h - fh, w, fh, Theme.shade(color, 1.1f), Theme.shade(color, 0.6f));
            c.bloom(x + w / 2f, y + h - fh, 5, Theme.fade(color, 0.7f));
        }
        for (int i = 1; i < 10; i++) c.rect(x, y + h * i / 10f, i % 5 == 0 ? w : w / 2f, 0.5f, 0x60000000);
        c.centered(font, label, x + w / 2f, y + h + 3, 0.42f, 0xFF4F716E);
    }
}
