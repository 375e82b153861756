/*
 * Draws the mutagen chamber panel each frame from the menu's synced values. Three smoothed values
 * kept across frames (reagent level, treatment progress and agitation heat) move toward their
 * targets by dt, and the drawing reads those instead of the raw numbers. The frame draws the glass
 * vessel with a wavy liquid surface and burners, bubbles clipped to the liquid, the first input
 * seed bobbing in the reagent, a level scale and a hazard strip. It then draws a progress ring
 * with the seconds left, flowing conduits and an outcome-odds bar built from the config chances.
 * Bubbles use the inherited fx particle system.
 */
package com.ixnorio.client.screen;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.MutagenChamberBlockEntity;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.client.ui.UiParticles;
import com.ixnorio.menu.MutagenChamberMenu;
import com.ixnorio.util.Texts;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The mutagen chamber: a glass reagent vessel you can watch, with a
 * treatment-progress ring and an outcome-odds bar.
 */
public class MutagenChamberScreen extends CultivarContainerScreen<MutagenChamberMenu> {

    /** The reagent vessel's interior, in panel coordinates. */
    private static final int VESSEL_X = 96;
    private static final int VESSEL_Y = 22;
    private static final int VESSEL_W = 42;
    private static final int VESSEL_H = 74;

    /** Reagent level, as a fraction of 8 vial uses. */
    private final Anim.Smooth level = new Anim.Smooth(4.0F);
    private final Anim.Smooth progress = new Anim.Smooth(10.0F);
    /** Agitation eases on and off rather than snapping at the edges of a bath. */
    private final Anim.Smooth heat = new Anim.Smooth(2.0F).from(0.0F);

