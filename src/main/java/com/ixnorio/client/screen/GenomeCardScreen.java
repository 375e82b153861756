/*
 * Draws the reading panel for a genome card and handles clicks on it. Each frame,
 * extractPanelContents picks a view from the card data. A card with a strain gets the strain
 * report. A card with no genome gets a hint. Otherwise it gets a header, a tab strip and the
 * active tab's body: genotype rows, a favourability radar with stats, or a single-gene Punnett
 * square with offspring odds. The current tab and the gene chosen for the cross are fields shared
 * by drawing and mouseClicked. mouseClicked repeats the tab and gene-row hit boxes used in
 * drawing, so both places must change together. Timestamps taken on each switch drive the entry
 * animations.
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
import com.ixnorio.data.BlightStrain;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.GeneDefinition;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.genetics.PunnettSimulator;
import com.ixnorio.menu.GenomeCardMenu;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The genome card's reading view. A card holding a strain shows the strain report; a card holding a
 * genome shows three tabs: the genotype, the phenotype profile, and the predicted offspring of a cross
 * with the partner card held in the other hand (or with itself).
 */
public class GenomeCardScreen extends CultivarContainerScreen<GenomeCardMenu> {
    /**
     * Passed to the superclass as the panel size together with H. Layouts place the tabs from the
     * right edge (leftPos + W), centre the blank-card hint at W / 2, and put footers 9 px above
     * topPos + H.
     */
    private static final int W = 344;
    private static final int H = 216;
    /**
     * Width of each tab slot. Drawn tabs and their hit boxes are TAB_W - 2 wide, which leaves a 2
     * px gap. The strip starts at leftPos + 344 - 8 - 156 = leftPos + 180.
     */
    private static final int TAB_W = 52;
    /**
     * Vertical offset from topPos where every tab body begins. The divider under the tab strip
     * sits 4 px above it.
     */
    private static final int TOP = 40;

    private enum Tab { GENOTYPE, PROFILE, CROSS }

    private Tab tab = Tab.GENOTYPE;
    /**
     * Millisecond timestamp of the last tab switch. tabAge turns it into seconds, and the
     * slide-in, row stagger and chart growth all read that value.
     */
    private long tabSince = Util.getMillis();
    /**
     * Gene shown in the cross tab. It stays null until the first frame that has a genome, which
     * then picks a default. After that, only a click on a gene row changes it.
     */
    private Gene selected;
    /**
     * Reset whenever the selected gene changes. cross() eases its Punnett cells and distribution
     * bars in over 350 ms from this time.
     */
    private long selectedSince = Util.getMillis();

