package com.ixnorio.genetics;

import java.util.Arrays;

/**
 * A cultivar's observable trait values, resolved from its genome and the world's
 * allele table. A pure function of (genome, table): identical genomes always render
 * identical traits.
 *
 * <p>Resolution per gene: the higher-dominance allele's effect is expressed. At
 * equal dominance the two are blended; identical alleles read
 * {@code EXPRESSED_FIRST}, differing ones {@code EXPRESSED_BOTH}.
 *
 * <p>Grafting is the intentional exception: rootstock genes are taken from the
 * rootstock side.
 */
public final class Phenotype {

    /** {@link #expression} values. */
    public static final int EXPRESSED_FIRST = 0;
    /**
     * Never produced by an equal-dominance tie; only a strictly higher second allele yields it,
     * and it doubles as mating slot 1 in isExpressed.
     */
    public static final int EXPRESSED_SECOND = 1;
    /**
     * Chosen so it never equals a mating slot value, which lets isExpressed test it separately.
     */
    public static final int EXPRESSED_BOTH = 2;

    private final float[] values;
    private final int[] expression;

    private Phenotype(float[] values, int[] expression) {
        this.values = values;
        this.expression = expression;
    }

    public static Phenotype resolve(Genome genome, AlleleTable table) {
        float[] values = new float[Gene.COUNT];
        int[] expression = new int[Gene.COUNT];
        for (Gene gene : Gene.VALUES) {
            Allele a = table.get(gene, genome.first(gene));
            Allele b = table.get(gene, genome.second(gene));
            int i = gene.ordinal();
            // Strict comparisons on both sides send every tie, not just identical alleles, to the
            // blending branch.
            if (a.dominance() > b.dominance()) {
                values[i] = table.effectiveValue(a);
                expression[i] = EXPRESSED_FIRST;
            } else if (b.dominance() > a.dominance()) {
                values[i] = table.effectiveValue(b);
                expression[i] = EXPRESSED_SECOND;
            } else {
                // Blend is the plain mean, so a tie between effects 0.2 and 0.6 gives 0.4, and a
                // homozygous pair reads its own effect unchanged.
                values[i] = (table.effectiveValue(a) + table.effectiveValue(b)) * 0.5F;
                // Identical codes are recorded as first-expressed so a homozygote looks like a
                // single dominant allele to isExpressed.
                expression[i] = a.code() == b.code() ? EXPRESSED_FIRST : EXPRESSED_BOTH;
            }
        }
        return new Phenotype(values, expression);
    }

    /**
     * Grafted cultivar: rootstock genes express from the rootstock, all other
     * genes from the scion. Values and expression are copied from the chosen side.
     */
    public static Phenotype graft(Phenotype root, Phenotype scion) {
        float[] values = new float[Gene.COUNT];
        int[] expression = new int[Gene.COUNT];
        for (Gene gene : Gene.VALUES) {
            // Only the four genes listed in isRootstockGene come from the root; everything else,
            // including future genes, defaults to the scion.
            Phenotype source = isRootstockGene(gene) ? root : scion;
            values[gene.ordinal()] = source.values[gene.ordinal()];
            expression[gene.ordinal()] = source.expression[gene.ordinal()];
        }
        return new Phenotype(values, expression);
    }

    public static boolean isRootstockGene(Gene gene) {
        return gene == Gene.COLD_TOLERANCE || gene == Gene.DROUGHT_TOLERANCE
            || gene == Gene.BLIGHT_RESISTANCE || gene == Gene.NUTRIENT_DRAW;
    }

    /**
     * Neutral mid-trait rendering with fixed baseline values.
     */
    public static Phenotype neutral() {
        // One value per gene in ordinal order, so this array must be kept in step with Gene.COUNT
        // and the enum's order; all expressions default to EXPRESSED_FIRST.
        return new Phenotype(new float[] {
            1.0F, 1.0F, 0.35F, 0.4F, 9.0F, 0.05F, 1.0F, 0.005F
        }, new int[Gene.COUNT]);
    }

    public float get(Gene gene) {
        return values[gene.ordinal()];
    }

    /** One of the {@code EXPRESSED_*} constants. */
    public int expression(Gene gene) {
        return expression[gene.ordinal()];
    }

    /**
     * Whether the allele in the given slot expresses for this gene: true when both
     * express or when the expressed slot matches.
     *
     * @param matingSlot 0 for the gene's first allele, 1 for its second
     */
    public boolean isExpressed(Gene gene, int matingSlot) {
        int e = expression[gene.ordinal()];
        // Works because EXPRESSED_FIRST and EXPRESSED_SECOND equal slot numbers 0 and 1.
        return e == EXPRESSED_BOTH || e == matingSlot;
    }

    /**
     * The observable identity of one gene's combination, for Punnett classes:
     * a dominant allele shows its id; identical equal-dominance alleles show the
     * single id; differing equal-dominance alleles show "A+B".
     */
    public static String phenotypeClass(Genome genome, Gene gene, AlleleTable table) {
        Allele a = table.get(gene, genome.first(gene));
        Allele b = table.get(gene, genome.second(gene));
        if (a.dominance() > b.dominance()) {
            return a.id();
        }
        if (b.dominance() > a.dominance()) {
            return b.id();
        }
        // Order follows genome slots, so a heterozygous tie yields "x+y" or "y+x" depending on
        // which parent supplied each allele.
        return a.code() == b.code() ? a.id() : a.id() + "+" + b.id();
    }

    public float[] toArray() {
        // Returns a copy so callers cannot alter this instance's values.
        return values.clone();
    }

    @Override
    public String toString() {
        return "Phenotype" + Arrays.toString(values);
    }
}
