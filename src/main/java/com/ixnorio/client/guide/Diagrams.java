/*
 * Draws the guide's animated diagrams, picked by Kind, into a given box on the shared Canvas. draw
 * frames the box, clips to its inside, hands off to one private painter per Kind, and lifts the
 * clip once that painter returns. Each painter is a pure function of its box and the time value,
 * mostly turning time into a repeating cycle with a modulo, so the same time always gives the same
 * frame. Painters that read a Catalog show alleles, colours and phenotypes of the fixed SAMPLE
 * genome; the rest use fixed shapes and numbers. The only shared state is the two constant tables,
 * SAMPLE and EFFECTS; small helpers draw allele capsules, genotype pairs, plants and price
 * multipliers.
 */
package com.ixnorio.client.guide;

import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.GenomeArt;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.PhBand;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.market.Grade;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Procedural diagram illustrations for the guide, drawn into a clipped rect.
 *
 * <p>Each is a small time-driven animation built from the {@link GenomeArt}
 * visuals where they fit and simple shapes otherwise.
 */
public final class Diagrams {

    /**
     * One constant per diagram; draw has a case for each of the seventeen, so a new constant also
     * needs a case and a painter there.
     */
    public enum Kind {
        HELIX, GENES, DOMINANCE, WIND, PUNNETT, PH, NPK, BLIGHT, GREENHOUSE,
        MUTATION, GRAFT, CANOPY, BACKCROSS, CARD, GRADES, MARKET, ATLAS
    }

    /** A representative genome so every helix reads as a real individual. */
    static final Genome SAMPLE = genome(1, 3, 1, 3, 1, 2, 2, 3, 2, 2, 0, 3, 2, 3, 1, 5);

    private Diagrams() {}

    /**
     * Packs the given ints into a byte array with a narrowing cast and builds a Genome from it, so
     * any value outside the byte range would wrap.
     */
    private static Genome genome(int... raws) {
        byte[] b = new byte[raws.length];
        for (int i = 0; i < raws.length; i++) b[i] = (byte) raws[i];
        return Genome.of(b);
    }

    /** Draw {@code kind} into the box {@code (x,y,w,h)}. */
    public static void draw(Kind kind, Canvas c, Font font, Catalog catalog,
                            float x, float y, float w, float h, float time) {
        // The well comes first, outside the clip, so its frame is not cut; the scissor then sits
        // one pixel inside each edge so that nothing a painter draws can cover the border.
        Instruments.well(c, x, y, w, h);
        c.scissor((int) x + 1, (int) y + 1, (int) (x + w - 1), (int) (y + h - 1));
        // The switch has no default branch; every constant currently has a case, and each painter
        // gets only the arguments it uses.
        switch (kind) {
            case HELIX -> helix(c, font, catalog, x, y, w, h, time);
            case GENES -> genes(c, font, catalog, x, y, w, h, time);
            case DOMINANCE -> dominance(c, font, catalog, x, y, w, h, time);
            case WIND -> wind(c, font, x, y, w, h, time);
            case PUNNETT -> punnett(c, font, catalog, x, y, w, h, time);
            case PH -> ph(c, font, catalog, x, y, w, h, time);
            case NPK -> npk(c, font, x, y, w, h, time);
            case BLIGHT -> blight(c, font, x, y, w, h, time);
            case GREENHOUSE -> greenhouse(c, font, x, y, w, h, time);
            case MUTATION -> mutation(c, font, catalog, x, y, w, h, time);
            case GRAFT -> graft(c, font, catalog, x, y, w, h, time);
            case CANOPY -> canopy(c, font, x, y, w, h, time);
            case BACKCROSS -> backcross(c, font, x, y, w, h, time);
            case CARD -> card(c, font, catalog, x, y, w, h, time);
            case GRADES -> grades(c, font, x, y, w, h, time);
            case MARKET -> market(c, font, x, y, w, h, time);
            case ATLAS -> atlas(c, font, catalog, x, y, w, h, time);
        }
        // Must pair with the scissor call above, otherwise the clip would stay on for whatever the
        // caller draws next.
        c.endScissor();
    }

    /* ──────────────────────────── genetics ───────────────────────────── */

    /** The double helix, twisting slowly, with moving scanlines. */
    private static void helix(Canvas c, Font f, Catalog cat, float x, float y,
                              float w, float h, float t) {
        // The helix runs 10 px in from each side, is centred vertically with an amplitude of 32%
        // of the box height, and twists at 1.3 times the time rate; the same time value is passed
        // again as the final argument.
        GenomeArt.helix(c, x + 10, x + w - 10, y + h / 2f, h * 0.32f,
                t * 1.3f, SAMPLE, cat, 1.0f, false, 0xFF3FE0C8, t);
        // Scanlines are drawn last so they lie over the helix.
        Instruments.scanlines(c, x, y, w, h, t);
    }

    /**
     * Effect label keys indexed by Gene ordinal, so they must stay in gene order, and there must
     * be at least one entry per gene or genes() will index past the end.
     */
    private static final String[] EFFECTS = {
            Texts.FX_YIELD, Texts.FX_GROWTH, Texts.FX_COLD, Texts.FX_DROUGHT,
            Texts.FX_LIGHT, Texts.FX_BLIGHT, Texts.FX_NUTRIENT, Texts.FX_MUTATION};

    /** The traits, one strip each: identity colour, the trait, its effect. */
    private static void genes(Canvas c, Font f, Catalog cat, float x, float y,
                              float w, float h, float t) {
        // Each gene gets an equal share of the height after a 2 px margin top and bottom; for
        // example, h = 84 with 8 genes gives rows of 10 px.
        float row = (h - 4) / Gene.COUNT;
        for (Gene g : Gene.VALUES) {
            float ry = y + 2 + row * g.ordinal();
            // ORing in 0xFF000000 sets the top byte, which forces the catalogue colour to be
            // opaque whatever alpha it had.
            int col = cat.gene(g).color() | 0xFF000000;
            // Every even-ordinal row gets a faint band so neighbouring rows can be told apart.
            if (g.ordinal() % 2 == 0)
                c.rect(x + 1, ry, w - 2, row, 0x0CFFFFFF);
            c.rect(x + 3, ry + 1.5f, 2f, row - 3, col);
            // The name and the effect are each nudged up by about half their scaled glyph height
            // so they sit on the row's centre line; the effect column starts at a fixed 76 px.
            c.text(f, GeneText.gene(g), x + 8, ry + row / 2 - 2.8f, 0.68f, 0xFFDCF2EE);
            c.text(f, Texts.tr(EFFECTS[g.ordinal()]), x + 76, ry + row / 2 - 2.3f,
                    0.58f, 0xFF8DB2AD);
            // a live activity pulse
            float bx = x + w - 34;
            // p swings between 0 and 1; the ordinal * 0.8 phase offset keeps the rows' markers
            // moving out of step with each other.
            float p = 0.5f + 0.5f * Canvas.sin(t * 0.9f + g.ordinal() * 0.8f);
            c.rectH(bx, ry + row / 2 - 1, 28, 2, Theme.fade(0xFFF2585A, 0.50f),
                    Theme.fade(0xFF5CE08A, 0.80f));
            // The white tick rides along the 28 px red-to-green gradient bar, sitting at bx when p
            // = 0 and at bx + 28 when p = 1.
            c.rect(bx + 28 * p - 0.6f, ry + row / 2 - 2.5f, 1.2f, 5f, 0xFFFFFFFF);
        }
    }

