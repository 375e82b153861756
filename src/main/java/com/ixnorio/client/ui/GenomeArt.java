/*
 * Draws genomes procedurally onto a Canvas: a per-allele colour scheme, an animated double-helix
 * viewer and a compact two-row barcode. Both viewers colour alleles through alleleColor, which
 * looks codes up in the catalog's allele table and falls back to a neutral grey for codes the
 * table lacks. The helix draws its back strands, then its rungs, then its front strands, so depth
 * reads correctly. The barcode resolves the phenotype to decide which of each gene's two alleles
 * to emphasise.
 */
package com.ixnorio.client.ui;

import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;

import org.jspecify.annotations.Nullable;

/**
 * Procedural drawing of genomes, alleles and their composition - the helix DNA viewer, the
 * genome barcode, and the per-allele colour coding.
 */
public final class GenomeArt {

    private GenomeArt() {
    }

    /** A stable colour for an allele, derived from its gene hue and modified by its traits. */
    public static int alleleColor(Catalog catalog, Allele allele) {
        int base = catalog.gene(allele.gene()).color() | 0xFF000000;
        int c = Theme.shade(base, 0.75f);
        // Higher codes lighten the colour by 0.08 per step, capped at 0.45: code 3 blends 0.24
        // towards white, and from code 6 on (0.48) the cap applies.
        c = Theme.lerp(c, 0xFFFFFFFF, Math.min(0.45f, allele.code() * 0.08f));
        if (allele.wild()) {
            c = Theme.lerp(c, 0xFF8FD86A, 0.55f);
        }
        // The wild and mutation-only tints are applied in sequence, so an allele with both flags
        // ends up mostly purple with some green beneath.
        if (allele.mutationOnly()) {
            c = Theme.lerp(c, 0xFFC77DFF, 0.55f);
        }
        return c;
    }

    public static int alleleColor(Catalog catalog, Gene gene, int code) {
        AlleleTable table = catalog.table();
        // Codes missing from the table get a fixed grey instead of a lookup that would fail.
        return table.has(gene, code) ? alleleColor(catalog, table.get(gene, code)) : 0xFF556066;
    }

