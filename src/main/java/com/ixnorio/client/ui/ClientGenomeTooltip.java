/*
 * Renders a genome tooltip as a barcode strip above a row of per-gene quality bars and short gene
 * labels, laid out in fixed 13-pixel columns, one per gene. extractImage takes the catalog from
 * the client level's registries when a level is loaded and from Catalog.defaults() otherwise,
 * resolves the phenotype from the tooltip's genome, queues all shapes on one Canvas and calls
 * flush once at the end.
 */
package com.ixnorio.client.ui;

import com.ixnorio.component.GenomeTooltip;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Phenotype;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/** Draws a genome barcode with per-gene quality bars inside an item tooltip. */
public final class ClientGenomeTooltip implements ClientTooltipComponent {
    private static final int CELL = 13;
    private final GenomeTooltip tooltip;

    public ClientGenomeTooltip(GenomeTooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public int getHeight(Font font) {
        // The fixed height has to cover everything drawn below y: the barcode backing from y+2 to
        // y+16, the quality bar at y+17 and the labels centred at y+20.
        return 28;
    }

    @Override
    public int getWidth(Font font) {
        // The width grows with the gene count, so each gene gets exactly one CELL-wide column,
        // matching the column arithmetic in extractImage.
        return CELL * Gene.COUNT;
    }

    @Override
    public void extractImage(Font font, int x, int y, int w, int h, GuiGraphicsExtractor g) {
        ClientLevel level = Minecraft.getInstance().level;
        Catalog catalog = level != null ? Catalog.get(level.registryAccess()) : Catalog.defaults();
        Canvas c = new Canvas(g);

        float bw = CELL * Gene.COUNT;
        c.rect(x, y + 2, bw, 14, 0xFF071014);
        // The barcode is inset half a pixel and drawn one pixel narrower than the dark backing
        // rect, so the backing shows as a thin border around it.
        GenomeArt.barcode(c, x + 0.5f, y + 2.5f, bw - 1, 13, tooltip.genome(), catalog);

        Phenotype phenotype = Phenotype.resolve(tooltip.genome(), catalog.table());
        for (Gene gene : Gene.VALUES) {
            float gx = x + gene.ordinal() * CELL;
            // quality bar
            float fav = catalog.gene(gene).favourability(phenotype.get(gene));
            // The bar length scales with favourability inside the cell minus a one-pixel margin on
            // each side: fav 0.5 gives (13 - 2) * 0.5 = 5.5 px.
            c.rect(gx + 1, y + 17, (CELL - 2) * fav, 1.2f, Theme.quality(fav));
            c.centered(font, Component.literal(gene.shortCode().toUpperCase(Locale.ROOT)),
                    gx + CELL / 2f, y + 20, 0.5f, 0xFF000000 | catalog.gene(gene).color());
        }
        c.flush();
    }
}