    /** A rounded allele capsule: the allele name and its dominance ticks. */
    private static void capsule(Canvas c, Font f, Catalog cat, Allele a,
                                float x, float y, float w, int state) {
        // state selects the look: 0 is a masked allele, 1 an expressed one, and 2 a co-expressed
        // one, which differs from 1 only by its blue edge.
        int col = GenomeArt.alleleColor(cat, a);
        float hh = 11;
        if (state == 0) {   // recessive: a dashed outline, clearly carried-but-masked
            c.round(x, y, w, hh, 3, Theme.fade(col, 0.14f));
            c.dashed(x + 2, y, x + w - 2, y, 0.6f, 3, 2, 0, Theme.fade(col, 0.5f));
            c.dashed(x + 2, y + hh, x + w - 2, y + hh, 0.6f, 3, 2, 0, Theme.fade(col, 0.5f));
        } else {            // dominant / expressed: filled and glowing
            // Only state 2 swaps in the fixed blue edge; state 1 keeps the allele's own colour for
            // both the halo and the frame.
            int edge = state == 2 ? 0xFF5AB8F2 : col;
            c.haloRect(x, y, w, hh, 3, Theme.fade(edge, 0.25f));
            c.round(x, y, w, hh, 3, Theme.fade(Theme.shade(col, 0.55f), 0.95f));
            c.frame(x, y, w, hh, 0.7f, edge);
        }
        // The name is cut to fit the capsule minus 14 px kept for the dominance dots, measured at
        // full size, since the text is drawn at 0.6 scale; for a 60 px capsule that allows (60 -
        // 14) / 0.6 = 76 unscaled pixels.
        String nm = f.plainSubstrByWidth(Component.translatable(a.translationKey()).getString(),
                (int) ((w - 14) / 0.6f));
        c.text(f, Component.literal(nm), x + 3, y + 3.3f, 0.6f,
                state == 0 ? 0xFF4F716E : 0xFFDCF2EE);
        // Three dots 3 px apart at the right end; as many are bright as the allele's dominance
        // value, so a value of 2 lights the first two and a value of 3 or more lights all three.
        for (int d = 0; d < 3; d++)
            c.disc(x + w - 9 + d * 3, y + hh / 2, 0.9f, d < a.dominance() ? 0xFFDCF2EE : 0x30FFFFFF,
                    d < a.dominance() ? 0xFFDCF2EE : 0x30FFFFFF);
    }

    /** The three dominance behaviours, animated: which allele expresses, and how. */
    private static void dominance(Canvas c, Font f, Catalog cat, float x, float y,
                                  float w, float h, float t) {
        // The three columns each resolve a real phenotype through the catalogue's table, so what
        // they show follows the catalogue data rather than being hand-drawn.
        AlleleTable tbl = cat.table();
        float colW = w / 3;
        // Each row is {gene ordinal, first allele code, second allele code}; the codes must exist
        // in the table for that gene or the column is skipped by the check below.
        int[][] rows = {
                {Gene.YIELD.ordinal(), 1, 3},           // dominant over recessive
                {Gene.COLD_TOLERANCE.ordinal(), 0, 1},  // codominant
                {Gene.YIELD.ordinal(), 3, 3}            // homozygous recessive
        };
        String[] labels = {Texts.DG_DOMINANT, Texts.DG_CODOMINANT, Texts.DG_RECESSIVE};
        for (int i = 0; i < 3; i++) {
            Gene g = Gene.VALUES[rows[i][0]];
            // A missing allele leaves its column blank but keeps the other columns where they are,
            // because cx depends on i, not on how many columns were drawn.
            if (!tbl.has(g, rows[i][1]) || !tbl.has(g, rows[i][2])) continue;
            // The two codes are passed to withGene lowest first, so a row written as {g, 3, 1}
            // would build the same genome as {g, 1, 3}.
            Genome gen = SAMPLE.withGene(g, Math.min(rows[i][1], rows[i][2]),
                    Math.max(rows[i][1], rows[i][2]));
            Phenotype p = Phenotype.resolve(gen, tbl);
            Allele a0 = tbl.get(g, rows[i][1]);
            Allele a1 = tbl.get(g, rows[i][2]);
            boolean same = a0.code() == a1.code();
            boolean codom = p.expression(g) == Phenotype.EXPRESSED_BOTH;
            // Identical alleles both light as state 1 and a co-expressed pair both get state 2.
            // Otherwise the higher dominance lights; on a tie a0 wins, because it needs only >=
            // while a1 needs a strict >, so exactly one of the two lights. Example: dominance 2
            // against 1 gives s0 = 1 and s1 = 0.
            int s0 = same ? 1 : codom ? 2 : (a0.dominance() >= a1.dominance() ? 1 : 0);
            int s1 = same ? 1 : codom ? 2 : (a1.dominance() > a0.dominance() ? 1 : 0);
            float cx = x + colW * i + 6;
            float cw = colW - 12;
            c.centered(f, Texts.tr(labels[i]), cx + cw / 2, y + 4, 0.6f, 0xFFE9D27A);
            // The 0.4 s offset per column keeps the three arrows from pulsing in step.
            float pulse = Anim.pulse(t + i * 0.4f, 0.6f);
            capsule(c, f, cat, a0, cx, y + 13, cw, s0);
            capsule(c, f, cat, a1, cx, y + 27, cw, s1);
            // the expressed phenotype, drawn bold beneath
            float ay = y + 42;
            c.tri(cx + cw / 2 - 3, ay, Theme.fade(0xFF8DB2AD, 0.6f + 0.4f * pulse),
                    cx + cw / 2 + 3, ay, Theme.fade(0xFF8DB2AD, 0.6f + 0.4f * pulse),
                    cx + cw / 2, ay + 4, Theme.fade(0xFF8DB2AD, 0.6f + 0.4f * pulse));
            // The resolved value is formatted by the gene itself and coloured by how favourable
            // the catalogue rates it.
            float val = p.get(g);
            c.centered(f, Component.literal(g.format(val)), cx + cw / 2, y + 49, 0.8f,
                    Theme.quality(cat.gene(g).favourability(val)));
        }
    }

