/*
 * Draws the genome lab panel each frame from the menu's three slots (sample, paper, output card)
 * and its progress value. The slot contents are reduced to one of four states, which choose the
 * status text, whether the beam and particles run, and whether the viewport shows a helix or, for
 * a blight sample, a ring assay. The smoothed progress, spin and accumulated phase are fields, so
 * their values carry over from frame to frame. A row of gene cells reveals allele codes from left
 * to right as progress passes each gene's share, and decoded cells show tooltips on hover.
 */
package com.ixnorio.client.screen;

import com.ixnorio.CultivarConfig;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.GenomeArt;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.client.ui.UiParticles;
import com.ixnorio.component.CardData;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.menu.GenomeLabMenu;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Genome lab screen. Strain samples show an assay animation instead of being
 * decoded; other samples are sequenced gene by gene, with decoded codons
 * appearing as the beam passes.
 */
public class GenomeLabScreen extends CultivarContainerScreen<GenomeLabMenu> {

    /**
     * Viewport offset from the panel origin and its size; all viewport drawing, the gene row and
     * the readout below are placed from these.
     */
    private static final int VX = 38, VY = 22, VW = 156, VH = 70;

    private final Anim.Smooth progress = new Anim.Smooth(10.0F);
    /**
     * Spin starts from 0.4 instead of the default start value; its eased output sets how fast
     * phase advances.
     */
    private final Anim.Smooth spin = new Anim.Smooth(3.0F).from(0.4F);
    /**
     * Accumulates dt times the current spin and is never reset; the helix animates from it.
     */
    private float phase;

