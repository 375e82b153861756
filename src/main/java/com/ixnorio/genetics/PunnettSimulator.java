/*
 * Checks simulated inheritance against Mendelian expectations by running `samples` crosses through
 * Inheritance.cross and tallying, for each segregating gene, the offspring's genotype and
 * phenotype classes. Expected fractions come from the four equally likely pairings of one maternal
 * and one paternal allele. Each gene gets a ClassTable scored by chi-square, and when at least two
 * genes segregate, the first two also get a joint table. Result gathers the tables and the total
 * mutation count, and describe and allConsistentAt001 report over all of them.
 */
package com.ixnorio.genetics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.random.RandomGenerator;

/**
 * Statistical verification that simulated crosses reproduce Mendelian ratios:
 * given two parents, run many crosses and compare observed class frequencies
 * with the expected ones.
 *
 * <p>Only segregating loci are scored — genes where the parents are not both
 * homozygous for the same allele and more than one genotype class is possible.
 */
public final class PunnettSimulator {

    /** Result of one genotype (or phenotype) class table. */
    public record ClassTable(String label, Map<String, Integer> observed, Map<String, Double> expectedFraction,
                             int samples) {

        /**
         * Sums (observed - expected)^2 / expected over the expected classes. For example, with 100
         * samples, a fraction of 0.25 gives 25 expected, and an observed count of 30 adds 25/25 =
         * 1. Observed keys with no expected entry are ignored.
         */
        public double chiSquare() {
            double chi = 0;
            for (var e : expectedFraction.entrySet()) {
                double expected = e.getValue() * samples;
                // Classes with zero expected count are skipped so they never divide by zero.
                if (expected <= 0) {
                    continue;
                }
                double diff = observed.getOrDefault(e.getKey(), 0) - expected;
                chi += diff * diff / expected;
            }
            return chi;
        }

        /** Degrees of freedom = classes - 1. */
        public int degreesOfFreedom() {
            // Counts only classes with a positive fraction, so a single possible class gives 0.
            return (int) expectedFraction.values().stream().filter(v -> v > 0).count() - 1;
        }

        /** True when observed frequencies are statistically consistent with the expectation at p=0.05. */
        public boolean consistentAt05() {
            int df = degreesOfFreedom();
            // Uses index df-1 because the table starts at df=1. A df above 8 is clamped to the
            // df=8 value, and a df of 0 or below always counts as consistent.
            return df <= 0 || chiSquare() < CHI2_CRIT_05[Math.min(df, CHI2_CRIT_05.length) - 1];
        }

        /** True when observed frequencies are consistent with the expectation at p=0.001. */
        public boolean consistentAt001() {
            int df = degreesOfFreedom();
            return df <= 0 || chiSquare() < CHI2_CRIT_001[Math.min(df, CHI2_CRIT_001.length) - 1];
        }

        /** Report lines: observed vs expected per class. */
        public List<String> describe() {
            List<String> lines = new ArrayList<>();
            // Locale.ROOT keeps the decimal point fixed whatever the default locale is.
            lines.add(label + String.format(Locale.ROOT, "  (chi2=%.2f, df=%d, %s)",
                chiSquare(), degreesOfFreedom(), consistentAt05() ? "consistent with Mendel at p=0.05" : "DEVIATES at p=0.05"));
            for (var e : expectedFraction.entrySet()) {
                int obs = observed.getOrDefault(e.getKey(), 0);
                lines.add(String.format(Locale.ROOT, "  %-40s observed %6d (%.4f)  expected %.4f",
                    e.getKey(), obs, obs / (double) samples, e.getValue()));
            }
            return lines;
        }
    }