    /** A Punnett square filling in, then the 3:1 ratio appearing beside it. */
    private static void punnett(Canvas c, Font f, Catalog cat, float x, float y,
                                float w, float h, float t) {
        AlleleTable tbl = cat.table();
        Gene g = Gene.YIELD;
        // Needs YIELD alleles 1 and 3 in the table; without them the whole diagram stays empty
        // apart from the well.
        if (!tbl.has(g, 1) || !tbl.has(g, 3)) return;
        Allele dom = tbl.get(g, 1), rec = tbl.get(g, 3);
        // Two cells fill the height after 22 px set aside for the parent labels and margins; for
        // example, h = 86 gives 32 px cells.
        float cell = (h - 22) / 2;
        float gx = x + 30, gy = y + 16;
        // The animation repeats every 7 seconds.
        float loop = t % 7f;
        // the two parents above each axis
        int dCol = GenomeArt.alleleColor(cat, dom), rCol = GenomeArt.alleleColor(cat, rec);
        String dn = Component.translatable(dom.translationKey()).getString();
        String rn = Component.translatable(rec.translationKey()).getString();
        // i = 0 is the dominant parent and i = 1 the recessive; each is drawn once along the top
        // and once down the left as "A" or "a".
        for (int i = 0; i < 2; i++) {
            Allele a = i == 0 ? dom : rec;
            int col = i == 0 ? dCol : rCol;
            c.round(gx + i * cell + 2, y + 3, cell - 4, 10, 3, Theme.fade(Theme.shade(col, 0.6f), 0.95f));
            c.centered(f, Component.literal(i == 0 ? dn : rn), gx + i * cell + cell / 2, y + 5.5f, 0.55f, 0xFFDCF2EE);
            c.round(x + 4, gy + i * cell + 2, 22, cell - 4, 3, Theme.fade(Theme.shade(col, 0.6f), 0.95f));
            c.centered(f, Component.literal(a == dom ? "A" : "a"), x + 15, gy + i * cell + cell / 2 - 3, 0xFFDCF2EE);
        }
        // the four offspring cells flip into place one by one
        int shown = 0;
        for (int r = 0; r < 2; r++) for (int cl = 0; cl < 2; cl++) {
            int idx = r * 2 + cl;
            // Cell idx starts appearing 0.4 + 0.45 * idx seconds into the loop and takes 0.4 s to
            // scale in, so cell 3 begins at 1.75 s and is done by about 2.15 s; until its start
            // the argument is negative and the cell is skipped.
            float k = Anim.easeOutBack((loop - 0.4f - idx * 0.45f) / 0.4f);
            if (k <= 0) continue;
            shown++;
            boolean homo = (r == 1 && cl == 1);   // the recessive-recessive cell
            int q = homo ? rCol : dCol;
            float cx = gx + cl * cell + cell / 2, cy = gy + r * cell + cell / 2;
            // The size is capped at 1 because an easeOutBack curve can overshoot before settling;
            // the full half-size is (cell - 6) / 2.
            float sz = (cell - 6) / 2 * Math.min(1, k);
            c.round(cx - sz, cy - sz, sz * 2, sz * 2, 3, Theme.fade(Theme.shade(q, 0.4f), 0.9f));
            c.frame(cx - sz, cy - sz, sz * 2, sz * 2, 0.8f, q);
            // The text appears only once the tile is nearly full-size, so it never shows on a tiny
            // tile.
            if (k > 0.8f) {
                String gt = (r == 0 ? "A" : "a") + (cl == 0 ? "A" : "a");
                // The two letters are taken from the row's and the column's allele, giving "aA"
                // for the bottom-left cell, which is rewritten as "Aa" so the dominant letter
                // comes first.
                c.centered(f, Component.literal(gt.equals("aA") ? "Aa" : gt), cx, cy - 6, 0xFFDCF2EE);
                // Only the bottom-right cell (aa) shows the recessive name; the other three show
                // the dominant name, giving the 3:1 split.
                String nm = f.plainSubstrByWidth(homo ? rn : dn, (int) ((cell - 8) / 0.5f));
                c.centered(f, Component.literal(nm), cx, cy + 4, 0.5f, homo ? rCol : dCol);
            }
        }
        // the 3:1 ratio settles in once the square is filled
        float rx = gx + cell * 2 + 14;
        float rw = x + w - rx - 6;
        // shown reaches 4 only once the last cell has started, so the ratio never appears before
        // the square is full.
        if (shown == 4) {
            // The ratio fades in from 2.6 s to 3.4 s into the loop, after the last cell has
            // finished.
            float k = Anim.clamp01((loop - 2.6f) / 0.8f);
            c.text(f, Texts.tr(Texts.DG_RATIO), rx, y + 14, 1.4f, Theme.fade(0xFFDCF2EE, k));
            // The two bars are filled to 75% and 25% of their width, scaled by the same fade
            // factor.
            Instruments.bar(c, rx, y + 34, rw, 4, 0.75f * k, dCol, t);
            c.text(f, Texts.tr(Texts.DG_SHOWS_DOMINANT), rx, y + 41, 0.55f, Theme.fade(0xFF8DB2AD, k));
            Instruments.bar(c, rx, y + 52, rw, 4, 0.25f * k, rCol, t);
            c.text(f, Texts.tr(Texts.DG_SHOWS_RECESSIVE), rx, y + 59, 0.55f, Theme.fade(0xFF8DB2AD, k));
        }
    }

    /** A strand of allele rungs; one mutates in a burst of light. */
    private static void mutation(Canvas c, Font f, Catalog cat, float x, float y,
                                 float w, float h, float t) {
        // The strand has twelve rungs; rung i takes gene i modulo Gene.COUNT, so the genes repeat
        // along the strand when there are fewer than twelve.
        int n = 12;
        float x0 = x + 14, x1 = x + w - 14;
        float cy = y + h / 2 - 2;
        // A 4 s loop: the first two seconds are calm, and the last two show rung 7 mutated.
        float loop = t % 4f;
        boolean mut = loop > 2f;
        c.line(x0, cy - 9, x1, cy - 9, 1.6f, 0xFFB86BFF);
        c.line(x0, cy + 9, x1, cy + 9, 1.6f, Theme.shade(0xFFB86BFF, 0.6f));
        for (int i = 0; i < n; i++) {
            // Each rung sits at the centre of its 1/n slot, so rung 7 lies at 7.5/n of the width,
            // the same point where the label is centred below.
            float rx = x0 + (x1 - x0) * (i + 0.5f) / n;
            Gene g = Gene.VALUES[i % Gene.COUNT];
            // The upper half of each rung is coloured by SAMPLE's first allele of that gene and
            // the lower half by its second.
            int top = GenomeArt.alleleColor(cat, g, SAMPLE.first(g));
            int bot = GenomeArt.alleleColor(cat, g, SAMPLE.second(g));
            if (i == 7 && mut) {
                top = 0xFFC77DFF;
                // burst drops from 1 at the moment of mutation to 0 after 2/3 s, so the flash and
                // spokes shrink away while the new colour stays.
                float burst = Anim.clamp01(1 - (loop - 2f) * 1.5f);
                c.bloom(rx, cy - 4, 6 + 10 * burst, Theme.fade(0xFFC77DFF, 0.4f + 0.5f * burst));
                for (int s = 0; s < 6; s++) {
                    // The six spokes are spaced about a sixth of a turn apart and the whole star
                    // turns with time.
                    float a = s * 1.047f + t;
                    c.line(rx, cy - 4, rx + Canvas.cos(a) * 8 * burst, cy - 4 + Canvas.sin(a) * 8 * burst,
                            0.7f, Theme.fade(0xFFC77DFF, burst));
                }
            }
            c.line(rx, cy - 9, rx, cy, 2f, top);
            c.line(rx, cy, rx, cy + 9, 2f, bot);
        }
        if (mut) c.centered(f, Texts.tr(Texts.DG_MUTATED), x0 + (x1 - x0) * 7.5f / n, y + h - 9, 0.6f, 0xFFC77DFF);
    }