    public MutagenChamberScreen(MutagenChamberMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, MutagenChamberMenu.WIDTH, MutagenChamberMenu.HEIGHT);
    }

    @Override protected int accent() { return 0xFFB86BFF; }

    @Override protected Icons.@Nullable Icon headerIcon() { return Icons.Icon.FLASK; }

    /**
     * Reads the raw menu progress, so this turns off as soon as the synced progress drops to zero.
     */
    @Override protected boolean working() { return menu.progress() > 0F; }

    @Override
    protected Icons.@Nullable Icon slotHint(Slot slot) {
        // The vial check runs first, so the vial slot shows the flask even if its index is below
        // 4. Other indices below 4 get the seed hint, and every higher index gets none.
        int i = slot.getContainerSlot();
        if (i == MutagenChamberBlockEntity.SLOT_VIAL) return Icons.Icon.FLASK;
        return i < 4 ? Icons.Icon.SEED : null;
    }

    /** First treatable seed in the chamber, if any. */
    private ItemStack treating() {
        // Scans the four input slots from FIRST_INPUT in order and returns the first non-empty
        // stack, or EMPTY when all four are empty.
        for (int i = 0; i < 4; i++) {
            ItemStack stack = menu.getSlot(MutagenChamberBlockEntity.FIRST_INPUT + i).getItem();
            if (!stack.isEmpty()) return stack;
        }
        return ItemStack.EMPTY;
    }

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        // Effects keyed on active follow the raw progress, while the ring follows the smoothed p.
        boolean active = menu.progress() > 0F;
        // The target is uses over USES_PER_VIAL: with 8 uses per vial, 4 remaining uses aim the
        // level at 0.5.
        float lvl = level.update(menu.vialUses() / (float) MutagenChamberBlockEntity.USES_PER_VIAL, dt);
        float p = progress.update(menu.progress(), dt);
        // Heat aims at 1 while treating and 0 otherwise, so the waves, glow and burners ease in
        // and out.
        float h = heat.update(active ? 1F : 0F, dt);

        // -- the reagent vessel: a clear column with lit contents --
        float vx = leftPos + VESSEL_X, vy = topPos + VESSEL_Y;
        float vw = VESSEL_W, vh = VESSEL_H;

        // Glass shell.
        c.round(vx - 2, vy - 2, vw + 4, vh + 4, 6F, 0xFF0A1216);
        c.round(vx, vy, vw, vh, 5F, 0xFF0E1A20);

        // The reagent. The surface rides on traveling sines instead of a flat
        // fill line, so the level always reads as liquid rather than paint.
        float fill = (vh - 12F) * lvl;
        float surface = vy + vh - 6F - fill;
        int deep = Theme.shade(0xFFB86BFF, 0.35F);
        int bright = Theme.shade(0xFFB86BFF, 0.95F);
        // Near-empty levels skip the liquid and glow entirely.
        if (lvl > 0.01F) {
            int cols = 14;
            for (int i = 0; i < cols; i++) {
                // The 14 columns split the 38 px interior. Each column's right edge uses the same
                // sine sample as the next column's left edge, so the surface stays unbroken.
                float xa = vx + 2F + (vw - 4F) * i / cols;
                float xb = vx + 2F + (vw - 4F) * (i + 1) / cols;
                // Wave amplitude runs from 1.2 px when idle to 2.2 px at full heat.
                float ya = surface + Canvas.sin(time * 3.1F + i * 0.7F) * (1.2F + h);
                float yb = surface + Canvas.sin(time * 3.1F + (i + 1) * 0.7F) * (1.2F + h);
                float bottom = vy + vh - 3F;
                c.quad(xa, ya, Theme.fade(bright, 0.85F), xa, bottom, Theme.fade(deep, 0.95F),
                        xb, bottom, Theme.fade(deep, 0.95F), xb, yb, Theme.fade(bright, 0.85F));
                c.line(xa, ya, xb, yb, 0.8F, Theme.withAlpha(0xF0DCFF, 0.8F));
            }
            // Heat seen through the glass.
            c.bloom(vx + vw / 2F, vy + vh - 8F, 14F + 6F * h,
                    Theme.fade(0xFFB86BFF, 0.25F + 0.35F * h * (0.7F + 0.3F * Anim.pulse(time, 2F))));
        }

        // The burners under the vessel.
        for (int i = 0; i < 5; i++) {
            // Five burners spaced 7.5 px apart across vw - 12 = 30 px, from vx + 6 to vx + 36.
            float cx = vx + 6F + i * (vw - 12F) / 4F;
            c.bloom(cx, vy + vh - 2F, 3F + 2F * h,
                    Theme.fade(0xFFFF7A3A, 0.15F + 0.6F * h * Anim.pulse(time + i * 0.2F, 1.7F)));
        }

        // Bubbles rise only from a charged vessel, multiplying while agitated.
        if (lvl > 0.01F) {
            // The emission rate jumps from 2.5 to 22 while treating. Bubbles spawn along the
            // vessel floor and rise at 6 to 14 px per unit of time.
            fx.emit(active ? 22F : 2.5F, dt, () -> {
                java.util.Random r = fx.random();
                fx.spawn(UiParticles.Kind.BUBBLE,
                        vx + 5F + r.nextFloat() * (vw - 10F), vy + vh - 5F,
                        0F, -6F - r.nextFloat() * 8F,
                        1.4F + r.nextFloat(), 0.8F + r.nextFloat() * 1.4F,
                        Theme.withAlpha(0xE8D0FF, 0.9F));
            });
        }
        // Clip the bubbles to the liquid, inside the glass walls.
        c.scissor((int) vx + 1, (int) Math.max(vy + 1, surface - 2), (int) (vx + vw - 1), (int) (vy + vh - 1));
        fx.draw(c);
        c.endScissor();

        // Flushes the queued shapes before the item is drawn directly through c.g(), so the vessel
        // lies beneath the seed.
        c.flush();

        // The seed under treatment, bobbing in the reagent.
        ItemStack seed = treating();
        if (!seed.isEmpty() && lvl > 0.01F) {
            float bob = Canvas.sin(time * 2.2F) * 2F;
            // The seed sits 4 px under the surface or just above mid-vessel, whichever is lower.
            // In a full vessel (surface vy + 6) it rests at about vy + 33 and moves up and down by
            // ±2 px of bob.
            int ix = (int) (vx + vw / 2F - 8), iy = (int) (Math.max(surface + 4F, vy + vh / 2F - 4F) + bob);
            if (active) {
                c.bloom(ix + 8, iy + 8, 12F, Theme.fade(0xFFB86BFF, 0.35F + 0.25F * Anim.pulse(time, 4F)));
                c.flush();
            }
            c.g().item(seed, ix, iy);
        }

        // Glass highlights and a level scale along the side wall.
        c.rectH(vx + 3, vy + 3, 4, vh - 6, 0x30FFFFFF, 0xFFFFFF);
        c.rect(vx + vw - 6, vy + 6, 1, vh - 12, 0x18FFFFFF);
        // Seven interior ticks, for 1 to 7 uses. Even counts get 6 px marks and odd counts 3 px.
        for (int i = 1; i < 8; i++) {
            // Uses the same formula as the liquid surface, so tick i lines up with the level at i
            // uses.
            float gy = vy + vh - 6F - (vh - 12F) * i / (float) MutagenChamberBlockEntity.USES_PER_VIAL;
            c.rect(vx + vw - 9, gy, i % 2 == 0 ? 6F : 3F, 0.6F, 0x70D8C8F0);
        }

        // Vessel frame + marks.
        c.frame(vx, vy, vw, vh, 0.8F, Theme.fade(0xFFB86BFF, 0.7F));
        Instruments.brackets(c, vx - 3, vy - 3, vw + 6, vh + 6, 5F, 1F, 0xFFB86BFF);

        // A hazard strip under the vessel, scrolling while it works.
        c.stripes(vx - 2, vy + vh + 4, vw + 4, 5F, 8F,
                active ? time * 18F : 0F, Theme.fade(0xFFF2B84A, active ? 0.9F : 0.4F), 0xFF14181A);
        c.text(font, Texts.tr(Texts.LABEL_VIAL, menu.vialUses()), vx - 2, vy + vh + 12,
                0.62F, 0xFF8DB2AD);

        // -- the treatment ring --
        float rx = leftPos + 160, ry = topPos + 46;
        Instruments.ring(c, rx, ry, 11F, 3F, p, 0xFFB86BFF, time);
        c.centered(font, Component.literal(Math.round(p * 100F) + "%"), rx, ry - 3F, 0.62F, 0xFFDCF2EE);
        // Ticks left convert to seconds at 20 ticks per second. For example, p = 0.25 with a
        // 400-tick seed gives 300 / 20 = 15 s.
        int seconds = Math.round((1F - p) * MutagenChamberBlockEntity.TICKS_PER_SEED / 20F);
        c.centered(font, Component.literal(active ? seconds + "s" : "--"), rx, ry + 2F, 0.5F, 0xFF4F716E);

        // The transfer conduits, flowing faster while it works.
        float flow = time * (active ? 20F : 3F);
        int conduit = Theme.fade(0xFFB86BFF, active ? 0.85F : 0.3F);
        c.dashed(leftPos + 52, topPos + 45, vx - 3, topPos + 45, 1F, 3F, 2F, -flow, conduit);
        c.dashed(leftPos + 43, topPos + 92, vx - 3, topPos + 92, 1F, 3F, 2F, -flow, conduit);
        c.dashed(vx + vw + 3, topPos + 45, rx - 15, topPos + 45, 1F, 3F, 2F, -flow, conduit);
        c.dashed(rx + 15, topPos + 45, leftPos + 181, topPos + 45, 1F, 3F, 2F, -flow, conduit);

        // -- outcome odds of the random roll --
        double destroy = Math.min(1.0, CultivarConfig.MUTAGEN_DESTROY_CHANCE.get());
        double mutate = Math.min(1.0 - destroy, CultivarConfig.MUTAGEN_SUCCESS_CHANCE.get());
        double unchanged = Math.max(0.0, 1.0 - destroy - mutate);

        float ox = leftPos + 150, oy = topPos + 80, ow = 72F;
        Instruments.section(c, font, Texts.tr(Texts.UI_OUTCOMES), ox, oy, ow, 0xFFB86BFF);
        float bx = ox, barY = oy + 7F;
        // Segment widths are shares of 72 px, with unchanged taking the remainder: mutate 0.25 and
        // destroy 0.1 give 18, 7.2 and 46.8 px.
        float mw = (float) (ow * mutate), dw = (float) (ow * destroy), uw = ow - mw - dw;
        Instruments.well(c, ox - 1, barY - 1, ow + 2, 6F);
        c.rectV(bx, barY, mw, 4F, 0xFFC77DFF, Theme.shade(0xFFC77DFF, 0.6F));
        c.rectV(bx + mw, barY, uw, 4F, 0xFF6A8A90, 0xFF3F5559);
        c.rectV(bx + mw + uw, barY, dw, 4F, 0xFFF2585A, Theme.shade(0xFFF2585A, 0.6F));
        legend(c, ox, barY + 7F, 0xFFC77DFF, Texts.tr(Texts.UI_MUTATE, pct(mutate)));
        legend(c, ox, barY + 13F, 0xFF6A8A90, Texts.tr(Texts.UI_UNCHANGED, pct(unchanged)));
        legend(c, ox, barY + 19F, 0xFFF2585A, Texts.tr(Texts.UI_DESTROYED, pct(destroy)));
        // The hover box spans the bar and all three legend rows below it.
        if (mouseX >= ox && mouseX < ox + ow && mouseY >= barY - 1F && mouseY < barY + 25F) {
            tooltip(c.g(), List.of(Texts.tr(Texts.UI_OUTCOMES), Texts.tr(Texts.UI_OUTCOME_NOTE)), mouseX, mouseY);
        }

        c.text(font, Texts.tr(Texts.UI_INPUT), leftPos + 15, topPos + 19, 0.62F, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_OUTPUT), leftPos + 181, topPos + 19, 0.62F, 0xFF8DB2AD);
    }

    /**
     * Draws a 3 px colour swatch with scaled text to its right.
     */
    private void legend(Canvas c, float x, float y, int color, Component text) {
        c.rect(x, y + 0.5F, 3F, 3F, color);
        c.text(font, text, x + 5F, y, 0.55F, 0xFF8DB2AD);
    }

    private static String pct(double v) {
        // Rounds to a whole percent with ROOT locale digits, so 0.125 shows as 13%.
        return String.format(java.util.Locale.ROOT, "%d%%", Math.round(v * 100));
    }
}