    /**
     * Genotype ratios per segregating locus, phenotype ratios per locus, and the
     * first two loci's dihybrid phenotype class table.
     */
    public record Result(int samples, List<ClassTable> genotypeTables, List<ClassTable> phenotypeTables,
                         ClassTable dihybridTable, int mutations) {

        public List<String> describe() {
            List<String> lines = new ArrayList<>();
            lines.add("Simulated " + samples + " crosses, " + mutations + " spontaneous mutations.");
            // An empty list means no gene passed the segregation test in simulate.
            if (genotypeTables.isEmpty()) {
                lines.add("Both parents are homozygous and identical at every segregating locus: no variation expected.");
            }
            // Both lists are filled in the same loop over segregating genes, so index i refers to
            // the same gene in each.
            for (int i = 0; i < genotypeTables.size(); i++) {
                lines.addAll(genotypeTables.get(i).describe());
                lines.addAll(phenotypeTables.get(i).describe());
            }
            if (dihybridTable != null) {
                lines.addAll(dihybridTable.describe());
            }
            return lines;
        }

        /** True when every scored table is consistent with its Mendelian expectation at p=0.001. */
        public boolean allConsistentAt001() {
            for (ClassTable t : genotypeTables) {
                if (!t.consistentAt001()) {
                    return false;
                }
            }
            for (ClassTable t : phenotypeTables) {
                if (!t.consistentAt001()) {
                    return false;
                }
            }
            // The joint table is null when fewer than two genes segregate, and then it cannot fail
            // the check.
            return dihybridTable == null || dihybridTable.consistentAt001();
        }
    }

    private PunnettSimulator() {
    }

    public static Result simulate(Genome mother, Genome father, AlleleTable table, int samples,
                                  RandomGenerator random, Inheritance.MutationSettings mutation) {
        // Score a gene only when segregation is actually visible: the parents are not
        // both homozygous for the same allele, and more than one offspring genotype
        // is possible.
        List<Gene> segregating = new ArrayList<>();
        for (Gene gene : Gene.VALUES) {
            // False only when both parents are homozygous and their first alleles match, which
            // means both carry the same single allele.
            boolean variable = !mother.isHomozygous(gene) || !father.isHomozygous(gene)
                || mother.first(gene) != father.first(gene);
            // The size test also drops cases such as AA x BB: the gene is variable, but every
            // child is A/B, so there is only one class.
            if (variable && expectedGenotypes(mother, father, gene).size() > 1) {
                segregating.add(gene);
            }
        }

        // LinkedHashMap keeps the genes in their scan order, and TreeMap sorts the class keys so
        // the reports come out in a stable order.
        Map<Gene, Map<String, Integer>> genotypeCounts = new LinkedHashMap<>();
        Map<Gene, Map<String, Integer>> phenotypeCounts = new LinkedHashMap<>();
        for (Gene gene : segregating) {
            genotypeCounts.put(gene, new TreeMap<>());
            phenotypeCounts.put(gene, new TreeMap<>());
        }
        Map<String, Integer> joint = new TreeMap<>();
        int mutations = 0;

        for (int i = 0; i < samples; i++) {
            // Each sample is an independent cross with the same parents, and spontaneous mutations
            // are added up across all of them.
            Inheritance.Offspring offspring = Inheritance.cross(mother, father, table, random, mutation);
            mutations += offspring.mutations();
            Genome child = offspring.genome();
            for (Gene gene : segregating) {
                // The key sorts the alleles by code, so a child carrying (2,1) is counted under
                // the same class as one carrying (1,2).
                genotypeCounts.get(gene).merge(genotypeKey(child.first(gene), child.second(gene), gene, table), 1, Integer::sum);
                phenotypeCounts.get(gene).merge(Phenotype.phenotypeClass(child, gene, table), 1, Integer::sum);
            }
            // The joint class pairs the first two segregating genes, taken in Gene.VALUES order,
            // joined by " & ". This matches the keys built for expectedJoint below.
            if (segregating.size() >= 2) {
                Gene g1 = segregating.get(0);
                Gene g2 = segregating.get(1);
                joint.merge(Phenotype.phenotypeClass(child, g1, table) + " & " + Phenotype.phenotypeClass(child, g2, table), 1, Integer::sum);
            }
        }

        List<ClassTable> genotypeTables = new ArrayList<>();
        List<ClassTable> phenotypeTables = new ArrayList<>();
        for (Gene gene : segregating) {
            Map<String, Double> expectedGenotype = new TreeMap<>();
            Map<String, Double> expectedPhenotype = new TreeMap<>();
            // Expected fractions are merged by key, so pairs that produce the same label add their
            // probabilities together.
            for (var e : expectedGenotypes(mother, father, gene).entrySet()) {
                int[] pair = e.getKey();
                expectedGenotype.merge(genotypeKey(pair[0], pair[1], gene, table), e.getValue(), Double::sum);
                // The probe is the mother's genome with only this gene replaced, so
                // phenotypeClass, which reads only this gene, classifies the candidate pair.
                Genome probe = mother.withGene(gene, pair[0], pair[1]);
                expectedPhenotype.merge(Phenotype.phenotypeClass(probe, gene, table), e.getValue(), Double::sum);
            }
            genotypeTables.add(new ClassTable("Genotype " + gene.id(), genotypeCounts.get(gene), expectedGenotype, samples));
            phenotypeTables.add(new ClassTable("Phenotype " + gene.id(), phenotypeCounts.get(gene), expectedPhenotype, samples));
        }

        ClassTable dihybrid = null;
        if (segregating.size() >= 2) {
            // The joint expectation is the product of the two marginal distributions, which
            // assumes the genes assort independently.
            Map<String, Double> p1 = phenotypeTables.get(0).expectedFraction();
            Map<String, Double> p2 = phenotypeTables.get(1).expectedFraction();
            Map<String, Double> expectedJoint = new TreeMap<>();
            for (var a : p1.entrySet()) {
                for (var b : p2.entrySet()) {
                    // For example, two 3:1 genes give 0.75 * 0.75 = 0.5625 for the
                    // dominant-dominant class, the familiar 9/16.
                    expectedJoint.put(a.getKey() + " & " + b.getKey(), a.getValue() * b.getValue());
                }
            }
            dihybrid = new ClassTable("Dihybrid phenotype " + segregating.get(0).id() + " x " + segregating.get(1).id(),
                joint, expectedJoint, samples);
        }
        return new Result(samples, genotypeTables, phenotypeTables, dihybrid, mutations);
    }