    /* ──────────────────────────── methods ────────────────────────────── */

    /** Graft anatomy: rootstock and scion traits flowing into the union. */
    private static void graft(Canvas c, Font f, Catalog cat, float x, float y,
                              float w, float h, float t) {
        // The two lists are paired by index, one row each, so each must hold four genes.
        Gene[] rootG = {Gene.COLD_TOLERANCE, Gene.DROUGHT_TOLERANCE,
                Gene.BLIGHT_RESISTANCE, Gene.NUTRIENT_DRAW};
        Gene[] scionG = {Gene.YIELD, Gene.GROWTH_RATE, Gene.LIGHT_NEED, Gene.MUTATION_RATE};
        // Two equal columns share the width after 20 px of margins and gap; the scion column
        // begins 14 + colW from the left edge.
        float colW = (w - 20) / 2;
        c.text(f, Texts.tr(Texts.DG_ROOTSTOCK), x + 6, y + 3, 0.55f, 0xFFE7A445);
        c.text(f, Texts.tr(Texts.DG_SCION), x + 14 + colW, y + 3, 0.55f, 0xFF5CE08A);
        float ux = x + w / 2, uy = y + h - 9;
        for (int i = 0; i < 4; i++) {
            float ry = y + 11 + i * 9;
            for (boolean side : new boolean[]{true, false}) {
                Gene g = side ? rootG[i] : scionG[i];
                float cx = side ? x + 6 : x + 14 + colW;
                int col = cat.gene(g).color() | 0xFF000000;
                c.round(cx, ry, colW - 6, 7.5f, 2, Theme.fade(col, 0.22f));
                c.rect(cx, ry, 1.5f, 7.5f, col);
                c.text(f, GeneText.gene(g), cx + 4, ry + 1.6f, 0.55f, 0xFFDCF2EE);
                // glowing fibres running to the union
                float fx = side ? cx + colW - 6 : cx;
                // The dash offset -t * 10 makes the dashes travel along each fibre.
                c.dashed(fx, ry + 3.75f, ux, uy - 3, 0.6f, 2, 2, -t * 10, Theme.fade(col, 0.45f));
            }
        }
        Component un = Texts.tr(Texts.DG_UNION);
        // The union badge is as wide as its text at 0.65 scale plus 10 px padding, so it fits
        // translations of any length.
        float uw = f.width(un) * 0.65f + 10;
        c.haloRect(ux - uw / 2, uy - 3, uw, 9, 3, Theme.fade(0xFFE9D27A, 0.3f + 0.2f * Anim.pulse(t, 0.8f)));
        c.round(ux - uw / 2, uy - 3, uw, 9, 3, 0xF0141E22);
        c.frame(ux - uw / 2, uy - 3, uw, 9, 0.7f, 0xFFE9D27A);
        c.centered(f, un, ux, uy - 0.6f, 0.65f, 0xFFE9D27A);
    }

    /** Backcross: two pure parents give the F1, then 1 in 16 of the F2 is picked out. */
    private static void backcross(Canvas c, Font f, float x, float y, float w, float h, float t) {
        float lx = x + 8;
        // the cross
        c.text(f, Texts.tr(Texts.DG_F1), lx, y + 4, 0.55f, 0xFF8DB2AD);
        // Each pair tile shows two letters; matching letters stand for a pure parent, and the F1
        // below carries one letter from each parent.
        pair(c, lx, y + 13, 0xFF8FD86A, 0xFF8FD86A, "W", "W", f);     // first pure parent
        c.text(f, Component.literal("x"), lx + 30, y + 15, 0xFF8DB2AD);
        pair(c, lx + 40, y + 13, 0xFFE9D27A, 0xFFE9D27A, "C", "C", f); // second pure parent
        // arrow to the F1
        c.tri(lx + 30, y + 32, 0xFF8DB2AD, lx + 36, y + 32, 0xFF8DB2AD, lx + 33, y + 36, 0xFF8DB2AD);
        pair(c, lx + 20, y + 38, 0xFF8FD86A, 0xFFE9D27A, "W", "C", f);   // F1 carries one of each
        // the F2 lattice — 16 cells, one member picked out by a ring
        float gx = x + 104, gw = w - 112;
        // Cells are square and limited by whichever is tighter, the 4-wide space to the right of
        // the cross or the height left after a 16 px header.
        float cell = Math.min(gw / 4, (h - 16) / 4);
        c.text(f, Texts.tr(Texts.DG_F2), gx, y + 3, 0.55f, 0xFF8FD86A);
        // Cell 15 is the bottom-right one (row 3, column 3).
        int target = 15;
        for (int i = 0; i < 16; i++) {
            int r = i / 4, cl = i % 4;
            float px = gx + cl * cell, py = y + 11 + r * cell;
            boolean best = i == target;
            // Cells other than the target get one of three dull tints chosen by (r + cl) % 3,
            // giving a diagonal pattern.
            int fill = best ? 0xFF8FD86A : Theme.lerp(0xFF1A2A2E, 0xFFE9D27A, 0.2f + 0.15f * ((r + cl) % 3));
            c.round(px + 0.8f, py + 0.8f, cell - 1.6f, cell - 1.6f, 2, Theme.fade(fill, best ? 0.9f : 0.5f));
            if (best) {
                c.haloRect(px + 0.8f, py + 0.8f, cell - 1.6f, cell - 1.6f,
                        3 + 2 * Anim.pulse(t, 1.0f), Theme.fade(0xFF8FD86A, 0.5f));
                // the odds beside the cell
                float lx2 = gx + cell * 4 + 6;
                c.tri(lx2, py + cell / 2, 0xFF8FD86A, lx2 + 4, py + cell / 2 - 3, 0xFF8FD86A,
                        lx2 + 4, py + cell / 2 + 3, 0xFF8FD86A);
                c.text(f, Component.literal("1 / 16"), lx2 + 7, py + cell / 2 - 3, 0.7f, 0xFF8FD86A);
            }
        }
    }

    /**
     * Draws two 12 x 14 tiles side by side with a 1 px gap, each letter centred in its tile and
     * coloured like it; the whole pair is 25 px wide.
     */
    private static void pair(Canvas c, float x, float y, int c1, int c2,
                             String l1, String l2, Font f) {
        c.round(x, y, 12, 14, 3, Theme.fade(Theme.shade(c1, 0.6f), 0.95f));
        c.round(x + 13, y, 12, 14, 3, Theme.fade(Theme.shade(c2, 0.6f), 0.95f));
        c.centered(f, Component.literal(l1), x + 6, y + 3.5f, c1);
        c.centered(f, Component.literal(l2), x + 19, y + 3.5f, c2);
    }

    /* ──────────────────────────── traits ─────────────────────────────── */

