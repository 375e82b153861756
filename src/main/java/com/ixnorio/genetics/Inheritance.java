package com.ixnorio.genetics;

import java.util.random.RandomGenerator;

/**
 * Transmission of a genome from parents to offspring: Mendelian crossing and
 * selfing, with optional gene-flip mutation, plus an induced single mutation.
 * <p>
 * Mutation, when enabled, flips each copy independently with a probability
 * scaled by that parent's own {@link Gene#MUTATION_RATE}.
 * <p>
 * Everything draws from a {@link RandomGenerator} the caller supplies, so a
 * given breeding reproduces exactly for the same generator state.
 */
public final class Inheritance {


    private Inheritance() {
    }


    /**
     * Whether breeding may mutate, how much the parents' mutation-rate genes are
     * scaled, and whether mutation-only alleles may be produced.
     *
     * @param enabled             mutation can fire at all
     * @param multiplier          scale on the parents' resolved mutation-rate genes
     * @param allowMutationOnly   allow substitution to the mutation-only alleles
     */
    public record MutationSettings(boolean enabled, float multiplier, boolean allowMutationOnly) {

        /** Mutation fully off — crossings return the recombined genes exactly. */
        public static final MutationSettings NONE = new MutationSettings(false, 0f, false);
    }


    /**
     * The outcome of one breeding: the child's genome and how many alleles
     * mutated.
     */
    public record Offspring(Genome genome, int mutations) {
    }


    /**
     * Cross two genomes into a child: for every gene, the child takes one allele
     * chosen independently from each parent; with mutation enabled each copy may
     * then be replaced by a mutation allele.
     */
    public static Offspring cross(Genome mother, Genome father, AlleleTable table, RandomGenerator random,
                                  MutationSettings mutation) {
        // Both rates are resolved once per breeding from each parent's own phenotype, not per
        // gene.
        float motherRate = mutationRate(mother, table, mutation);
        float fatherRate = mutationRate(father, table, mutation);

        byte[] child = new byte[Genome.BYTES];
        int mutations = 0;
        for (Gene gene : Gene.VALUES) {
            // Each parent contributes one copy chosen by a fair coin between its two slots.
            int motherCopy = mother.allele(gene, random.nextInt(2));
            int fatherCopy = father.allele(gene, random.nextInt(2));

            // The rate check short-circuits, so when mutation is off the generator is not drawn
            // here, and the draw sequence differs from a run with mutation on.
            if (motherRate > 0 && random.nextFloat() < motherRate) {
                motherCopy = table.randomMutationAllele(gene, random, mutation.allowMutationOnly()).code();
                mutations++;
            }
            if (fatherRate > 0 && random.nextFloat() < fatherRate) {
                fatherCopy = table.randomMutationAllele(gene, random, mutation.allowMutationOnly()).code();
                mutations++;
            }

            // Parent order in the child array does not matter; Genome.of sorts each pair.
            child[gene.ordinal() * 2] = (byte) motherCopy;
            child[gene.ordinal() * 2 + 1] = (byte) fatherCopy;
        }
        return new Offspring(Genome.of(child), mutations);
    }


    /**
     * Selfing: the child starts as a copy of the parent, and with mutation
     * enabled each allele slot may be replaced by a mutation allele. Without a
     * positive mutation rate the parent itself is returned.
     */
    public static Offspring self(Genome parent, AlleleTable table, RandomGenerator random,
                                 MutationSettings mutation) {
        float rate = mutationRate(parent, table, mutation);
        // Returning early leaves the generator untouched, so a later draw from the same generator
        // gives the same result as if selfing never ran.
        if (rate <= 0f) {
            return new Offspring(parent, 0);
        }
        byte[] child = parent.toBytes();
        int mutations = 0;
        for (Gene gene : Gene.VALUES) {
            for (int slot = 0; slot < 2; slot++) {
                if (random.nextFloat() < rate) {
                    child[gene.ordinal() * 2 + slot] =
                            (byte) table.randomMutationAllele(gene, random, mutation.allowMutationOnly()).code();
                    mutations++;
                }
            }
        }
        return new Offspring(Genome.of(child), mutations);
    }


