/*
 * Checks inheritance in three ways: a simulated dihybrid self-cross must pass the simulator's
 * statistical check, a hand-counted single-gene ratio must come out near one half, and a forced
 * mutation must still land on alleles the table knows. Each part uses its own fixed-seed
 * SplittableRandom, so every run draws the same numbers.
 */
package com.ixnorio.genetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.SplittableRandom;

import org.junit.jupiter.api.Test;

class BreedingTest {
    private final AlleleTable table = DefaultGenetics.table();

    @Test
    void dihybridCrossFollowsMendelAndMutationStaysInTheTable() {
        // Aa x Aa on YIELD (codes 1, 2) and GROWTH_RATE (codes 0, 2); the rest homozygous.
        Genome parent = Genome.homozygous(1, 1, 1, 1, 1, 1, 1, 0).withGene(Gene.YIELD, 1, 2)
                .withGene(Gene.GROWTH_RATE, 0, 2);
        // 20,000 simulated crosses with mutation off. If the simulator's consistency check at the
        // 0.01 level fails, its description lines become the failure message.
        PunnettSimulator.Result result = PunnettSimulator.simulate(parent, parent, table, 20_000,
                new SplittableRandom(7), Inheritance.MutationSettings.NONE);
        assertTrue(result.allConsistentAt001(), String.join("\n", result.describe()));

        int heterozygous = 0;
        SplittableRandom random = new SplittableRandom(11);
        for (int i = 0; i < 4_000; i++) {
            Genome child = Inheritance.cross(parent, parent, table, random, Inheritance.MutationSettings.NONE).genome();
            // The parent carries this gene homozygously and mutation is off, so every child must
            // keep allele 1 here.
            assertEquals(child.allele(Gene.LIGHT_NEED, 0), 1);
            heterozygous += child.isHomozygous(Gene.YIELD) ? 0 : 1;
        }
        // Aa x Aa gives 1/4 AA, 1/2 Aa and 1/4 aa, so about half the children are heterozygous;
        // with 4,000 children, a count from 1,880 to 2,120 stays within the 0.03 tolerance.
        assertEquals(0.5, heterozygous / 4_000.0, 0.03);

        // A mutation rate of 1000 makes at least one mutation all but certain, and the loop then
        // checks that each gene's first allele still resolves in the table.
        Inheritance.Offspring mutated = Inheritance.self(parent, table, new SplittableRandom(3),
                new Inheritance.MutationSettings(true, 1000f, true));
        assertTrue(mutated.mutations() > 0);
        for (Gene gene : Gene.VALUES) {
            assertTrue(table.get(gene, mutated.genome().first(gene)) != null);
        }
    }
}