    /** The genome barcode with each gene's short code, and a scanner sweeping it. */
    private static void card(Canvas c, Font f, Catalog cat, float x, float y, float w, float h, float t) {
        // The barcode leaves 30 px on the left for the "A" and "B" row labels and 10 px on the
        // right.
        float bx = x + 30, bw = w - 40;
        c.text(f, Component.literal("A"), x + 18, y + 7, 0.7f, 0xFF8DB2AD);
        c.text(f, Component.literal("B"), x + 18, y + 17, 0.7f, 0xFF8DB2AD);
        GenomeArt.barcode(c, bx, y + 5, bw, 20, SAMPLE, cat);
        for (Gene g : Gene.VALUES) {
            // Each gene's code is centred under its slot, 1/Gene.COUNT of the barcode width; this
            // assumes the barcode spaces genes the same way.
            float gx = bx + g.ordinal() * bw / Gene.COUNT;
            c.centered(f, Component.literal(g.shortCode().toUpperCase(java.util.Locale.ROOT)),
                    gx + bw / Gene.COUNT / 2, y + 28, 0.5f, cat.gene(g).color() | 0xFF000000);
        }
        // the scanner sweep
        float sweep = bx + (t * 30) % bw;
        // Glow is switched on only for the sweep line and switched off straight after, so nothing
        // else is drawn in glow mode.
        c.glow(true);
        c.rect(sweep, y + 4, 1, 22, Theme.withAlpha(0xFFFFFF, 0.5f));
        c.glow(false);
    }

    /** Grades lighting up as one quality score sweeps the bar. */
    private static void grades(Canvas c, Font f, float x, float y, float w, float h, float t) {
        // One 8 s cycle: q eases from 0 to 1 over the first 80% of it (6.4 s), then stays at 1 for
        // the last 1.6 s before starting again.
        float t0 = (t % 8f) / 8f;
        float q = Anim.easeInOut(t0 < 0.8f ? t0 / 0.8f : 1f);
        float bx = x + 8, bw = w - 16, by = y + 6;
        // The lower bound of each grade's band on the 0 to 1 scale; the last band runs to 1. edge
        // is indexed by grade, so there can be no more than four Grade values.
        float[] edge = {0, 0.42f, 0.58f, 0.74f};
        Grade[] grades = Grade.values();
        for (int i = 0; i < grades.length; i++) {
            float a = edge[i], b = i + 1 < edge.length ? edge[i + 1] : 1f;
            // A band lights once the needle reaches its lower bound and stays lit for the rest of
            // the cycle, so more grades are lit the further the needle goes.
            boolean lit = q >= a;
            c.rect(bx + a * bw, by, (b - a) * bw - 1, 6, Theme.fade(grades[i].color(), lit ? 0.9f : 0.25f));
            float cx = bx + (a + b) / 2 * bw;
            c.centered(f, Texts.tr(grades[i].translationKey()), cx, by + 9, 0.6f,
                    lit ? grades[i].color() : 0xFF4F716E);
            // The multiplier is shown as "x" followed by trim's short form, in green when lit.
            c.centered(f, Component.literal("x" + trim(grades[i].priceMultiplier())),
                    cx, by + 17, 0.55f, lit ? 0xFF7BE07B : 0xFF4F716E);
        }
        float nx = bx + q * bw;
        c.rect(nx - 0.5f, by - 3, 1, 12, 0xFFDCF2EE);
        c.bloom(nx, by + 3, 6, Theme.fade(0xFFDCF2EE, 0.3f));
        c.text(f, Texts.tr(Texts.DG_GENES_CARE), bx, by + 27, 0.55f, 0xFF8DB2AD);
    }

    /**
     * Whole values print with no decimals, such as 2.0 as "2"; other values are formatted to two
     * places and trailing zeros are removed, such as 1.5 to "1.50" to "1.5". Using the root locale
     * keeps the dot as the decimal mark.
     */
    private static String trim(float v) {
        return v == Math.round(v) ? Integer.toString(Math.round(v))
                : String.format(java.util.Locale.ROOT, "%.2f", v).replaceAll("0+$", "");
    }

    /* ──────────────────────────── economy ────────────────────────────── */

    /** A demand chart that floods, then recovers. */
    private static void market(Canvas c, Font f, float x, float y, float w, float h, float t) {
        int n = 10;
        float gx = x + 10, gw = w - 20, gy = y + 6, gh = h - 18;
        c.rect(gx, gy + gh, gw, 0.6f, 0x40FFFFFF);
        float[] demand = new float[n];
        // Demand starts full, is multiplied by 0.62 on flood days 2 to 4, and otherwise climbs
        // 0.15 a day, capped at 1. That gives about 1, 1, 0.62, 0.38, 0.24, 0.39, 0.54, 0.69,
        // 0.84, 0.99.
        float d = 1f;
        for (int i = 0; i < n; i++) {
            boolean flood = i >= 2 && i <= 4;
            d = flood ? d * 0.62f : Math.min(1f, d + 0.15f);
            demand[i] = d;
        }
        // progress runs from 0 to n over a 10 s loop; bar i shows once progress reaches i, so bar
        // 0 is always visible and a new bar appears each second.
        float progress = ((t % 10f) / 10f) * n;     // the chart draws itself
        float bar = gw / n;
        for (int i = 0; i < n; i++) {
            if (i > progress) break;
            float bh = demand[i] * gh;
            boolean flood = i >= 2 && i <= 4;
            // Bars grow up from the baseline and are coloured by the demand value; flood days are
            // drawn more opaque.
            c.rect(gx + i * bar + 1, gy + gh - bh, bar - 2, bh,
                    Theme.fade(Theme.quality(demand[i]), flood ? 0.95f : 0.7f));
        }
        // The flood label starts above bar 2, where the flood begins.
        c.text(f, Texts.tr(Texts.DG_FLOOD), gx + 2 * bar, y, 0.5f, 0xFFF2585A);
        c.right(f, Texts.tr(Texts.DG_RECOVER), gx + gw, y, 0.5f, 0xFF5CE08A);
        c.text(f, Texts.tr(Texts.DG_DAYS), gx, gy + gh + 2, 0.5f, 0xFF4F716E);
    }

    /* ───────────────────────── the gene atlas ────────────────────────── */

    /** The atlas's own scope - which alleles exist, which you've discovered. */
    private static void atlas(Canvas c, Font f, Catalog cat, float x, float y,
                              float w, float h, float t) {
        AlleleTable tbl = cat.table();
        // Rows are at most 9 px tall and shrink to fit all genes in the height left after a 12 px
        // margin.
        float cell = Math.min(9, (h - 12) / Gene.COUNT);
        int known = 0, total = 0;
        for (Gene g : Gene.VALUES) {
            float ry = y + 2 + g.ordinal() * cell;
            int col = cat.gene(g).color() | 0xFF000000;
            c.text(f, Component.literal(g.shortCode().toUpperCase(java.util.Locale.ROOT)),
                    x + 4, ry + 1, 0.5f, col);
            int i = 0;
            for (Allele a : tbl.alleles(g)) {
                // An allele counts as discovered when the guide records its "allele:" plus id key
                // as done.
                boolean got = GuideClient.done("allele:" + a.id());
                float cx = x + 22 + i * (cell + 1);
                // Alleles that would spill past the right edge are dropped, and because the loop
                // breaks before total is increased they are left out of the total as well as the
                // display.
                if (cx + cell > x + w) break;   // the row has run out of room
                c.round(cx, ry, cell, cell - 1, 1.5f, got ? col : 0x18FFFFFF);
                // Discovered cells take the gene colour; undiscovered ones stay a faint blank, and
                // those that come only from mutation also get a pulsing violet "?".
                if (got) known++;
                else if (a.mutationOnly())
                    c.text(f, Component.literal("?"), cx + cell / 2 - 1.2f, ry + 1.5f, 0.45f,
                            Theme.fade(0xFFC77DFF, 0.6f + 0.4f * Anim.pulse(t, 0.7f)));
                total++;
                i++;
            }
        }
        // The footer shows known and total for the visible cells only.
        c.right(f, Texts.tr(Texts.UI_GE_ATLAS, known, total), x + w - 4, y + h - 8, 0.55f, 0xFF8DB2AD);
    }