    /** Expected offspring genotype frequencies for one gene, keyed by the unordered allele pair. */
    public static Map<int[], Double> expectedGenotypes(Genome mother, Genome father, Gene gene) {
        Map<String, Double> byKey = new LinkedHashMap<>();
        Map<String, int[]> pairs = new LinkedHashMap<>();
        // Each of the four maternal x paternal slot combinations has weight 0.25. For Aa x Aa with
        // codes 1 and 2, this gives 1/1 = 0.25, 1/2 = 0.5 and 2/2 = 0.25.
        for (int m = 0; m < 2; m++) {
            for (int f = 0; f < 2; f++) {
                int a = mother.allele(gene, m);
                int b = father.allele(gene, f);
                int lo = Math.min(a, b);
                int hi = Math.max(a, b);
                // Ordering the pair as lo/hi merges the combinations (1,2) and (2,1) into one
                // unordered genotype.
                String key = lo + "/" + hi;
                byKey.merge(key, 0.25, Double::sum);
                // Only the first array for each key is kept, so every key maps to exactly one
                // array.
                pairs.putIfAbsent(key, new int[] {lo, hi});
            }
        }
        // int[] keys compare by identity, so a lookup with a fresh array will not find an entry;
        // callers iterate over the entries instead.
        Map<int[], Double> result = new LinkedHashMap<>();
        for (var e : byKey.entrySet()) {
            result.put(pairs.get(e.getKey()), e.getValue());
        }
        return result;
    }

    /**
     * Sorting by numeric code before looking up the ids makes the label the same whichever parent
     * gave which allele.
     */
    private static String genotypeKey(int a, int b, Gene gene, AlleleTable table) {
        int lo = Math.min(a, b);
        int hi = Math.max(a, b);
        return table.get(gene, lo).id() + "/" + table.get(gene, hi).id();
    }

    // Chi-square critical values, df = 1..8
    private static final double[] CHI2_CRIT_05 = {3.841, 5.991, 7.815, 9.488, 11.070, 12.592, 14.067, 15.507};
    /**
     * Used by consistentAt001. These thresholds are higher than the p=0.05 row, so a table fails
     * here only on a much larger deviation.
     */
    private static final double[] CHI2_CRIT_001 = {10.828, 13.816, 16.266, 18.467, 20.515, 22.458, 24.322, 26.124};
}