    /**
     * A forced mutation: flips one random copy of one random locus to a
     * different mutation-eligible allele, with no mutation-rate scaling. Returns
     * {@code genome} unchanged when no other allele can be written.
     */
    public static Genome induce(Genome genome, AlleleTable table, RandomGenerator random, boolean allowMutationOnly) {
        // Every locus and slot is equally likely, so a slot whose only alternatives are ineligible
        // can leave the genome unchanged.
        Gene gene = Gene.VALUES[random.nextInt(Gene.COUNT)];
        int slot = random.nextInt(2);
        int current = genome.allele(gene, slot);

        // Up to sixteen weighted picks; if all hit the current allele, fall back
        // to the first eligible different allele in code order.
        Allele replacement = null;
        // A mutation pick can return the current allele, so this retries up to 16 times to get a
        // different one; the fallback below finds one deterministically.
        for (int i = 0; i < 16; i++) {
            Allele candidate = table.randomMutationAllele(gene, random, allowMutationOnly);
            if (candidate.code() != current) {
                replacement = candidate;
                break;
            }
        }
        if (replacement == null) {
            for (Allele a : table.alleles(gene)) {
                // This repeats AlleleTable's eligibility rule so the fallback never writes an
                // allele the weighted draw could not pick.
                if (a.code() != current && a.mutationWeight() > 0
                        && (allowMutationOnly || !a.mutationOnly())) {
                    replacement = a;
                    break;
                }
            }
        }
        if (replacement == null) {
            return genome;
        }
        byte[] copy = genome.toBytes();
        copy[gene.ordinal() * 2 + slot] = (byte) replacement.code();
        return Genome.of(copy);
    }


    /**
     * The effective per-allele mutation probability for a parent: its resolved
     * mutation-rate gene scaled by the multiplier, capped at {@code 0.5}. Zero
     * when mutation is off or the multiplier is not positive.
     */
    private static float mutationRate(Genome genome, AlleleTable table, MutationSettings mutation) {
        if (!mutation.enabled() || mutation.multiplier() <= 0f) {
            return 0f;
        }
        // The mutation-rate value comes from the parent's own resolved genotype, so a mutable
        // parent raises its own offspring's mutation chance.
        float rate = Phenotype.resolve(genome, table).get(Gene.MUTATION_RATE) * mutation.multiplier();
        // Capped at 0.5 so no copy mutates more often than it keeps its inherited allele, whatever
        // the multiplier.
        return Math.min(rate, 0.5f);
    }


    /**
     * Genetic similarity in {@code 0..1} between two genomes, comparing their two
     * alleles at every locus as an unordered pair. Identical genomes score 1 and
     * genomes sharing no allele at any locus score 0.
     */
    public static float similarity(Genome a, Genome b) {
        if (a.equals(b)) {
            return 1f;
        }
        // Shared allele copies summed over all loci; two per gene, so the maximum equals
        // Genome.BYTES.
        int shared = 0;
        for (Gene g : Gene.VALUES) {
            int aLo = a.first(g), aHi = a.second(g);
            int bLo = b.first(g), bHi = b.second(g);
            // Count the allele copies the two pairs share at this locus (0..2).
            if (aLo == bLo) {
                shared++;
                if (aHi == bHi) {
                    shared++;
                }
            } else if (aLo == bHi) {
                shared++;
                if (aHi == bLo) {
                    shared++;
                }
            } else if (aHi == bLo || aHi == bHi) {
                shared++;
            }
        }
        // Example: eight genes with four sharing both copies and four sharing none give 8/16 =
        // 0.5.
        return (float) shared / Genome.BYTES;
    }


}