    /* ─────────────────────── selection strategies ────────────────────── */

    /** A small flowering plant at {@code (cx, ground)}. */
    private static void plant(Canvas c, float cx, float ground, float stem, int leaf, int flower, float lean) {
        // The stem runs from the ground up to stem pixels high, bent sideways by lean at the top;
        // the two leaves start at 40% and 60% of the height on opposite sides and move with the
        // lean.
        c.line(cx, ground, cx + lean, ground - stem, 1.2f, leaf);
        c.line(cx + lean * 0.4f, ground - stem * 0.4f, cx - 3 + lean * 0.4f, ground - stem * 0.55f, 1, leaf);
        c.line(cx + lean * 0.6f, ground - stem * 0.6f, cx + 3 + lean * 0.6f, ground - stem * 0.75f, 1, leaf);
        // Passing 0 as the flower colour draws a plant with no flower head.
        if (flower != 0) c.disc(cx + lean, ground - stem, 2, Theme.shade(flower, 1.2f), flower);
    }

    /** Wind pollination: pollen drifts downwind along a row of plants and is
     *  stopped by a screen. */
    private static void wind(Canvas c, Font f, float x, float y, float w, float h, float t) {
        float ground = y + h - 8;
        c.rectV(x + 1, ground, w - 2, 7, 0xFF3A2A1A, 0xFF22180F);
        c.text(f, Texts.tr(Texts.DG_WIND), x + 6, y + 4, 0.55f, 0xFF5AB8F2);
        // the wind, with gusts
        c.dashed(x + 30, y + 7, x + w - 30, y + 7, 0.8f, 6, 4, t * 14, Theme.fade(0xFF5AB8F2, 0.7f));
        c.tri(x + w - 30, y + 4, 0xFF5AB8F2, x + w - 30, y + 10, 0xFF5AB8F2, x + w - 25, y + 7, 0xFF5AB8F2);
        int leaf = Theme.opaque(CropSpecies.CLOVER.leafColor());
        int flower = Theme.opaque(CropSpecies.CLOVER.flowerColor());
        // Five plants, spaced evenly from 15 px in; the screen stands at 3.5 spacings, halfway
        // between plant 3 and plant 4.
        float spacing = (w - 30) / 5;
        float screenX = x + 15 + spacing * 3.5f;
        for (int i = 0; i < 5; i++) {
            float cx = x + 15 + spacing * i;
            // Odd plants are 4 px taller, and each sways on its own phase.
            float stem = 20 + (i % 2) * 4;
            float lean = Canvas.sin(t * 1.6f + i) * 1.5f;
            plant(c, cx, ground, stem, leaf, flower, lean);
        }
        // the screen
        c.stripes(screenX - 2, ground - 30, 4, 30, 4, 0, Theme.fade(0xFF8DB2AD, 0.6f), 0xFF1A2428);
        c.centered(f, Texts.tr(Texts.DG_SCREEN), screenX, ground - 37, 0.5f, 0xFF8DB2AD);
        // pollen cast up and driven downwind, fading in as it leaves
        float originX = x + 15, originY = ground - 22;
        for (int i = 0; i < 16; i++) {
            // Sixteen grains spread evenly around one cycle; each crosses the full w - 30 path in
            // 1 / 0.22, about 4.5 s, then starts again from the origin.
            float prog = ((t * 0.22f) + i / 16f) % 1f;
            float px = originX + prog * (w - 30);
            // Grains within 3 px of the screen or past it are skipped, so the ground beyond the
            // screen gets no pollen.
            if (px > screenX - 3) continue;   // stopped by the screen
            float py = originY - 4 + Canvas.sin(prog * 12 + i) * 3;
            // A grain fades in over the first sixth of its path.
            float a = Math.min(1, prog * 6);
            c.bloom(px, py, 3, Theme.fade(0xFFF2D25A, 0.6f * a));
            c.rect(px - 0.5f, py - 0.5f, 1, 1, Theme.fade(0xFFFFF0A0, a));
        }
    }

    /** pH: the acidity ladder with each crop's comfort band riding it. */
    private static void ph(Canvas c, Font f, Catalog cat, float x, float y, float w, float h, float t) {
        float lx = x + 48, lw = w - 54;
        // Thirty swatches run through hues 0 to 0.725 from left to right.
        for (int i = 0; i < 30; i++) {   // the litmus ladder, acid to base
            float pv = i / 30f;
            c.rect(lx + lw * pv, y + 4, lw / 30 + 0.3f, 4, Theme.hsv(0.75f * pv, 0.65f, 0.85f));
        }
        for (int n = 4; n <= 9; n++) {
            // The scale maps pH 3.5 to 9 onto the ladder's width; pH 7 lands at (7 - 3.5) / 5.5 =
            // 0.64 of it. The comfort and lethal ranges below use the same mapping.
            float nx = lx + lw * (n - 3.5f) / 5.5f;
            c.rect(nx, y + 8, 0.5f, 2, 0xFF8DB2AD);
            c.centered(f, Component.literal(String.valueOf(n)), nx, y + 10.5f, 0.45f, 0xFF8DB2AD);
        }
        // Each species gets an equal share of the height under the 18 px header.
        float rowH = (h - 18) / CropSpecies.VALUES.length;
        for (CropSpecies sp : CropSpecies.VALUES) {
            PhBand band = cat.phBand(sp.key());
            float ry = y + 16 + sp.ordinal() * rowH;
            c.text(f, GeneText.species(sp.key()), x + 4, ry + rowH / 2 - 2.2f, 0.52f, 0xFF8DB2AD);
            // Both band edges are clamped to the ladder, so a band reaching outside pH 3.5 to 9 is
            // cut at the ends instead of overflowing.
            float b0 = lx + lw * Anim.clamp01((band.min() - 3.5f) / 5.5f);
            float b1 = lx + lw * Anim.clamp01((band.max() - 3.5f) / 5.5f);
            // The lethal range extends the comfort band by lethalMargin on each side and is drawn
            // only as a thin line.
            float l0 = lx + lw * Anim.clamp01((band.min() - band.lethalMargin() - 3.5f) / 5.5f);
            float l1 = lx + lw * Anim.clamp01((band.max() + band.lethalMargin() - 3.5f) / 5.5f);
            // the lethal range, faint, then the comfort band solid
            c.rect(l0, ry + rowH / 2 - 0.5f, l1 - l0, 1, Theme.fade(0xFFF2B84A, 0.35f));
            int leaf = Theme.opaque(sp.leafColor());
            c.round(b0, ry + 1, b1 - b0, rowH - 2, 1.5f, Theme.fade(leaf, 0.85f));
        }
        // a reading sweeping the ladder
        float rd = lx + lw * (0.5f + 0.5f * Canvas.sin(t * 0.5f));
        c.rect(rd - 0.4f, y + 14, 0.8f, h - 16, Theme.fade(0xFFFFFFFF, 0.35f));
    }