    /**
     * The DNA helix viewer. Two sugar-phosphate backbones twist away from and towards the viewer;
     * between them the base pairs are coloured by allele. {@code reveal} (0..1) draws the genome
     * in left-to-right.
     */
    public static void helix(Canvas c, float x0, float x1, float cy, float amplitude,
                             float phase, @Nullable Genome genome, Catalog catalog,
                             float reveal, boolean spark, int accent, float time) {
        final int rungs = 16;
        final int steps = 96;
        float span = x1 - x0;
        // The total angle across the span is 4.5π whatever the width, so the helix always shows
        // 2.25 full turns.
        float twist = (float) (Math.PI * 4.5f) / span;

        // Pass 0 draws back-facing backbone segments and then the rungs; pass 1 draws only
        // front-facing segments, so the front strands cover the rungs.
        for (int pass = 0; pass < 2; pass++) {
            // backbones
            for (int s = 0; s < 2; s++) {
                float offset = s == 0 ? 0 : (float) Math.PI;
                for (int i = 0; i < steps; i++) {
                    float t0 = (float) i / steps;
                    float t1 = (float) (i + 1) / steps;
                    float xa = x0 + span * t0;
                    float xb = x0 + span * t1;
                    float ang0 = phase + twist * (xa - x0) + offset;
                    float ang1 = phase + twist * (xb - x0) + offset;
                    float z0 = Canvas.cos(ang0);
                    // A segment's facing is chosen by the sign of the cosine at its start angle,
                    // so each segment is drawn in exactly one pass.
                    boolean front = (z0 >= 0);
                    if (front != (pass == 1)) {
                        continue; // draw back strands first, front strands over the rungs
                    }
                    float fade = edgeTaper(t0);
                    // Depth maps z from -1..1 onto 0.45..1, so back segments are darker and
                    // thinner than front ones.
                    float depth = 0.45f + 0.55f * ((z0 * 0.5f + 0.5f));
                    int col = Theme.fade(Theme.shade(accent, depth), fade);
                    float y0 = cy + amplitude * Canvas.sin(ang0);
                    float y1 = cy + amplitude * Canvas.sin(ang1);
                    c.line(xa, y0, xb, y1, 1.2f + 1.1f * depth, col);
                }
            }
            if (pass != 0) {
                continue;
            }
            // base-pair rungs
            for (int r = 0; r < rungs; r++) {
                // Rungs sit at the centres of equal slots: with 16 rungs the first is at t = 1/32
                // and the last at 31/32.
                float t = (r + 0.5f) / rungs;
                float x = x0 + span * t;
                float ang = phase + twist * (x - x0);
                float ya = cy + amplitude * Canvas.sin(ang);
                float yb = cy + amplitude * Canvas.sin(ang + (float) Math.PI);
                float depth = 0.55f + 0.45f * Math.abs(Canvas.cos(ang));
                float fade = edgeTaper(t);
                // Genes repeat cyclically along the rungs whenever there are more rungs than
                // genes.
                Gene gene = Gene.VALUES[r % Gene.COUNT];
                boolean shown = genome != null && t <= reveal;
                int ca;
                int cb;
                if (shown) {
                    ca = alleleColor(catalog, gene, genome.first(gene));
                    cb = alleleColor(catalog, gene, genome.second(gene));
                } else if (genome != null || spark) {
                    // not yet revealed: flickering placeholder colours
                    int n0 = (int) (time * 18f) * 31 + r;
                    float f = Anim.hash(n0);
                    ca = Theme.lerp(0xFF203238, accent, f * 0.5f);
                    cb = Theme.lerp(0xFF203238, accent, (1f - f) * 0.5f);
                } else {
                    ca = 0xFF27383E;
                    cb = 0xFF27383E;
                }
                // two half-rungs, one per allele
                float mid = 0.5f * (ya + yb);
                c.line(x, ya, x, mid, 1.6f * depth + 0.6f, Theme.fade(Theme.shade(ca, depth), fade));
                c.line(x, mid, x, yb, 1.6f * depth + 0.6f, Theme.fade(Theme.shade(cb, depth), fade));
                if (shown) {
                    c.bloom(x, ya, 3f, Theme.fade(ca, 0.5f * fade));
                    c.bloom(x, yb, 3f, Theme.fade(cb, 0.5f * fade));
                }
            }
        }
    }

    /**
     * Fades to zero at both ends and reaches full strength 1/7 of the way in: t = 0.05 gives 0.35.
     */
    private static float edgeTaper(float t) {
        return Anim.clamp01(Math.min(t, 1f - t) * 7f);
    }

    /** Compact barcode: two allele bars per gene, the expressed strand emphasised. */
    public static void barcode(Canvas c, float x, float y, float w, float h, Genome genome, Catalog catalog) {
        AlleleTable table = catalog.table();
        Phenotype phenotype = Phenotype.resolve(genome, table);
        // Each gene gets an equal column, split into two rows, one per allele slot.
        float cw = w / Gene.COUNT;
        float ch = h / 2f;
        for (Gene gene : Gene.VALUES) {
            float gx = x + gene.ordinal() * cw;
            for (int slot = 0; slot < 2; slot++) {
                int code = genome.allele(gene, slot);
                int col = alleleColor(catalog, gene, code);
                // A homozygous gene marks both slots as expressed; otherwise the phenotype decides
                // which slot is emphasised.
                boolean expressed = genome.isHomozygous(gene) || phenotype.isExpressed(gene, slot);
                float cy = y + slot * ch;
                c.rect(gx + 0.5f, cy + 0.5f, cw - 1f, ch - 1f,
                        expressed ? col : Theme.fade(Theme.shade(col, 0.55f), 0.9f));
                if (expressed) {
                    c.frame(gx + 0.5f, cy + 0.5f, cw - 1f, ch - 1f, 0.6f, 0xCCFFFFFF);
                }
            }
        }
    }
}
