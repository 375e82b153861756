/*
 * Draws the processing station panel as a belt feeding two counter-rotating rollers. Smoothed
 * progress and speed are updated from the menu each frame, and the speed is also integrated into a
 * spin angle kept across frames. The output preview and batch size come from the client-side block
 * entity found at the menu's position, so when none is found the panel shows the idle or no-recipe
 * message instead. Below that come a progress bar, the input's grade chip, an oil-boost LED with
 * seconds left, and hover tooltips over the rollers and the oil status.
 */
package com.ixnorio.client.screen;

import com.ixnorio.blockentity.ProcessingStationBlockEntity;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.market.Grade;
import com.ixnorio.menu.ProcessingStationMenu;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.Texts;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The processing station: a belt feeding a turning roller assembly, with a
 * live readout of what will come out.
 */
public class ProcessingStationScreen extends CultivarContainerScreen<ProcessingStationMenu> {

    /**
     * Centre of the roller assembly, in panel coordinates.
     */
    private static final int CX = 109, CY = 54;

    private final Anim.Smooth progress = new Anim.Smooth(10F);
    private final Anim.Smooth speed = new Anim.Smooth(3F).from(0F);
    /**
     * Accumulated roller angle in radians, summed every frame without wrapping.
     */
    private float spin;

    public ProcessingStationScreen(ProcessingStationMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, ProcessingStationMenu.WIDTH, ProcessingStationMenu.HEIGHT);
    }

    @Override protected int accent() { return 0xFFE7A445; }

    @Override protected Icons.@Nullable Icon headerIcon() { return Icons.Icon.SPLIT; }

    @Override protected boolean working() { return menu.progress() > 0F; }

    @Override
    protected Icons.@Nullable Icon slotHint(Slot slot) {
        // Only container slot 0 gets a hint.
        return slot.getContainerSlot() == 0 ? Icons.Icon.SEED : null;
    }

    /**
     * Returns null when there is no client level or the block entity at the menu position is not a
     * station.
     */
    private @Nullable ProcessingStationBlockEntity station() {
        if (minecraft == null || minecraft.level == null) return null;
        return minecraft.level.getBlockEntity(menu.pos()) instanceof ProcessingStationBlockEntity s ? s : null;
    }

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        boolean boosted = menu.boostSeconds() > 0;
        float p = progress.update(menu.progress(), dt);
        // Speed aims at 2 when oiled, 1 when running and 0 when idle, so the rollers spin up and
        // coast down.
        float v = speed.update(menu.progress() > 0F ? (boosted ? 2F : 1F) : 0F, dt);

        // At speed 1 the angle grows by 3 radians per unit of dt, and by 6 when boosted.
        spin += dt * v * 3F;

        float x0 = leftPos, y0 = topPos;
        float cx = x0 + CX, cy = y0 + CY;
        ItemStack input = menu.getSlot(0).getItem();
        ProcessingStationBlockEntity station = station();
        ItemStack preview = station != null ? station.preview() : ItemStack.EMPTY;

        c.text(font, Texts.tr(Texts.UI_PS_INPUT), x0 + 29F, y0 + 38F, 0.62F, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_PS_OUTPUT), x0 + 170F, y0 + 38F, 0.62F, 0xFF8DB2AD);

        // -- the belt: matter flows in on the left, rolled stock out on the right --
        float belt = time * 12F * Math.max(0.15F, v);
        int beltColor = Theme.fade(0xFFE7A445, preview.isEmpty() ? 0.25F : 0.7F);
        // The left segment starts at x0 + 49 and is cx - x0 - 70 wide, so it ends at cx - 21, just
        // outside the 48 px housing. The right segment runs from cx + 22 to x0 + 168.
        c.rect(x0 + 49F, cy + 9F, cx - x0 - 70F, 3F, 0xFF14201F);
        c.dashed(x0 + 50F, cy + 10.5F, cx - 22F, cy + 10.5F, 1.2F, 3F, 2F, -belt, beltColor);
        c.rect(cx + 22F, cy + 9F, x0 + 168F - cx - 22F, 3F, 0xFF14201F);
        c.dashed(cx + 22F, cy + 10.5F, x0 + 168F, cy + 10.5F, 1.2F, 3F, 2F, -belt, beltColor);

        // -- the roller assembly --
        c.shadowRect(cx - 24F, cy - 20F, 48F, 36F, 3F, 0x60000000);
        c.round(cx - 24F, cy - 20F, 48F, 36F, 4F, 0xFF1A2624);
        c.frame(cx - 24F, cy - 20F, 48F, 36F, 0.8F, Theme.fade(0xFFE7A445, 0.45F));
        roller(c, cx - 10F, cy - 3F, spin);
        // Negated angle, so the two rollers turn toward each other.
        roller(c, cx + 10F, cy - 3F, -spin);

        if (p > 0F) {
            c.bloom(cx, cy - 3F, 14F, Theme.fade(boosted ? 0xFF7BE07B : 0xFFE7A445, 0.18F + 0.1F * Anim.pulse(time, 2F)));
            // The feed column squeezing between the rollers while it works.
            float squeeze = 2F + 4F * p;
            c.rectV(cx - 1.2F, cy + 3F, 2.4F, squeeze, Theme.fade(0xFFE7A445, 0.9F), Theme.fade(0xFFE7A445, 0.1F));
        }

        // -- the output preview of the resolved recipe --
        if (!preview.isEmpty()) {
            // Flushes the queued shapes before drawing the item directly, so the item lies above
            // them.
            c.flush();
            c.g().item(preview, (int) cx - 8, (int) y0 + 17);
            c.g().itemDecorations(font, preview, (int) cx - 8, (int) y0 + 17);
            // Station is non-null here, because preview is only non-empty when the block entity
            // was found.
            Component makes = Texts.tr(Texts.UI_PS_MAKES, station.batch(),
                    input.getHoverName(), preview.getCount(), preview.getHoverName());
            // The width limit is divided by the 0.55 text scale to get unscaled pixels. A 200 px
            // panel allows 180 / 0.55 ≈ 327.
            String line = font.plainSubstrByWidth(makes.getString(), (int) ((imageWidth - 20) / 0.55F));
            c.centered(font, Component.literal(line), cx, y0 + 80F, 0.55F, 0xFFDCF2EE);
            // The 16×16 area of the preview item.
            if (mouseX >= cx - 8 && mouseX < cx + 8 && mouseY >= y0 + 17F && mouseY < y0 + 33F) {
                c.g().setTooltipForNextFrame(font, preview, mouseX, mouseY);
            }
        } else {
            // No input shows the idle message in grey, and an input without a recipe shows the
            // no-recipe message in pulsing red.
            c.centered(font,
                    Texts.tr(input.isEmpty() ? Texts.UI_PS_IDLE : Texts.UI_PS_NO_RECIPE),
                    cx, y0 + 80F, 0.55F,
                    Theme.fade(input.isEmpty() ? 0xFF4F716E : 0xFFF2585A, 0.7F + 0.3F * Anim.pulse(time, 0.5F)));
        }

        Instruments.bar(c, x0 + 30F, y0 + 88F, imageWidth - 60, 4F, p, boosted ? 0xFF7BE07B : 0xFFE7A445, time);

        // -- grade + status --
        Grade grade = input.get(ModDataComponents.GRADE.get());
        float gy = y0 + 96F;
        if (grade != null) {
            Instruments.chip(c, font, Texts.tr(Texts.UI_PS_GRADE_KEPT, Texts.tr(grade.translationKey())),
                    x0 + 30F, gy, grade.color(), grade == Grade.PRIME);
        } else if (!input.isEmpty()) {
            Instruments.chip(c, font, Texts.tr(Texts.UI_PS_UNGRADED), x0 + 30F, gy, 0xFF4F716E, false);
        }

        Instruments.led(c, x0 + imageWidth - 80F, gy + 3F, 0xFF7BE07B, boosted, time);
        c.text(font, boosted ? Texts.tr(Texts.UI_PS_OILED, menu.boostSeconds()) : Texts.tr(Texts.UI_PS_NOT_OILED),
                x0 + imageWidth - 75F, gy + 1F, 0.55F, boosted ? 0xFF7BE07B : 0xFF4F716E);

        // Same 48×36 box as the drawn housing.
        if (mouseX >= cx - 24 && mouseX < cx + 24 && mouseY >= cy - 20 && mouseY < cy + 16) {
            tooltip(c.g(),
                    List.of(Texts.tr(Texts.SCREEN_PROCESSING), Texts.tr(Texts.UI_PS_HELP_1),
                            Texts.tr(Texts.UI_PS_HELP_2), Texts.tr(Texts.UI_PS_HELP_3)),
                    mouseX, mouseY);
        }
        if (mouseX >= x0 + imageWidth - 82 && mouseX < x0 + imageWidth - 8 && mouseY >= gy && mouseY < gy + 8F) {
            tooltip(c.g(), List.of(Texts.tr(Texts.UI_PS_OIL_HELP)), mouseX, mouseY);
        }
    }

    /** One roller: an axle hub with a turning gear face. */
    private static void roller(Canvas c, float x, float y, float angle) {
        c.disc(x, y, 9F, 0xFF3A4A46, 0xFF22302D);
        c.ring(x, y, 9F, 1F, 0xFF52645F);
        // Six spokes at 60° steps and twelve rim teeth at 30° steps, all offset by the current
        // angle.
        for (int i = 0; i < 6; i++) {
            float a = angle + i * (float) Math.PI / 3F;
            c.line(x, y, x + Canvas.cos(a) * 8F, y + Canvas.sin(a) * 8F, 0.9F, 0xFF607570);
        }
        for (int i = 0; i < 12; i++) {
            float a = angle + i * (float) Math.PI / 6F;
            c.disc(x + Canvas.cos(a) * 9.4F, y + Canvas.sin(a) * 9.4F, 0.9F, 0xFF6E827C, 0xFF6E827C);
        }
        c.disc(x, y, 2.2F, 0xFFE7A445, Theme.fade(0xFFE7A445, 0.5F));
    }
}