    /** Nitrogen: a cereal depleting the soil while a fixer builds it back. */
    private static void npk(Canvas c, Font f, float x, float y, float w, float h, float t) {
        // A 10 s loop: the first 5 s show the cereal depleting the soil, and the last 5 s show the
        // fixer; q runs from 0 to 1 within each half.
        float loop = t % 10f;
        boolean recover = loop >= 5f;
        float q = recover ? (loop - 5f) / 5f : loop / 5f;
        // depletion falls, recovery climbs
        float n = recover ? 20 + 45 * q : 65 - 45 * q;
        float pb = recover ? 52 - 8 * q : 60 - 8 * q;
        float k = recover ? 52 - 4 * q : 60 - 8 * q;
        // The crop icon is clover during recovery and wheatline during depletion.
        ItemStack crop = new ItemStack(recover
                ? ModItems.produce(CropSpecies.CLOVER) : ModItems.produce(CropSpecies.WHEATLINE));
        // The canvas is flushed before the item is drawn straight through c.g(), so the item draw
        // comes after what the canvas has already queued.
        c.flush();
        c.g().item(crop, (int) x + 6, (int) (y + h / 2 - 8));
        c.text(f, Texts.tr(recover ? Texts.DG_FIXER : Texts.DG_CEREAL), x + 26, y + 4, 0.6f,
                recover ? 0xFF5CE08A : 0xFFF2B84A);
        String[] labels = {"N", "P", "K"};
        float[] vals = {n, pb, k};
        int[] cols = {0xFF6FD06F, 0xFFE07A5A, 0xFFB08AE0};
        for (int i = 0; i < 3; i++) {
            float ry = y + 14 + i * 10;
            c.text(f, Component.literal(labels[i]), x + 26, ry, 0.6f, cols[i]);
            // Values are on a 0 to 100 scale, so dividing by 100 gives the bar's fill fraction.
            Instruments.bar(c, x + 34, ry + 1, w - 60, 3.5f, vals[i] / 100f, cols[i], t);
            c.right(f, Component.literal(String.valueOf(Math.round(vals[i]))), x + w - 6, ry, 0.6f, 0xFF8DB2AD);
        }
    }

    /* ────────────────────────── blight + tools ───────────────────────── */

    /** Clones lose the field to one focus; in a mixed field it spreads slower and some plants resist. */
    private static void blight(Canvas c, Font f, float x, float y, float w, float h, float t) {
        // One 11 s loop drives both fields, so the two outbreaks start at the same moment.
        float t0 = t % 11f;
        // two mini fields, clones then mixed
        float fw = (w - 18) / 2;
        for (int v = 0; v < 2; v++) {
            // Field 0 is a field of clones and field 1 a mixed field; they differ only in tint,
            // spread speed and resistance.
            boolean clones = v == 0;
            float fx = x + 6 + v * (fw + 6), fy = y + 11;
            c.text(f, Texts.tr(clones ? Texts.DG_CLONES : Texts.DG_MIXED), fx, y + 3, 0.55f,
                    clones ? 0xFFF2585A : 0xFF5CE08A);
            int cols = 8, rows = 5;
            float cell = Math.min(fw / cols, (h - 14) / rows);
            int infected = 0;
            for (int r = 0; r < rows; r++) for (int cx = 0; cx < cols; cx++) {
                // The seed depends only on field, row and column, so each cell's hash-based tint,
                // resistance and delay stay the same every frame.
                int seed = v * 1000 + r * 31 + cx * 7;
                int base = clones ? 0xFF6FBF4F : Theme.hsv(0.18f + 0.22f * Anim.hash(seed), 0.55f, 0.75f);
                // The infection starts in column 0, row 2, at the middle of the left edge, and
                // spreads by grid distance.
                float d = Math.abs(cx - 0) + Math.abs(r - 2);
                // In the mixed field, cells whose hash falls under 0.35 are resistant and never
                // change colour or count.
                boolean resistant = !clones && Anim.hash(seed + 5) < 0.35f;
                // Clones are reached 0.55 s per step after a 0.8 s delay, so the farthest cell (d
                // = 9) falls at 5.75 s. Mixed cells take 1.6 s per step plus up to 1.2 s of
                // jitter, so d = 9 would need over 15 s and is never reached within the 11 s loop.
                float arrive = clones ? d * 0.55f : d * 1.6f + Anim.hash(seed + 9) * 1.2f;
                float localT = t0 - 0.8f - arrive;
                float px = fx + cx * cell, py = fy + r * cell;
                // The counter includes every reached non-resistant cell, whether it is still
                // turning orange or already dead.
                if (!resistant && localT > 0) { infected++;
                    // An infected cell blends toward orange over 0.8 s and turns dark brown from 3
                    // s on.
                    base = localT > 3 ? 0xFF3A2A1E : Theme.lerp(base, 0xFFE0703F, Anim.clamp01(localT / 0.8f));
                    // Spores show only while the cell is dying; the hash seed changes nine times a
                    // second, so each spore jumps to a new spot across the cell.
                    if (localT < 3) {   // spores jumping from the dying
                        float sp = (localT * 9) % 1;
                        c.rect(px + cell * Anim.hash(seed + (int) (localT * 9)), py + cell * sp, 0.8f, 0.8f,
                                Theme.fade(0xFFE8C080, 0.8f));
                    }
                }
                c.round(px + 0.6f, py + 0.6f, cell - 1.2f, cell - 1.2f, 1.5f, base);
            }
            c.right(f, Component.literal(infected + "/" + (cols * rows)), fx + fw, y + 3, 0.55f, 0xFF8DB2AD);
        }
    }