    public GenomeLabScreen(GenomeLabMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, GenomeLabMenu.WIDTH, GenomeLabMenu.HEIGHT);
    }

    @Override
    protected int accent() {
        return 0xFF3FE0C8;
    }

    @Override
    protected Icons.@Nullable Icon headerIcon() {
        return Icons.Icon.HELIX;
    }

    @Override
    protected boolean working() {
        return menu.progress() > 0.0F;
    }

    @Override
    protected Icons.@Nullable Icon slotHint(Slot slot) {
        // Container indices 0, 1 and 2 are the sample, paper and output slots; any other slot gets
        // no hint.
        return switch (slot.getContainerSlot()) {
            case 0 -> Icons.Icon.SEED;
            case 1 -> Icons.Icon.PAPER;
            case 2 -> Icons.Icon.HELIX;
            default -> null;
        };
    }

    private Catalog catalog() {
        // Falls back to default catalog data when there is no client level to read registries
        // from.
        return minecraft != null && minecraft.level != null
                ? Catalog.get(minecraft.level.registryAccess()) : Catalog.defaults();
    }

    private enum State {INSERT, PAPER, COLLECT, SEQUENCING}

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        Catalog catalog = catalog();
        ItemStack sample = menu.getSlot(0).getItem();
        ItemStack paper = menu.getSlot(1).getItem();
        ItemStack output = menu.getSlot(2).getItem();
        CardData card = output.get(ModDataComponents.CARD.get());
        boolean strainSample = sample.is(ModItems.BLIGHT_SAMPLE.get());

        State state;
        // The order matters: a missing sample wins over missing paper, and a filled output means
        // COLLECT even when both inputs are present.
        if (sample.isEmpty()) state = State.INSERT;
        else if (paper.isEmpty()) state = State.PAPER;
        else if (!output.isEmpty()) state = State.COLLECT;
        else state = State.SEQUENCING;

        // The target drops to zero outside SEQUENCING, so the shown progress eases back down
        // instead of jumping.
        float p = progress.update(state == State.SEQUENCING ? menu.progress() : 0.0F, dt);
        boolean active = state == State.SEQUENCING;
        phase += dt * spin.update(active ? 2.6F : 0.5F, dt);

        Genome genome;
        float reveal;
        // A finished card with a genome is shown fully revealed once the sample is taken out or
        // while it waits to be collected; otherwise the sample's genome, which may be null, is
        // revealed by progress.
        if (card != null && card.genome().isPresent() && sample.isEmpty()) {
            genome = card.genome().get();
            reveal = 1.0F;
        } else if (state == State.COLLECT && card != null && card.genome().isPresent()) {
            genome = card.genome().get();
            reveal = 1.0F;
        } else {
            genome = sample.get(ModDataComponents.GENOME.get());
            reveal = active ? p : 0.0F;
        }

        float x0 = leftPos + VX, y0 = topPos + VY;
        Instruments.well(c, x0, y0, VW, VH);
        // Clips to the inside of the 1 px well border, so the grid, particles and scanlines stay
        // in the viewport.
        c.scissor((int) x0 + 1, (int) y0 + 1,
                (int) (x0 + VW - 1), (int) (y0 + VH - 1));
        // Vertical grid lines every 12 px from 6 px in: 6, 18, … 150, which gives 13 lines across
        // the 156 px viewport.
        for (float gx = x0 + 6; gx < x0 + VW; gx += 12) {
            c.rect(gx, y0, 0.5F, VH, 0x0F3FE0C8);
        }
        c.rect(x0, y0 + VH / 2.0F, VW, 0.5F, 0x183FE0C8);

        float cy = y0 + VH / 2.0F - 5.0F;
        if (strainSample && state != State.INSERT) {
            drawAssay(c, x0 + VW / 2.0F, cy, active ? p : 0.0F);
        } else {
            GenomeArt.helix(c, x0 + 6, x0 + VW - 6, cy, 15.0F, phase,
                    genome, catalog, reveal, active, 0xFF3FE0C8, time);
        }

        if (active) {
            // The beam moves across the helix span, from 6 px to VW - 6 px; at p = 0.5 it sits at
            // x0 + 78.
            float bx = x0 + 6 + (VW - 12) * p;
            c.glow(true);
            // A 14 px gradient that fades in from clear toward the beam, so the glow trails behind
            // it.
            c.rectH(bx - 14, y0 + 2, 14, VH - 4, Theme.withAlpha(0x3FE0C8, 0.0F),
                    Theme.withAlpha(0x3FE0C8, 0.28F));
            c.rect(bx - 0.6F, y0 + 2, 1.2F, VH - 4, Theme.withAlpha(0xFFFFFF, 0.85F));
            c.glow(false);
            // Each particle starts within about 1.5 px across and 17 px up or down of the beam
            // centre.
            fx.emit(18.0F, dt, () -> {
                Random r = fx.random();
                fx.spawn(UiParticles.Kind.GLINT,
                        bx + (r.nextFloat() - 0.5F) * 3, cy + (r.nextFloat() - 0.5F) * 34,
                        -8 - r.nextFloat() * 10, (r.nextFloat() - 0.5F) * 6,
                        0.5F + r.nextFloat() * 0.4F, 1.6F, 0xFF3FE0C8);
            });
        }
        fx.draw(c);
        Instruments.scanlines(c, x0, y0, VW, VH, time * 1.7F);
        // Clipping ends before the brackets, which sit 1 px outside the well and would otherwise
        // be cut off.
        c.endScissor();
        Instruments.brackets(c, x0 - 1.0F, y0 - 1.0F, VW + 2.0F, VH + 2.0F, 6.0F, 1.0F,
                Theme.fade(0xFF3FE0C8, 0.9F));

        // status
        Component status = switch (state) {
            case INSERT -> Texts.tr(Texts.UI_LAB_INSERT);
            case PAPER -> Texts.tr(Texts.UI_LAB_PAPER);
            case COLLECT -> Texts.tr(Texts.UI_LAB_COMPLETE);
            case SEQUENCING -> Texts.tr(strainSample ? Texts.UI_LAB_ASSAY : Texts.UI_LAB_SEQUENCING);
        };
        int statusColor = switch (state) {
            case INSERT -> Theme.fade(0xFF8DB2AD, 0.55F + 0.45F * Anim.pulse(time, 0.8F));
            case PAPER -> 0xFFF2B84A;
            case COLLECT -> 0xFF5CE08A;
            case SEQUENCING -> 0xFF3FE0C8;
        };
        c.text(font, status, x0 + 4, y0 + 3, 0.62F, statusColor);
        if (active) {
            // %3d pads to three characters, so p = 0.456 shows " 46%" and the label keeps its
            // width.
            c.right(font, Component.literal(String.format(Locale.ROOT, "%3d%%", Math.round(p * 100))),
                    x0 + VW - 4, y0 + 3, 0.62F, 0xFF3FE0C8);
        }

        // gene sequencing row along the bottom of the viewport
        float ry = y0 + VH - 15;
        // The inner width of 148 px is split evenly across the genes; with four genes each cell
        // would be 37 px wide.
        float cw = (VW - 8.0F) / Gene.COUNT;
        for (Gene gene : Gene.VALUES) {
            float gx = x0 + 4 + gene.ordinal() * cw;
            // Gene i is decoded once reveal reaches (i + 1) / COUNT; with four genes the first
            // opens at 0.25 and the last at 1.0. Strain samples never decode.
            boolean decoded = genome != null && reveal >= (gene.ordinal() + 1.0F) / Gene.COUNT
                    && !strainSample;
            c.rect(gx + 0.5F, ry, cw - 1.0F, 12.0F,
                    decoded ? 0x30000000 : 0x18000000);
            int geneColor = catalog.gene(gene).color() | 0xFF000000;
            c.rect(gx + 0.5F, ry, cw - 1.0F, 0.8F, Theme.fade(geneColor, decoded ? 0.9F : 0.3F));
            c.centered(font, Component.literal(gene.shortCode().toUpperCase(Locale.ROOT)),
                    gx + cw / 2.0F, ry + 1.5F, 0.5F, decoded ? 0xFF8DB2AD : 0xFF4F716E);
            // Decoded cells show both alleles in hex. While active, undecoded cells show digits
            // hashed from a time step (14 per time unit) and the gene ordinal, so they flicker.
            // Idle cells show "-/-".
            String code = decoded
                    ? Integer.toHexString(genome.first(gene)).toUpperCase(Locale.ROOT) +
                    "/" + Integer.toHexString(genome.second(gene)).toUpperCase(Locale.ROOT)
                    : (active ? Integer.toHexString((int) (Anim.hash((int) (time * 14) + gene.ordinal() * 17) * 16)).toUpperCase(Locale.ROOT)
                    + "/" + Integer.toHexString((int) (Anim.hash((int) (time * 14) + gene.ordinal() * 31 + 3) * 16)).toUpperCase(Locale.ROOT)
                    : "-/-");
            c.centered(font, Component.literal(code), gx + cw / 2.0F, ry + 6.5F, 0.6F,
                    decoded ? geneColor : Theme.fade(0xFF3FE0C8, 0.35F));

            // Tooltips only appear over decoded cells, which keeps genome non-null on this path.
            if (decoded && mouseX >= gx && mouseX < gx + cw && mouseY >= ry && mouseY < ry + 12) {
                AlleleTable table = catalog.table();
                tooltip(c.g(), List.of(GeneText.gene(gene),
                        GeneText.allele(table.get(gene, genome.first(gene))),
                        GeneText.allele(table.get(gene, genome.second(gene)))), mouseX, mouseY);
            }
        }

        // readout
        float by = y0 + VH + 6;
        Instruments.bar(c, x0, by, VW, 4.0F, p, 0xFF3FE0C8, time);
        int total = CultivarConfig.LAB_ANALYZE_TICKS.get();
        // The tick count is divided by 20 ticks per second; with 200 ticks and p = 0.25 the ETA is
        // 7.5 s. When idle the full duration is shown.
        float seconds = active ? (1.0F - p) * total / 20.0F : total / 20.0F;
        c.text(font, Texts.tr(Texts.UI_ETA, String.format(Locale.ROOT, "%.1f", seconds)), x0, by + 7, 0.62F, 0xFF8DB2AD);
        c.right(font, Texts.tr(Texts.UI_PAPER_COST), x0 + VW, by + 7, 0.62F, 0xFF4F716E);

        // The dash offset grows with time, and it grows faster while active, so the dashes appear
        // to flow along the links.
        float flow = time * (active ? 22.0F : 4.0F);
        int flowColor = Theme.fade(0xFF3FE0C8, active ? 0.8F : 0.3F);
        // Anchor points for the dashed links: sample slot to viewport, paper slot down into the
        // bottom of the viewport, and viewport to the output card.
        float sx = leftPos + 14 + 17, sy = topPos + 42 + 8;
        float paperY = topPos + 82 + 8;
        c.dashed(sx + 1, sy, x0 - 1, sy, 1.0F, 3.0F, 2.0F, -flow, flowColor);
        c.dashed(sx + 1, paperY, x0 + 10, paperY, 1.0F, 3.0F, 2.0F, -flow, Theme.fade(flowColor, 0.7F));
        c.dashed(x0 + 10, paperY, x0 + 10, y0 + VH + 1, 1.0F, 3.0F, 2.0F, -flow, Theme.fade(flowColor, 0.7F));
        c.dashed(x0 + VW + 1, topPos + 62 + 8, leftPos + 202 - 2, topPos + 62 + 8, 1.0F, 3.0F, 2.0F, -flow, flowColor);

        c.text(font, Texts.tr(Texts.LABEL_SAMPLE), leftPos + 13, topPos + 32, 0.62F, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.LABEL_PAPER), leftPos + 13, topPos + 72, 0.62F, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.LABEL_CARD), leftPos + 201, topPos + 52, 0.62F, 0xFF8DB2AD);
    }

    /**
     * Three rings of radius 8, 15 and 22 px carry 6, 10 and 14 points. As p rises, the rotation
     * slows through the (1.2 - p) factor and the jitter shrinks to zero at p = 1.
     */
    private void drawAssay(Canvas c, float cx, float cy, float p) {
        for (int ring = 0; ring < 3; ring++) {
            float r = 8 + ring * 7;
            c.ring(cx, cy, r, 0.6F, Theme.fade(0xFFE0703F, 0.25F + 0.1F * ring));
            int points = 6 + ring * 4;
            for (int i = 0; i < points; i++) {
                // Outer rings turn more slowly: the factors are 0.6, 0.4 and 0.2 for rings 0, 1
                // and 2.
                float a = (float) (Math.PI * 2.0 * i / points)
                        + time * (0.6F - ring * 0.2F) * (1.2F - p);
                // The hash seed changes ten times per time unit, so points jump between offsets
                // instead of drifting smoothly.
                float jitter = (1.0F - p) * 2.5F * (Anim.hash(i * 7 + ring * 131 + (int) (time * 10)) - 0.5F);
                float px = cx + Canvas.cos(a) * (r + jitter);
                float py = cy + Canvas.sin(a) * (r + jitter);
                c.bloom(px, py, 2.6F, Theme.fade(0xFFE0703F, 0.6F));
                c.rect(px - 0.5F, py - 0.5F, 1.0F, 1.0F, 0xFFE0703F);
            }
        }
        // A pulsing core glow between 6 px and 10 px in radius, assuming the pulse value runs from
        // 0 to 1.
        c.bloom(cx, cy, 6.0F + 4.0F * Anim.pulse(time, 1.0F), Theme.fade(0xFFE0703F, 0.5F));
    }
}