    public GenomeCardScreen(GenomeCardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, W, H);
    }

    @Override
    protected int accent() {
        // Orange accent for strain cards; gold for genome cards and blank cards.
        return menu.card().strain().isPresent() ? 0xFFE0703F : 0xFFE9D27A;
    }

    @Override
    protected Icons.@Nullable Icon headerIcon() {
        return Icons.Icon.HELIX;
    }

    @Override
    protected boolean working() {
        return true;
    }

    private Catalog catalog() {
        // Uses the default catalog when no client or level is loaded, so the screen can still draw
        // without the world's registries.
        return minecraft != null && minecraft.level != null
                ? Catalog.get(minecraft.level.registryAccess())
                : Catalog.defaults();
    }

    private float tabAge() {
        // Elapsed seconds since the last tab switch; 150 ms gives 0.15. Callers divide it by a
        // duration, such as 0.30 s for the tab slide.
        return (Util.getMillis() - tabSince) / 1000.0F;
    }

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        CardData card = menu.card();
        Catalog catalog = catalog();

        // The strain is checked first, so a card that carries both a strain and a genome shows
        // only the strain report.
        if (card.strain().isPresent()) {
            strainReport(c, catalog, card.strain().get(), mouseX, mouseY);
            return;
        }
        if (card.genome().isEmpty()) {
            c.centered(font, Texts.tr(Texts.TIP_BLANK_CARD), leftPos + W / 2.0f, topPos + H / 2.0f, 0xFF8DB2AD);
            return;
        }

        Genome genome = card.genome().get();
        AlleleTable table = catalog.table();
        Phenotype phenotype = Phenotype.resolve(genome, table);
        // The default is chosen lazily here because the genome is only known while drawing.
        // Because of the null check, the choice happens once per screen.
        if (selected == null) {
            selected = Gene.YIELD;
            // Picks the first gene that is not homozygous. For example, if the first two genes are
            // homozygous and the third is not, the third is chosen. If every gene is homozygous,
            // YIELD is kept.
            for (Gene gene : Gene.VALUES) {
                if (!genome.isHomozygous(gene)) { selected = gene; break; }
            }
        }

        header(c, card, genome, phenotype, catalog);
        tabs(c, mouseX, mouseY);
        // The tab body fades in with alpha k and slides left from a 10 px offset to 0 over about
        // 0.3 s. At k = 0.5 it sits 5 px right at half alpha.
        float k = Anim.easeOutCubic(tabAge() / 0.30f);
        c.alpha(k);
        c.g().pose().pushMatrix();
        c.g().pose().translate((1 - k) * 10, 0);
        switch (tab) {
            case GENOTYPE -> genotype(c, catalog, genome, phenotype, mouseX, mouseY);
            case PROFILE -> profile(c, catalog, genome, phenotype, mouseX, mouseY);
            case CROSS -> cross(c, catalog, card, genome, mouseX, mouseY);
        }
        // The flush comes before popMatrix so that queued geometry is emitted while the slide
        // translation still applies. Alpha is reset afterwards so that later drawing is not faded.
        c.flush();
        c.g().pose().popMatrix();
        c.alpha(1);
    }

    private void header(Canvas c, CardData card, Genome genome, Phenotype phenotype, Catalog catalog) {
        float x = leftPos + 8;
        float y = topPos + 20;
        // The species comes from the card's optional species; a card without one shows the UNKNOWN
        // text.
        Component species = card.species().map(GeneText::species).orElse(Texts.tr(Texts.UNKNOWN));
        c.glowText(font, species, x, y, 0xFFDCF2EE, 0xFFE9D27A);
        // The lineage label starts 6 px after the measured width of the species name, so it
        // follows names of any length.
        float sx = x + font.width(species) + 6;
        c.text(font, Texts.tr(Texts.TIP_LINEAGE, card.lineage()), sx, y + 1.5f, 0.7f, 0xFF8DB2AD);

        // A true-breeding genome gets a green, lit chip; a segregating one gets an amber, unlit
        // chip.
        boolean pure = genome.isTrueBreeding();
        Instruments.chip(c, font, pure ? Texts.tr(Texts.LABEL_TRUE_BREEDING) : Texts.tr(Texts.LABEL_SEGREGATING),
                x, y + 10, pure ? 0xFF5CE08A : 0xFFF2B84A, pure);
        // Locale.ROOT keeps the uppercase hex independent of the user's locale rules.
        c.text(font, Component.literal(genome.toHex().toUpperCase(Locale.ROOT)),
                x + 62, y + 11.5f, 0.5f, 0xFF4F716E);
    }

    private void tabs(Canvas c, int mouseX, int mouseY) {
        // Tabs are laid out left to right in enum order. mouseClicked uses this same x, y and
        // TAB_W to hit-test them.
        float x = leftPos + W - 8 - TAB_W * 3;
        float y = topPos + 20;
        Tab[] all = Tab.values();
        for (int i = 0; i < all.length; i++) {
            float tx = x + i * TAB_W;
            boolean active = all[i] == tab;
            // The hover box is TAB_W - 2 wide, matching the drawn tab, so the 2 px gap between
            // tabs never counts as a hover.
            boolean hover = mouseX >= tx && mouseX < tx + TAB_W - 2 && mouseY >= y && mouseY < y + 14;
            int col = active ? 0xFFE9D27A : hover ? 0xFFDCF2EE : 0xFF4F716E;
            c.round(tx, y, TAB_W - 2, 14, 2, active ? Theme.fade(0xFFE9D27A, 0.18f) : hover ? 0x18FFFFFF : 0x0CFFFFFF);
            if (active) {
                c.rect(tx + 2, y + 13, TAB_W - 6, 1.2f, 0xFFE9D27A);
                c.bloom(tx + TAB_W / 2.0f - 1, y + 13.5f, 10, Theme.fade(0xFFE9D27A, 0.35f));
            }
            c.centered(font, Texts.tr(switch (all[i]) {
                case GENOTYPE -> Texts.UI_TAB_GENOTYPE;
                case PROFILE -> Texts.UI_TAB_PROFILE;
                case CROSS -> Texts.UI_TAB_CROSS;
            }), tx + TAB_W / 2.0f - 1, y + 4.5f, 0.65f, col);
        }
        // A horizontal gradient divider runs across the panel just above where the tab bodies
        // start.
        c.rectH(leftPos + 6, topPos + TOP - 4, W - 12, 0.6f,
                Theme.fade(0xFFE9D27A, 0.05f), Theme.fade(0xFFE9D27A, 0.5f));
    }

    // --- genotype tab -------------------------------------------------------------------------------------------

    private void genotype(Canvas c, Catalog catalog, Genome genome, Phenotype phenotype, int mouseX, int mouseY) {
        AlleleTable table = catalog.table();
        float x = leftPos + 8;
        float colGene = x;
        // Column offsets from x: gene names at 0, allele A at 74, allele B at 172, and the value
        // with its bar at 262.
        float colA = x + 74;
        float colB = x + 172;
        float colV = x + 262;
        float hy = topPos + TOP;
        c.text(font, Texts.tr(Texts.LABEL_GENE), colGene, hy, 0.55f, 0xFF4F716E);
        c.text(font, Texts.tr(Texts.LABEL_ALLELE_A), colA, hy, 0.55f, 0xFF4F716E);
        c.text(font, Texts.tr(Texts.LABEL_ALLELE_B), colB, hy, 0.55f, 0xFF4F716E);
        c.text(font, Texts.tr(Texts.LABEL_VALUE), colV, hy, 0.55f, 0xFF4F716E);

        float age = tabAge();
        for (Gene gene : Gene.VALUES) {
            // Rows start 0.035 s apart by ordinal and settle over 0.35 s. For example, the row
            // with ordinal 4 begins moving at 0.14 s. Until rowK reaches 1 the row sits up to 6 px
            // below its resting place.
            float rowK = Anim.easeOutBack((age - gene.ordinal() * 0.035f) / 0.35f);
            float y = topPos + TOP + 8 + gene.ordinal() * 20 + (1 - rowK) * 6;
            // Row alpha ramps from 0 to 1 over 0.20 s after the same staggered start, clamped so
            // it never leaves that range.
            float rowAlpha = Anim.clamp01((age - gene.ordinal() * 0.035f) / 0.20f);
            // The current alpha already holds the tab fade. Multiplying it, then restoring it at
            // the end of the row, keeps both fades in effect and stops one row's alpha leaking
            // into the next.
            float saved = c.alpha();
            c.alpha(saved * rowAlpha);

            GeneDefinition def = catalog.gene(gene);
            // OR-ing in 0xFF000000 forces full opacity whatever top byte the defined colour
            // carries.
            int geneColor = def.color() | 0xFF000000;
            boolean rowHover = mouseX >= x && mouseX < leftPos + W - 8 && mouseY >= y - 2 && mouseY < y + 17;
            // Rows alternate two faint fills by ordinal parity; a hovered row gets a brighter
            // fill.
            c.rect(x - 2, y - 2, W - 12, 19, rowHover ? 0x14FFFFFF : gene.ordinal() % 2 == 0 ? 0x08FFFFFF : 0x03FFFFFF);
            c.rect(x - 2, y - 2, 1.5f, 19, geneColor);

            c.text(font, GeneText.gene(gene), colGene + 2, y + 1, 0.7f, 0xFFDCF2EE);
            c.text(font, Component.literal(gene.shortCode().toUpperCase(Locale.ROOT)),
                    colGene + 2, y + 9, 0.5f, Theme.fade(geneColor, 0.8f));

            int expression = phenotype.expression(gene);
            Allele a = table.get(gene, genome.first(gene));
            Allele b = table.get(gene, genome.second(gene));
            // Each slot gets its own display state from stateOf, with slot 0 for A and slot 1 for
            // B. Capsule A is 92 px wide and capsule B is 86 px.
            capsule(c, colA, y, 92, 14, catalog, a, stateOf(genome, phenotype, gene, 0, expression), mouseX, mouseY, gene);
            capsule(c, colB, y, 86, 14, catalog, b, stateOf(genome, phenotype, gene, 1, expression), mouseX, mouseY, gene);

            // Equal dominance draws an equals sign, otherwise an arrow pointing at the more dominant allele.
            float mx = colA + 92 + 4;
            // Vertical centre of the 14 px capsules, where the dominance marker sits.
            float my = y + 7;
            if (a.dominance() == b.dominance()) {
                c.rect(mx - 2.5f, my - 1.8f, 5, 0.9f, 0xFF5AB8F2);
                c.rect(mx - 2.5f, my + 0.9f, 5, 0.9f, 0xFF5AB8F2);
            } else {
                // LEFT points at allele A when it has the higher dominance; RIGHT points at B.
                Icons.draw(c, a.dominance() > b.dominance() ? Icons.Icon.LEFT : Icons.Icon.RIGHT,
                        mx, my, 7, 0xFF5CE08A);
            }

            float value = phenotype.get(gene);
            // The favourability of the resolved value sets both the value's quality colour and the
            // fill of the bar below it.
            float fav = def.favourability(value);
            c.text(font, Component.literal(gene.format(value)), colV, y + 0.5f, 0.75f, Theme.quality(fav));
            float bw = colV + 66 - colV;
            // The bar starts filling 0.15 s after the tab opens, staggered 0.03 s per gene, and
            // takes 0.5 s. The fill drawn is fav multiplied by that progress.
            float barK = Anim.easeOutCubic((age - 0.15f - gene.ordinal() * 0.03f) / 0.5f);
            Instruments.bar(c, colV, y + 9, bw, 3, fav * barK, geneColor, time);
            c.alpha(saved);
        }
        c.text(font, Texts.tr(Texts.UI_LEGEND_GENOTYPE), x, topPos + H - 9, 0.5f, 0xFF4F716E);
    }

    /** 0 = hidden recessive (genotypic only), 1 = expressed / homozygous, 2 = codominant. */
    private static int stateOf(Genome genome, Phenotype phenotype, Gene gene, int slot, int expression) {
        // A homozygous gene shows both slots as expressed, whatever the phenotype's per-slot flags
        // say.
        if (genome.isHomozygous(gene)) return 1;
        // In a heterozygous gene, a slot the phenotype does not express is drawn hidden.
        if (!phenotype.isExpressed(gene, slot)) return 0;
        // Codominance applies only when the phenotype expresses both slots. In that case each
        // expressed slot returns 2.
        return expression == Phenotype.EXPRESSED_BOTH ? 2 : 1;
    }

    /**
     * Draws one allele as a capsule styled by its state, then adds a truncated name, dominance
     * pips, an optional corner tag and a tooltip when the cursor is over it.
     */
    private void capsule(Canvas c, float x, float y, float w, float h, Catalog catalog,
                         Allele allele, int state, int mouseX, int mouseY, Gene gene) {
        int col = GenomeArt.alleleColor(catalog, allele);
        // The pulse phase is offset by 0.13 per gene ordinal, so rows do not glow in step.
        float pulse = Anim.pulse(time + gene.ordinal() * 0.13f, 0.7f);
        // Any state other than 0 or 1 falls through to the blue codominant style.
        switch (state) {
            case 0 -> {
                c.round(x, y, w, h, 3, Theme.fade(col, 0.12f));
                c.dashed(x + 2, y, x + w - 2, y, 0.7f, 3, 2, 0, Theme.fade(col, 0.45f));   // recessive: hollow, dashed
                c.dashed(x + 2, y + h, x + w - 2, y + h, 0.7f, 3, 2, 0, Theme.fade(col, 0.45f));
            }
            case 1 -> {
                c.haloRect(x, y, w, h, 3 + pulse * 2, Theme.fade(col, 0.22f + 0.12f * pulse));
                c.round(x, y, w, h, 3, Theme.fade(Theme.shade(col, 0.55f), 0.95f));
                c.rectV(x + 1, y + 1, w - 2, h * 0.5f, Theme.fade(col, 0.45f), Theme.fade(col, 0.05f));
                c.frame(x, y, w, h, 0.8f, Theme.fade(col, 0.95f));                          // dominant / homozygous
            }
            default -> {
                c.haloRect(x, y, w, h, 3 + pulse * 2, Theme.fade(0xFF5AB8F2, 0.22f + 0.12f * pulse));
                c.round(x, y, w, h, 3, Theme.fade(Theme.shade(col, 0.50f), 0.95f));
                c.rectV(x + 1, y + 1, w - 2, h * 0.5f, Theme.fade(0xFF5AB8F2, 0.35f), Theme.fade(0xFF5AB8F2, 0.05f));
                c.frame(x, y, w, h, 0.8f, 0xFF5AB8F2);                                      // codominant
            }
        }

        float textScale = 0.72f;
        // Text width is measured unscaled, so the available pixels are divided by the draw scale.
        // 22 px stay free on the right for the pips. For w = 92 that gives (92 - 22) / 0.72 = 97
        // px.
        int maxPx = (int) ((w - 22) / textScale);
        String name = font.plainSubstrByWidth(Component.translatable(allele.translationKey()).getString(), maxPx);
        c.text(font, Component.literal(name), x + 4, y + 4.2f, textScale,
                state == 0 ? 0xFF4F716E : 0xFFDCF2EE);

        // Dominance pips, one lit per level of dominance.
        for (int i = 0; i < 3; i++) {
            // The three pips sit 15, 11 and 7 px in from the right edge.
            float px = x + w - 15 + i * 4;
            // Pips are lit while i is below the dominance value. Dominance 0 lights none, and any
            // value of 3 or more lights all three.
            boolean on = i < allele.dominance();
            c.disc(px, y + h / 2, 1.3f, on ? (state == 0 ? 0xFF4F716E : 0xFFDCF2EE) : 0x30FFFFFF,
                    on ? 0xFF8DB2AD : 0x18FFFFFF);
        }
        // Wild alleles get a green corner tag and mutation-only alleles a purple one. If both
        // flags are set, the green is used.
        if (allele.wild() || allele.mutationOnly()) {
            int tagColor = allele.wild() ? 0xFF8FD86A : 0xFFC77DFF;
            c.round(x + w - 3.5f, y - 1.5f, 5, 5, 1.5f, tagColor);
        }

        // The tooltip shows the allele's name, its dominance and its effective value as formatted
        // by the gene. Then comes its expression state, then any wild or mutant flags.
        if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
            AlleleTable table = catalog.table();
            List<Component> tip = new ArrayList<>();
            tip.add(GeneText.allele(allele));
            tip.add(Texts.tr(Texts.DOMINANCE, allele.dominance()).withStyle(ChatFormatting.GRAY));
            tip.add(Component.literal(gene.format(table.effectiveValue(allele))).withStyle(ChatFormatting.GRAY));
            tip.add(Texts.tr(state == 0 ? Texts.HIDDEN : state == 2 ? Texts.CODOMINANT : Texts.EXPRESSED));
            if (allele.wild()) tip.add(Texts.tr(Texts.FLAG_WILD).withStyle(ChatFormatting.DARK_GREEN));
            if (allele.mutationOnly()) tip.add(Texts.tr(Texts.FLAG_MUTANT).withStyle(ChatFormatting.LIGHT_PURPLE));
            tooltip(c.g(), tip, mouseX, mouseY);
        }
    }

    // --- profile tab --------------------------------------------------------------------------------------------

    private void profile(Canvas c, Catalog catalog, Genome genome, Phenotype phenotype, int mouseX, int mouseY) {
        AlleleTable table = catalog.table();
        // Centre and radius of the radar chart. Labels are drawn 10 px beyond the radius.
        float cx = leftPos + 94;
        float cy = topPos + 128;
        float r = 54f;
        // grow scales the organism's polygon out from the centre over about 0.6 s. It also scales
        // the score bar.
        float grow = Anim.easeOutBack(tabAge() / 0.6f);

        // Backdrop: concentric gridlines at 25/50/75/100%
        int n = Gene.COUNT;
        for (int ring = 1; ring <= 4; ring++) {
            // Ring radii are 13.5, 27, 40.5 and 54 px. The outer ring is drawn thicker and
            // brighter.
            float rr = r * ring / 4f;
            float[] pts = new float[n * 2];
            for (int i = 0; i < n; i++) {
                float a = axis(i);
                pts[i * 2] = cx + Canvas.cos(a) * rr;
                pts[i * 2 + 1] = cy + Canvas.sin(a) * rr;
            }
            for (int i = 0; i < n; i++) {
                // j wraps to 0 for the last vertex, which closes each ring polygon.
                int j = (i + 1) % n;
                c.line(pts[i * 2], pts[i * 2 + 1], pts[j * 2], pts[j * 2 + 1],
                        ring == 4 ? 0.9f : 0.5f, Theme.fade(0xFFE9D27A, ring == 4 ? 0.45f : 0.18f));
            }
        }
        for (int i = 0; i < n; i++) {
            float a = axis(i);
            c.line(cx, cy, cx + Canvas.cos(a) * r, cy + Canvas.sin(a) * r, 0.5f, Theme.fade(0xFFE9D27A, 0.22f));
        }

        // The organism's own profile.
        float[] pts = new float[n * 2];
        float total = 0;
        for (Gene gene : Gene.VALUES) {
            float fav = catalog.gene(gene).favourability(phenotype.get(gene));
            total += fav;
            // A floor of 0.04 keeps an axis with zero favourability a visible 2.16 px from the
            // centre at full growth, instead of collapsing onto it.
            float rr = r * Math.max(0.04f, fav) * grow;
            float a = axis(gene.ordinal());
            pts[gene.ordinal() * 2] = cx + Canvas.cos(a) * rr;
            pts[gene.ordinal() * 2 + 1] = cy + Canvas.sin(a) * rr;
        }
        // The mean favourability over all genes sets the fill colour, the centre percentage and
        // the score bar.
        float mean = total / n;
        int fill = Theme.quality(mean);
        // The filled polygon is drawn as a fan from the centre through every vertex, with a
        // separate centre colour and edge colour.
        c.fan(cx, cy, pts, n, Theme.fade(fill, 0.10f), Theme.fade(fill, 0.42f));
        // Glow is switched on only for the outline and off again before the vertex dots and
        // labels.
        c.glow(true);
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            c.line(pts[i * 2], pts[i * 2 + 1], pts[j * 2], pts[j * 2 + 1], 1.4f, Theme.fade(fill, 0.9f));
        }
        c.glow(false);
        for (Gene gene : Gene.VALUES) {
            int i = gene.ordinal();
            int gc = catalog.gene(gene).color() | 0xFF000000;
            c.bloom(pts[i * 2], pts[i * 2 + 1], 5, Theme.fade(gc, 0.7f));
            c.disc(pts[i * 2], pts[i * 2 + 1], 1.8f, 0xFFFFFFFF, gc);

            float a = axis(i);
            float lx = cx + Canvas.cos(a) * (r + 10);
            float ly = cy + Canvas.sin(a) * (r + 10);
            Component label = GeneText.gene(gene);
            float scale = 0.6f;
            float lw = font.width(label) * scale;
            // Labels on the right side (cos > 0.3) start at the anchor, labels on the left (cos <
            // -0.3) end at it, and labels near the vertical axis are centred on it.
            float ox = Canvas.cos(a) > 0.3f ? 0 : Canvas.cos(a) < -0.3f ? -lw : -lw / 2;
            c.text(font, label, lx + ox, ly - 2.5f, scale, gc);

            // The tooltip appears when the cursor is within 5 px of a vertex. It shows
            // favourability as a rounded percentage.
            if (Math.hypot(mouseX - pts[i * 2], mouseY - pts[i * 2 + 1]) < 5) {
                tooltip(c.g(), List.of(
                        GeneText.gene(gene),
                        Component.literal(gene.format(phenotype.get(gene))),
                        Texts.tr(Texts.UI_FAVOURABILITY,
                                Math.round(catalog.gene(gene).favourability(phenotype.get(gene)) * 100))
                ), mouseX, mouseY);
            }
        }
        c.centered(font, Component.literal(Math.round(mean * 100) + "%"), cx, cy - 4, 0xFFDCF2EE);

        // Stats column beside the chart.
        float x = leftPos + 206;
        float y = topPos + TOP + 2;
        float w = 128f;
        Instruments.section(c, font, Texts.tr(Texts.UI_PROFILE_SCORE), x, y, w, 0xFFE9D27A);
        Instruments.bar(c, x, y + 8, w, 5, mean * grow, fill, time);
        c.right(font, Component.literal(Math.round(mean * 100) + "%"), x + w, y + 15, 0.7f, fill);

        int hetero = 0;
        // The linked set removes duplicate ids but keeps their first-seen gene order, so an allele
        // hidden in several genes gets one chip.
        Set<String> hidden = new LinkedHashSet<>();
        int wild = 0;
        int mutant = 0;
        for (Gene gene : Gene.VALUES) {
            // A gene counts as heterozygous when it is not homozygous. The segments below light
            // one segment per such gene.
            if (!genome.isHomozygous(gene)) hetero++;
            for (int slot = 0; slot < 2; slot++) {
                Allele allele = table.get(gene, genome.allele(gene, slot));
                // This is the same rule that stateOf uses for state 0: a heterozygous gene and an
                // unexpressed slot.
                if (!genome.isHomozygous(gene) && !phenotype.isExpressed(gene, slot)) {
                    hidden.add(allele.id());
                }
                // Wild and mutant alleles are counted per slot, so a gene homozygous for a wild
                // allele adds 2.
                if (allele.wild()) wild++;
                if (allele.mutationOnly()) mutant++;
            }
        }
        float sy = y + 24;
        stat(c, x, sy, w, Texts.tr(Texts.UI_STAT_HETERO), hetero + " / " + Gene.COUNT,
                hetero == 0 ? 0xFF5CE08A : 0xFFF2B84A);
        Instruments.segments(c, x, sy + 9, w, 3, Gene.COUNT, hetero, 0xFFF2B84A);
        stat(c, x, sy + 17, w, Texts.tr(Texts.UI_STAT_WILD), String.valueOf(wild), wild > 0 ? 0xFF8FD86A : 0xFF4F716E);
        stat(c, x, sy + 27, w, Texts.tr(Texts.UI_STAT_MUTANT), String.valueOf(mutant), mutant > 0 ? 0xFFC77DFF : 0xFF4F716E);

        // Chance that an offspring carries at least one mutation, from the per-allele rate across every gene.
        double perAllele = Math.min(0.5, phenotype.get(Gene.MUTATION_RATE) * CultivarConfig.MUTATION_RATE_MULTIPLIER.get());
        // The per-allele rate is capped at 0.5, then compounded over Gene.COUNT draws. For
        // example, p = 0.02 over 5 genes gives 1 - 0.98^5 ≈ 9.6%.
        double perOffspring = 1 - Math.pow(1 - perAllele, Gene.COUNT);
        stat(c, x, sy + 37, w, Texts.tr(Texts.UI_STAT_MUTATION),
                String.format(Locale.ROOT, "%.1f%%", perOffspring * 100), 0xFFC77DFF);
        c.text(font, Texts.tr(Texts.UI_STAT_MUTATION_NOTE), x, sy + 46, 0.48f, 0xFF4F716E);

        Instruments.section(c, font, Texts.tr(Texts.UI_STAT_HIDDEN), x, sy + 58, w, 0xFFE9D27A);
        float chipX = x;
        float chipY = sy + 66;
        // When no allele is hidden, a NONE label is drawn and the loop below draws nothing.
        if (hidden.isEmpty()) {
            c.text(font, Texts.tr(Texts.NONE), x, chipY, 0.6f, 0xFF4F716E);
        }
        for (String id : hidden) {
            Allele allele = table.byId(id);
            // Ids the allele table cannot resolve are skipped, not drawn.
            if (allele == null) continue;
            Component name = Component.translatable(allele.translationKey());
            // Chip width is the name at 0.62 scale plus 6 px of padding. A chip that would pass
            // the column's right edge moves to a new row 9 px lower.
            float cw = font.width(name) * 0.62f + 6;
            if (chipX + cw > x + w) { chipX = x; chipY += 9; }
            // Drawing stops once a row would reach 14 px above the panel bottom, so any remaining
            // hidden alleles are left out.
            if (chipY > topPos + H - 14) break;
            Instruments.chip(c, font, name, chipX, chipY, GenomeArt.alleleColor(catalog, allele), false);
            chipX += cw + 3;
        }

        c.text(font, Texts.tr(Texts.UI_SELF_CLONAL), leftPos + 8, topPos + H - 9, 0.5f, 0xFF4F716E);
    }

    private static float axis(int i) {
        // Axis 0 points straight up (-π/2). Each later axis turns by 2π / Gene.COUNT, which is
        // clockwise on screen because y grows downward.
        return (float) (-Math.PI / 2 + i * 2 * Math.PI / Gene.COUNT);
    }

    private void stat(Canvas c, float x, float y, float w, Component label, String value, int color) {
        // Label on the left at 0.58 scale, value right-aligned to x + w at 0.75 scale.
        c.text(font, label, x, y, 0.58f, 0xFF8DB2AD);
        c.right(font, Component.literal(value), x + w, y, 0.75f, color);
    }

    // --- offspring tab ------------------------------------------------------------------------------------------

    /** The other card held in hand, if it carries a genome of the same species. */
    private @Nullable CardData partner(CardData self) {
        // With no client or player there are no hands to read, so there is no partner.
        if (minecraft == null || minecraft.player == null) return null;
        ItemStack main = minecraft.player.getMainHandItem();
        ItemStack off = minecraft.player.getOffhandItem();
        // A hand counts only if it holds a genome card item. get returns null when the stack has
        // no card component.
        CardData a = main.is(ModItems.GENOME_CARD.get()) ? main.get(ModDataComponents.CARD.get()) : null;
        CardData b = off.is(ModItems.GENOME_CARD.get()) ? off.get(ModDataComponents.CARD.get()) : null;
        // If the main-hand card equals this card, the off-hand card is the candidate; otherwise
        // the main-hand one is. When the main hand holds no card, other is null.
        CardData other = a != null && a.equals(self) ? b : a;
        // A partner needs a genome and the same optional species value as this card. Two cards
        // that both lack a species still match.
        if (other == null || other.genome().isEmpty() || !other.species().equals(self.species())) return null;
        return other;
    }

    private void cross(Canvas c, Catalog catalog, CardData card, Genome genome, int mouseX, int mouseY) {
        AlleleTable table = catalog.table();
        CardData partnerCard = partner(card);
        // With no partner, the card is crossed with itself, so both parents use this genome.
        Genome father = partnerCard != null ? partnerCard.genome().get() : genome;

        float x = leftPos + 8;
        float y = topPos + TOP;
        Component partnerLabel = partnerCard != null
                ? Texts.tr(Texts.UI_CROSS_PARTNER, partnerCard.lineage())
                : Texts.tr(Texts.UI_CROSS_SIBLING);
        c.text(font, partnerLabel, x, y, 0.62f, partnerCard != null ? 0xFFE9D27A : 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_CROSS_HINT), x, y + 6, 0.48f, 0xFF4F716E);

        // Gene selector.
        float gy = y + 16;
        for (Gene gene : Gene.VALUES) {
            float ry = gy + gene.ordinal() * 18;
            boolean active = gene == selected;
            boolean hover = mouseX >= x && mouseX < x + 78 && mouseY >= ry && mouseY < ry + 16;
            int gc = catalog.gene(gene).color() | 0xFF000000;
            c.round(x, ry, 78, 16, 2, active ? Theme.fade(gc, 0.25f) : hover ? 0x14FFFFFF : 0x08FFFFFF);
            c.rect(x, ry, 1.5f, 16, gc);
            if (active) c.frame(x, ry, 78, 16, 0.7f, gc);
            c.text(font, GeneText.gene(gene), x + 4, ry + 2.5f, 0.62f, active ? 0xFFDCF2EE : 0xFF8DB2AD);
            // A gene is flagged as segregating when the cross can yield more than one genotype for
            // it; otherwise it is marked fixed.
            boolean segregates = PunnettSimulator.expectedGenotypes(genome, father, gene).size() > 1;
            c.text(font, Texts.tr(segregates ? Texts.UI_CROSS_SEGREGATES : Texts.UI_CROSS_FIXED),
                    x + 4, ry + 9.5f, 0.45f, segregates ? 0xFFF2B84A : 0xFF5CE08A);
        }

        Gene gene = selected;
        // Progress from 0 toward 1 over 350 ms since the gene selection last changed.
        float sk = Anim.easeOutCubic((Util.getMillis() - selectedSince) / 350f);

        // --- the Punnett square ---
        float px = leftPos + 112;
        float py = y + 40;
        float cell = 52;
        int gc = catalog.gene(gene).color() | 0xFF000000;

        // Headers: mother's gametes across the top, father's down the side.
        c.text(font, Texts.tr(Texts.UI_CROSS_MOTHER), px + cell, py - 22, 0.55f, 0xFF4F716E);
        c.text(font, Texts.tr(Texts.UI_CROSS_FATHER), px - 4, py + cell * 2 + 4, 0.55f, 0xFF4F716E);

        // The mother's two gametes are this card's two alleles, laid across the top above each
        // column.
        for (int m = 0; m < 2; m++) {
            Allele allele = table.get(gene, genome.allele(gene, m));
            gamete(c, catalog, allele, px + m * cell + 2, py - 14, cell - 4);
        }
        for (int f = 0; f < 2; f++) {
            Allele allele = table.get(gene, father.allele(gene, f));
            // gameteVertical translates and rotates the pose. The flush before it keeps earlier
            // queued draws unrotated, and the pop afterwards undoes the rotation for the next
            // label.
            c.g().pose().pushMatrix();
            c.flush();
            gameteVertical(c, catalog, allele, px - 14, py + f * cell + 2, cell - 4);
            c.g().pose().popMatrix();
        }

        // The four cells, revealed in reading order.
        for (int f = 0; f < 2; f++) {
            for (int m = 0; m < 2; m++) {
                int a = genome.allele(gene, m);
                int b = father.allele(gene, f);
                // The pair is sorted so that withGene always receives the lower index first. For
                // example, mother 3 with father 1 becomes (1, 3).
                int lo = Math.min(a, b);
                int hi = Math.max(a, b);
                Genome child = genome.withGene(gene, lo, hi);
                Phenotype ph = Phenotype.resolve(child, table);
                float value = ph.get(gene);
                float fav = catalog.gene(gene).favourability(value);
                // Cells are delayed by 0, 0.08, 0.16 and 0.24 in reading order. Scaling sk by 1.3
                // lets the last cell reach 1 by sk ≈ 0.95.
                float delay = (f * 2 + m) * 0.08f;
                float k = Anim.easeOutBack(Anim.clamp01(sk * 1.3f - delay));

                float cxp = px + m * cell + cell / 2;
                float cyp = py + f * cell + cell / 2;
                // Each cell grows from its centre as k rises, up to 48 px across.
                float half = (cell - 4) / 2 * k;
                int q = Theme.quality(fav);
                c.round(cxp - half, cyp - half, half * 2, half * 2, 3, Theme.fade(Theme.shade(q, 0.35f), 0.85f));
                c.frame(cxp - half, cyp - half, half * 2, half * 2, 0.8f, Theme.fade(q, 0.8f));

                // Labels are drawn only once a cell is more than 70% grown, so text never
                // overflows a small box.
                if (k > 0.7f) {
                    // Two mini swatches + the resolved value.
                    int ca = GenomeArt.alleleColor(catalog, gene, lo);
                    int cb = GenomeArt.alleleColor(catalog, gene, hi);
                    c.round(cxp - 18, cyp - 16, 17, 6, 2, ca);
                    c.round(cxp + 1, cyp - 16, 17, 6, 2, cb);
                    // The name shown is the first slot's allele when that slot is expressed,
                    // otherwise the second slot's.
                    Allele expressed = table.get(gene,
                            ph.isExpressed(gene, 0) ? child.first(gene) : child.second(gene));
                    String name = font.plainSubstrByWidth(
                            Component.translatable(expressed.translationKey()).getString(),
                            (int) ((cell - 8) / 0.55f));
                    c.centered(font, Component.literal(name), cxp, cyp - 6, 0.55f, 0xFFDCF2EE);
                    c.centered(font, Component.literal(gene.format(value)), cxp, cyp + 2, 0.7f, q);
                    // Each cell is one of four equally likely gamete pairings, so it always reads
                    // 25%, even when two cells hold the same genotype.
                    c.centered(font, Component.literal("25%"), cxp, cyp + 12, 0.5f, 0xFF4F716E);
                }
            }
        }
        // Selection brackets around the whole active square.
        Instruments.brackets(c, px - 2, py - 2, cell * 2 + 4, cell * 2 + 4, 6, 1, gc);

        // --- distribution panel ---
        float dx = leftPos + 236;
        float dy = y + 4;
        float dw = 98f;
        Instruments.section(c, font, Texts.tr(Texts.UI_CROSS_OFFSPRING), dx, dy, dw, 0xFFE9D27A);

        // Genotypes that resolve to the same phenotype class have their probabilities summed. The
        // class's value is taken from the first genotype that reaches it.
        Map<String, Double> phenoShares = new LinkedHashMap<>();
        Map<String, Float> phenoValue = new LinkedHashMap<>();
        // The keys are int arrays, which hash by identity, so this map is only iterated and never
        // looked up by pair.
        Map<int[], Double> genotypes = PunnettSimulator.expectedGenotypes(genome, father, gene);
        double homozygous = 0;
        float expectedFav = 0;
        for (var e : genotypes.entrySet()) {
            int[] pair = e.getKey();
            Genome child = genome.withGene(gene, pair[0], pair[1]);
            String cls = Phenotype.phenotypeClass(child, gene, table);
            float value = Phenotype.resolve(child, table).get(gene);
            phenoShares.merge(cls, e.getValue(), Double::sum);
            phenoValue.putIfAbsent(cls, value);
            // Homozygous share of the selected gene, for example 0.5 for a heterozygote crossed
            // with itself.
            if (pair[0] == pair[1]) homozygous += e.getValue();
        }

        float ry = dy + 9;
        for (var e : phenoShares.entrySet()) {
            float value = phenoValue.get(e.getKey());
            float fav = catalog.gene(gene).favourability(value);
            // This sum is built inside the drawing loop, so it covers only the classes reached
            // before the break below.
            expectedFav += fav * e.getValue();
            Component name = className(table, e.getKey());
            c.text(font, name, dx, ry, 0.55f, 0xFF8DB2AD);
            c.right(font, Component.literal(String.format(Locale.ROOT, "%.0f%%", e.getValue() * 100)),
                    dx + dw, ry, 0.6f, 0xFFDCF2EE);
            Instruments.bar(c, dx, ry + 6, dw, 3, (float) (e.getValue() * sk), Theme.quality(fav), time);
            ry += 14;
            // Rows sit 14 px apart, starting at dy + 9. After the third row ry reaches dy + 51 and
            // the loop stops, so at most three classes are listed.
            if (ry > dy + 40) break;
        }

        // Parental genotypes, as compact barcodes with this gene highlighted.
        float pgy = dy + 54;
        Instruments.section(c, font, Texts.tr(Texts.UI_CROSS_PARENTS), dx, pgy, dw, 0xFFE9D27A);
        float barW = dw - 22;
        c.text(font, Texts.tr(Texts.UI_CROSS_THIS), dx, pgy + 10, 0.5f, 0xFF8DB2AD);
        GenomeArt.barcode(c, dx + 22, pgy + 8, barW, 10, genome, catalog);
        c.text(font, Texts.tr(Texts.UI_CROSS_POLLEN), dx, pgy + 23, 0.5f, 0xFF8DB2AD);
        GenomeArt.barcode(c, dx + 22, pgy + 21, barW, 10, father, catalog);
        float cellW = barW / Gene.COUNT;
        // cellW is the barcode width for one gene. The pulsing frame covers the selected gene's
        // cell on both barcodes, offset by its ordinal.
        float mark = dx + 22 + gene.ordinal() * cellW;
        c.frame(mark - 0.5f, pgy + 7, cellW + 1, 25, 0.8f, Theme.fade(0xFFFFFFFF, 0.6f + 0.4f * Anim.pulse(time, 1.2f)));

        // Odds footer.
        double pureAll = 1.0;
        double favAll = 0;
        for (Gene g : Gene.VALUES) {
            double pHom = 0;
            double favG = 0;
            for (var e : PunnettSimulator.expectedGenotypes(genome, father, g).entrySet()) {
                int[] pair = e.getKey();
                if (pair[0] == pair[1]) pHom += e.getValue();
                Genome child = genome.withGene(g, pair[0], pair[1]);
                favG += e.getValue() * catalog.gene(g).favourability(Phenotype.resolve(child, table).get(g));
            }
            // Any gene that can never come out homozygous drives pureAll to 0, which formatOdds
            // shows as 0%.
            pureAll *= pHom;
            favAll += favG / Gene.COUNT;
        }
        float oy = y + 92;
        Instruments.section(c, font, Texts.tr(Texts.UI_CROSS_ODDS), dx, oy, dw, 0xFFE9D27A);
        stat(c, dx, oy + 9, dw, Texts.tr(Texts.UI_CROSS_HOMOZYGOUS_GENE),
                String.format(Locale.ROOT, "%.0f%%", homozygous * 100), 0xFFDCF2EE);
        // Green when more than 20% of offspring are expected to be homozygous at every gene; amber
        // otherwise.
        stat(c, dx, oy + 19, dw, Texts.tr(Texts.UI_CROSS_PURE_ALL), formatOdds(pureAll),
                pureAll > 0.2 ? 0xFF5CE08A : 0xFFF2B84A);
        stat(c, dx, oy + 29, dw, Texts.tr(Texts.UI_CROSS_MEAN_FAV),
                String.format(Locale.ROOT, "%.0f%%", favAll * 100), Theme.quality((float) favAll));
        stat(c, dx, oy + 39, dw, Texts.tr(Texts.UI_CROSS_GENE_FAV),
                String.format(Locale.ROOT, "%.0f%%", expectedFav * 100), Theme.quality(expectedFav));

        c.text(font, Texts.tr(Texts.UI_CROSS_EXACT), dx, oy + 50, 0.48f, 0xFF4F716E);
    }

    /** Shows probabilities below 1% as "1 in N". */
    private static String formatOdds(double p) {
        // Values of 1% and above print with one decimal, such as 0.25 as 25.0%. Zero or negative
        // values print 0%. Smaller values print as "1 in N" with grouping: 0.002 gives "1 in 500"
        // and 0.00004 gives "1 in 25,000".
        if (p >= 0.01) return String.format(Locale.ROOT, "%.1f%%", p * 100);
        if (p <= 0) return "0%";
        return String.format(Locale.ROOT, "1 in %,d", Math.round(1 / p));
    }

    private static Component className(AlleleTable table, String cls) {
        // The class string is split on '+'. Each id is translated through the allele table, and an
        // unresolved id is shown as the raw text.
        String[] parts = cls.split("\\+");
        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.length; i++) {
            Allele allele = table.byId(parts[i]);
            if (i > 0) out.append(" + ");
            out.append(allele != null ? Component.translatable(allele.translationKey()) : Component.literal(parts[i]));
        }
        return out;
    }

    private void gamete(Canvas c, Catalog catalog, Allele allele, float x, float y, float w) {
        // A 10 px tall horizontal tag in the allele's colour. The name is cut to w - 4 px at 0.55
        // scale.
        int col = GenomeArt.alleleColor(catalog, allele);
        c.round(x, y, w, 10, 3, Theme.fade(Theme.shade(col, 0.6f), 0.95f));
        c.frame(x, y, w, 10, 0.7f, col);
        String name = font.plainSubstrByWidth(
                Component.translatable(allele.translationKey()).getString(), (int) ((w - 4) / 0.55f));
        c.centered(font, Component.literal(name), x + w / 2, y + 3, 0.55f, 0xFFDCF2EE);
    }

    private void gameteVertical(Canvas c, Catalog catalog, Allele allele, float x, float y, float h) {
        int col = GenomeArt.alleleColor(catalog, allele);
        c.round(x, y, 10, h, 3, Theme.fade(Theme.shade(col, 0.6f), 0.95f));
        c.frame(x, y, 10, h, 0.7f, col);
        // Flushes the tag before the pose changes, so the tag itself is not rotated.
        c.flush();
        // Moves the origin to the tag's centre line and turns it -90°, so the centred name reads
        // bottom to top along the tag. The caller's push and pop undo this.
        c.g().pose().translate(x + 3, y + h / 2);
        c.g().pose().rotate((float) (-Math.PI / 2));
        String name = font.plainSubstrByWidth(
                Component.translatable(allele.translationKey()).getString(), (int) ((h - 4) / 0.55f));
        c.centered(font, Component.literal(name), 0, 0, 0.55f, 0xFFDCF2EE);
    }

    // --- strain report ------------------------------------------------------------------------------------------

    private void strainReport(Canvas c, Catalog catalog, Identifier strainId, int mouseX, int mouseY) {
        // A strain id missing from this world's catalog gives null. That case draws only the name
        // and UNKNOWN.
        BlightStrain strain = catalog.strain(strainId).orElse(null);
        float x = leftPos + 8;
        float y = topPos + 20;
        c.glowText(font, GeneText.strain(strainId), x, y, 0xFFDCF2EE, 0xFFE0703F);
        c.text(font, Texts.tr(Texts.UI_STRAIN_REPORT), x, y + 11, 0.55f, 0xFF4F716E);

        if (strain == null) {
            // Strain not present in this world's catalog.
            c.text(font, Texts.tr(Texts.UNKNOWN), x, y + 30, 0xFF8DB2AD);
            return;
        }

        // Specimen plate: the strain drawn as a drifting culture.
        int sc = strain.color() | 0xFF000000;
        float cx = leftPos + 72;
        float cy = topPos + 118;
        c.disc(cx, cy, 52, Theme.fade(Theme.shade(sc, 0.3f), 0.5f), 0);
        // 90 points are placed with hashes of their index, so their layout is stable from frame to
        // frame. The square root on the radius spreads them over the disc's area instead of
        // bunching them at the centre.
        for (int i = 0; i < 90; i++) {
            float seedA = Anim.hash(i * 3 + 1) * 6.283f;
            float seedR = (float) Math.sqrt(Anim.hash(i * 5 + 2)) * 46f;
            // Each point orbits at its own speed, and its radius wobbles by ±2 px over time.
            float a = seedA + time * (0.15f + 0.3f * Anim.hash(i));
            float rr = seedR + Canvas.sin(time * 0.8f + i) * 2;
            float px = cx + Canvas.cos(a) * rr;
            // The vertical offset is scaled by 0.8, which flattens the orbits into an ellipse.
            float py = cy + Canvas.sin(a) * rr * 0.8f;
            float size = 0.8f + Anim.hash(i * 7) * 1.4f;
            c.bloom(px, py, size * 2.6f, Theme.fade(sc, 0.35f));
            c.disc(px, py, size * 0.6f, Theme.shade(sc, 1.3f), sc);
        }
        fx.emit(4, dt, () -> {
            Random r = fx.random();
            // Motes spawn across a 60 px band 30 px below the plate centre. They drift up at 10 to
            // 18 px per unit time with a slight sideways spread.
            fx.spawn(UiParticles.Kind.MOTE, cx + (r.nextFloat() - .5f) * 60, cy + 30,
                    (r.nextFloat() - .5f) * 6, -10 - r.nextFloat() * 8, 3, 1.2f, Theme.fade(sc, 0.6f));
        });
        fx.draw(c);
        c.ring(cx, cy, 52, 0.7f, Theme.fade(sc, 0.5f));

        float rx = leftPos + 150;
        float ry = topPos + TOP;
        float rw = 184f;

        Instruments.section(c, font, Texts.tr(Texts.UI_STRAIN_BEHAVIOUR), rx, ry, rw, 0xFFE0703F);
        // The transmission fraction fills the ring, and its percentage is printed at the ring's
        // centre.
        Instruments.ring(c, rx + 16, ry + 26, 11, 3, strain.transmission(), 0xFFE0703F, time);
        c.centered(font, Component.literal(Math.round(strain.transmission() * 100) + "%"), rx + 16, ry + 23, 0.6f, 0xFFDCF2EE);
        c.centered(font, Texts.tr(Texts.UI_STRAIN_TRANSMISSION), rx + 16, ry + 42, 0.45f, 0xFF4F716E);
        stat(c, rx + 36, ry + 12, rw - 36, Texts.tr(Texts.UI_STRAIN_LETHAL),
                String.valueOf(strain.lethalTicks()), 0xFFF2585A);
        // Twelve segments, lit according to strain.lethalTicks().
        Instruments.segments(c, rx + 36, ry + 21, rw - 36, 3, 12, strain.lethalTicks(), 0xFFF2585A);
        stat(c, rx + 36, ry + 28, rw - 36, Texts.tr(Texts.UI_STRAIN_SPONTANEOUS),
                String.format(Locale.ROOT, "%.1f%%", strain.spontaneousChance() * 100), 0xFFF2B84A);

        Instruments.section(c, font, Texts.tr(Texts.UI_STRAIN_HOSTS), rx, ry + 52, rw, 0xFFE0703F);
        float hx = rx;
        // Host crops sit 20 px apart. A species with no known crop gets no icon but still has a
        // hover box and a tooltip.
        for (Identifier species : strain.species()) {
            CropSpecies crop = CropSpecies.byKey(species);
            if (crop != null) {
                c.flush();
                c.g().item(new ItemStack(ModItems.produce(crop)), (int) hx, (int) (ry + 60));
            }
            if (mouseX >= hx && mouseX < hx + 16 && mouseY >= ry + 60 && mouseY < ry + 76) {
                tooltip(c.g(), List.of(GeneText.species(species)), mouseX, mouseY);
            }
            hx += 20;
        }

        Instruments.section(c, font, Texts.tr(Texts.LABEL_STRAIN_DEFEATED), rx, ry + 84, rw, 0xFF5CE08A);
        float dy = ry + 93;
        AlleleTable table = catalog.table();
        // One shielded row for each defeating allele, 15 px apart. An unresolved id shows as raw
        // text in green with no resistance value.
        for (String alleleId : strain.defeatedBy()) {
            Allele allele = table.byId(alleleId);
            int col = allele != null ? GenomeArt.alleleColor(catalog, allele) : 0xFF5CE08A;
            c.haloRect(rx, dy, rw, 12, 2, Theme.fade(col, 0.2f));
            c.round(rx, dy, rw, 12, 3, Theme.fade(Theme.shade(col, 0.5f), 0.9f));
            c.frame(rx, dy, rw, 12, 0.7f, col);
            Icons.draw(c, Icons.Icon.SHIELD, rx + 7, dy + 6, 7, 0xFF5CE08A);
            Component name = allele != null ? GeneText.allele(allele) : Component.literal(alleleId);
            c.text(font, name, rx + 14, dy + 3, 0.7f, 0xFFDCF2EE);
            if (allele != null) {
                c.right(font, Component.literal(Gene.BLIGHT_RESISTANCE.format(table.effectiveValue(allele))),
                        rx + rw - 4, dy + 3, 0.7f, 0xFF5CE08A);
            }
            dy += 15;
        }

        c.text(font, Texts.tr(Texts.UI_STRAIN_NOTE), x, topPos + H - 9, 0.5f, 0xFF4F716E);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        // Clicks are tested only when a genome tab view is showing; strain and blank cards go
        // straight to the superclass.
        if (menu.card().genome().isPresent()) {
            float x = leftPos + W - 8 - TAB_W * 3;
            float y = topPos + 20;
            Tab[] all = Tab.values();
            for (int i = 0; i < all.length; i++) {
                float tx = x + i * TAB_W;
                // Same geometry as tabs(). Clicking the active tab is still consumed, but it does
                // not restart the animation or play a sound.
                if (mx >= tx && mx < tx + TAB_W - 2 && my >= y && my < y + 14) {
                    if (tab != all[i]) {
                        tab = all[i];
                        tabSince = Util.getMillis();
                        click();
                    }
                    return true;
                }
            }
            // The gene-row boxes match cross(): they start at topPos + TOP + 16, step 18 px and
            // are 78 by 16. They are only active while the cross tab is shown.
            if (tab == Tab.CROSS) {
                float gx = leftPos + 8;
                float gy = topPos + TOP + 16;
                for (Gene gene : Gene.VALUES) {
                    float ry = gy + gene.ordinal() * 18;
                    if (mx >= gx && mx < gx + 78 && my >= ry && my < ry + 16) {
                        if (selected != gene) {
                            selected = gene;
                            selectedSince = Util.getMillis();
                            click();
                        }
                        return true;
                    }
                }
            }
        }
        // Clicks outside the tabs and gene rows fall through to the superclass.
        return super.mouseClicked(event, doubleClick);
    }

    private void click() {
        if (minecraft != null) {
            // Plays the interface button click at pitch 1.4 when a client is available.
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.4f));
        }
    }
}