    /** The greenhouse: a sealed workbench, and the doors left open. */
    private static void greenhouse(Canvas c, Font f, float x, float y, float w, float h, float t) {
        // A 9 s loop: the space fills, leaks from 5 to 8 s, and is sealed for the last second.
        float t0 = t % 9f;
        int cols = 12, rows = 5;
        // Square cells sized to fit a 12 x 5 grid with 40 px of side room and 16 px of height
        // spare; the grid is centred horizontally.
        float cell = Math.min((w - 40) / cols, (h - 16) / rows);
        float bx = x + (w - cell * cols) / 2, by = y + 6;
        // the ground the glass stands on
        float ground = by + rows * cell;
        c.rectV(x + 1, ground, w - 2, h - (ground - y) - 1, 0xFF3A2A1A, 0xFF22180F);
        // pressurisation radiates from the apparatus
        int ax = cols / 2, ay = rows - 1;
        boolean leaking = t0 > 5f && t0 < 8f;
        for (int r = 0; r < rows; r++) for (int cx = 0; cx < cols; cx++) {
            float d = Math.abs(cx - ax) + Math.abs(r - ay);
            // A cell fills 0.4 s plus 0.18 s per grid step from the apparatus; the farthest corner
            // (0, 0) is 10 steps away, so everything is filled by 2.2 s.
            float fill = 0.4f + d * 0.18f;
            float px = bx + cx * cell, py = by + r * cell;
            // Filled cells stay filled until the loop wraps and only change colour while leaking.
            if (t0 > fill) {
                c.rect(px + 0.4f, py + 0.4f, cell - 0.8f, cell - 0.8f,
                        leaking ? Theme.fade(0xFFF2585A, 0.25f + 0.15f * Anim.pulse(t, 2)) : Theme.fade(0xFF58B8FF, 0.28f));
            }
        }
        c.rect(bx - 2, by - 2, cell * cols + 4, 2, 0xFF9ED8F0); // the glass
        c.rect(bx - 2, by, 2, rows * cell, 0xFF9ED8F0);
        if (leaking) {
            // While leaking, the right wall covers only the top rows - 2 cells, leaving the bottom
            // two rows open as the door.
            c.rect(bx + cell * cols, by, 2, (rows - 2) * cell, 0xFF9ED8F0); // a door left ajar
            c.centered(f, Texts.tr(Texts.DG_LEAK), bx + cell * cols + 10, ground - cell * 1.5f - 3, 0.55f,
                    Theme.fade(0xFFF2585A, 0.6f + 0.4f * Anim.pulse(t, 2)));
            // air spilling out
            for (int i = 0; i < 6; i++) {
                // Six specks drift 16 px out of the door on staggered phases, rising slightly and
                // fading as they go.
                float pp = (t * 0.8f + i / 6f) % 1f;
                c.rect(bx + cell * cols + 2 + pp * 16, ground - cell * (0.5f + i % 2) - pp * 3, 1, 1,
                        Theme.fade(0xFFF2585A, 1 - pp));
            }
        } else c.rect(bx + cell * cols, by, 2, rows * cell, 0xFF9ED8F0);
        // the apparatus at the source, lit
        float cx0 = bx + ax * cell, cy0 = by + ay * cell;
        c.rect(cx0 + 1, cy0 + 1, cell - 2, cell - 2, 0xFF2A4A58);
        c.bloom(cx0 + cell / 2, cy0 + cell / 2, cell, Theme.fade(0xFF58B8FF, 0.5f));
        // The sealed label waits until 2.2 s, the moment the farthest cell fills, and hides while
        // leaking.
        if (!leaking && t0 > 2.2f)
            c.text(f, Texts.tr(Texts.DG_SEALED), bx + 3, by + 2, 0.55f, 0xFF5CE08A);
    }

    /* ──────────────────────── the airship canopy ────────────────────────*/

    /** Three decks of growing plots under shafts of light, with trunks between
     *  them and a labelled portal beside a ring of lights. */
    private static void canopy(Canvas c, Font f, float x, float y, float w, float h, float t) {
        // the dark backdrop
        c.rectV(x + 1, y + 1, w - 2, h - 2, 0xFF0E2218, 0xFF07120C);
        // Glow mode covers only the four light shafts; each is a quad that is narrow and faint at
        // the top and wider and stronger at the ground.
        c.glow(true);
        for (int g = 0; g < 4; g++) {
            // The four shafts are spread across the width and drift up to 4 px sideways at
            // different phases.
            float gx = x + 20 + g * (w - 40) / 3 + Canvas.sin(t * 0.3f + g) * 4;
            c.quad(gx - 3, y, Theme.withAlpha(0x9FE07A, 0.12f),
                    gx - 10, y + h, 0x9FE07A, gx + 10, y + h, 0x9FE07A,
                    gx + 3, y, Theme.withAlpha(0x9FE07A, 0.12f));
        }
        c.glow(false);
        // the trunks
        for (int z = 0; z < 3; z++) {
            // Three trunks: one 30 px from each side and one in the middle.
            float tx = x + 30 + z * (w - 60) / 2;
            c.rect(tx - 4, y + 2, 8, h - 6, 0xFF4A3424);
            c.rect(tx - 4, y + 2, 2, h - 6, 0xFF5E432E);
        }
        // three decks, each a row of plots
        float[] deckY = {0.28f, 0.58f, 0.86f};
        for (int dck = 0; dck < deckY.length; dck++) {
            float dy = y + h * deckY[dck] - 4;
            float inset = (dck % 2) * 18;
            for (int plot = 0; plot < 3; plot++) {
                // The three plots are spaced (w - 40) / 2.2 apart; they are a fixed 46 px wide
                // whatever the box width.
                float px = x + 10 + inset + plot * (w - 40) / 2.2f;
                c.round(px, dy, 46, 5, 2.5f, 0xFF2F6A2A);     // the plot box
                c.rect(px + 2, dy, 42, 1.2f, 0xFF4E9A3C);    // soil
                for (int cr = 0; cr < 3; cr++) {              // the crops growing
                    float cx = px + 8 + cr * 13;
                    c.disc(cx, dy - 1.5f, 1.4f, 0xFF8FD86A, Theme.shade(0xFF8FD86A, 0.7f));
                }
                for (int st = 0; st < 2; st++) {
                    float sx = px + 10 + st * 24;
                    // Each hanging strand sways on a phase set by its plot, strand and deck, so
                    // they move out of step.
                    float sway = Canvas.sin(t * 1.2f + plot + st + dck) * 1.5f;
                    c.line(sx, dy + 5, sx + sway, dy + 13, 0.8f, 0xFF3E7A30);
                }
            }
        }
        // a ring of lights in the lower corner
        float nx = x + w - 34, ny = y + h - 9;
        for (int b = 0; b < 8; b++) {
            // Eight lights spaced evenly around an ellipse 9 px wide and 3.2 px tall, so the ring
            // looks tilted.
            float an = (float) (Math.PI * 2 * b / 8);
            c.rect(nx + Canvas.cos(an) * 9 - 1.5f, ny + Canvas.sin(an) * 3.2f - 1.5f,
                    3, 3, 0xFF8A6A3A);
        }
        c.bloom(nx, ny, 9 + 2 * Anim.pulse(t, 0.7f), Theme.fade(0xFF8FD86A, 0.5f));
        // the portal label beside the ring
        Component portal = Texts.tr(Texts.DG_PORTAL);
        // The label is drawn at half scale, so half the font width is its real width; its plate
        // adds 3 px padding on each side and ends 13 px to the left of the ring's centre.
        float pw = f.width(portal) * 0.5f;
        c.round(nx - 16 - pw - 3, ny - 4.5f, pw + 6, 7, 2, 0xE0081410);
        c.text(f, portal, nx - 16 - pw, ny - 2.5f, 0.5f, 0xFF8FD86A);
        Icons.draw(c, Icons.Icon.PORTAL, x + 10, y + 8, 8, Theme.fade(0xFF8FD86A, 0.7f));
    }
}
