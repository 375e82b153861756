package com.ixnorio.genetics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.random.RandomGenerator;

/**
 * The allele repertoire: every {@link Allele} known, indexed both by
 * gene and by byte code so a {@link Genome} can be resolved back to its effect.
 * <p>
 * The table also owns the {@linkplain #wildStrength() wild-strength knob},
 * applied when an allele's value is resolved rather than baked into each wild
 * allele's value: above 1 a wild allele is pushed toward its favourable side,
 * below 1 its favourable side is damped toward the gene's midpoint.
 */
public final class AlleleTable {


    /** Lookup by gene ordinal then byte code; null where no allele is registered. */
    private final Allele[][] byCode;

    /**
     * Each list is sorted by code and made unmodifiable in the constructor, so index 0 is always
     * the lowest-coded allele and serves as the fallback.
     */
    private final Map<Gene, List<Allele>> byGene;

    /**
     * Keyed by id alone, not gene; two alleles sharing an id keep only the last one added, though
     * both stay in byCode and byGene.
     */
    private final Map<String, Allele> byId;

    private final float wildStrength;


    /**
     * @param alleles      every allele the table holds; codes within a gene must
     *        be unique
     * @param wildStrength the wild-allele expression multiplier
     */
    public AlleleTable(Collection<Allele> alleles, float wildStrength) {
        // 256 slots per gene cover every unsigned byte, so any masked genome byte indexes in range
        // without a bounds check.
        byCode = new Allele[Gene.COUNT][256];
        byGene = new EnumMap<>(Gene.class);
        byId = new HashMap<>();
        this.wildStrength = wildStrength;

        for (Gene g : Gene.VALUES) {
            byGene.put(g, new ArrayList<>());
        }
        for (Allele a : alleles) {
            var slot = byCode[a.gene().ordinal()];
            // Codes must be unique per gene only; the same code on different genes is expected,
            // since each gene has its own slot array.
            if (slot[a.code()] != null) {
                throw new IllegalArgumentException(
                        "Duplicate allele code " + a.code() + " for gene " + a.gene()
                                + ": " + slot[a.code()].id() + " and " + a.id());
            }
            slot[a.code()] = a;
            byGene.get(a.gene()).add(a);
            byId.put(a.id(), a);
        }
        // Every gene must have at least one allele, so get and randomMutationAllele can always
        // fall back to element 0.
        for (Gene g : Gene.VALUES) {
            var list = byGene.get(g);
            if (list.isEmpty()) {
                throw new IllegalArgumentException("Gene " + g + " has no alleles");
            }
            list.sort((x, y) -> Integer.compare(x.code(), y.code()));
            byGene.put(g, Collections.unmodifiableList(list));
        }
    }


    /** A copy of this table but expressing wild alleles at {@code strength}. */
    public AlleleTable withWildStrength(float strength) {
        // Rebuilds from byGene rather than byId so alleles whose ids collide are not lost in the
        // copy.
        List<Allele> all = new ArrayList<>();
        byGene.values().forEach(all::addAll);
        return new AlleleTable(all, strength);
    }


    /**
     * The allele a genome byte names at a locus. If no allele is registered for
     * that code the gene's first allele is returned.
     */
    public Allele get(Gene gene, int code) {
        // The mask keeps signed bytes or wider ints in 0..255, so a raw byte of -1 reads code 255.
        Allele a = byCode[gene.ordinal()][code & 0xFF];
        return a != null ? a : byGene.get(gene).get(0);
    }


    /** Whether an allele is registered at this code for the gene. */
    public boolean has(Gene gene, int code) {
        return byCode[gene.ordinal()][code & 0xFF] != null;
    }


    /** The allele with this stable id, or {@code null}. */
    public Allele byId(String id) {
        return byId.get(id);
    }


    /** Every allele at a locus, in code order. */
    public List<Allele> alleles(Gene gene) {
        return byGene.get(gene);
    }


    /** Every allele in the table. */
    public Collection<Allele> all() {
        return Collections.unmodifiableCollection(byId.values());
    }


    public float wildStrength() {
        return wildStrength;
    }


    /**
     * The value this allele contributes, accounting for the wild strength: a wild
     * allele's offset from the gene's midpoint is multiplied by the strength when
     * it lies on the favourable side and divided by it otherwise, then clamped to
     * the gene's range. Non-wild alleles, and wild alleles of yield, growth rate
     * and mutation rate, are used as authored.
     */
    public float effectiveValue(Allele a) {
        // Strength exactly 1 leaves every value as authored, so the default table skips the
        // arithmetic.
        if (!a.wild() || wildStrength == 1.0F) {
            return a.value();
        }

        Gene g = a.gene();

        // These genes ignore the wild-strength knob.
        if (g == Gene.YIELD || g == Gene.GROWTH_RATE || g == Gene.MUTATION_RATE) {
            return a.value();
        }

        float neutral = (g.min() + g.max()) * 0.5F;
        float offset = a.value() - neutral;
        boolean goodHigh = g.higherIsBetter();
        boolean towardGood = goodHigh ? offset > 0 : offset < 0;
        // Example on BLIGHT_RESISTANCE (0..0.97, higher better), value 0.9 at strength 2: neutral
        // 0.485, offset 0.415, result 1.315 before the clamp brings it to 0.97.
        float v = towardGood ? neutral + offset * wildStrength : neutral + offset / wildStrength;
        // The clamp matters mainly when strength exceeds 1, since multiplying the offset can push
        // past the gene's range.
        return g.clamp(v);
    }


    /**
     * Pick an allele for a gene the way a gene-flip mutation does: among the
     * eligible alleles ({@code mutationWeight > 0}, and not {@code mutationOnly}
     * unless allowed), proportional to their weight. Falls back to the gene's
     * first allele when none is eligible.
     *
     * @param allowMutationOnly whether a mutation-only allele may be picked
     */
    public Allele randomMutationAllele(Gene gene, RandomGenerator random, boolean allowMutationOnly) {
        int total = 0;
        for (Allele a : byGene.get(gene)) {
            if (eligibleForMutation(a, allowMutationOnly)) {
                total += a.mutationWeight();
            }
        }
        // Zero total means no allele passes the filter, and nextInt(0) would throw, so this
        // returns the fallback first.
        if (total <= 0) {
            return byGene.get(gene).get(0);
        }
        // Example: weights 10,10,10,10,2 give total 42; a roll of 41 walks past the first four
        // (ending at 1) and picks the weight-2 allele.
        int roll = random.nextInt(total);
        for (Allele a : byGene.get(gene)) {
            if (!eligibleForMutation(a, allowMutationOnly)) {
                continue;
            }
            roll -= a.mutationWeight();
            if (roll < 0) {
                return a;
            }
        }
        return byGene.get(gene).get(0); // unreachable if total > 0
    }


    private static boolean eligibleForMutation(Allele a, boolean allowMutationOnly) {
        return a.mutationWeight() > 0 && (allowMutationOnly || !a.mutationOnly());
    }


}
