package com.ixnorio.world;

import com.ixnorio.CultivarConfig;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Inheritance;
import com.ixnorio.item.Planting;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.item.WildSeedItem;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.Rng;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Chemical mutagenesis on one seed: a chance its genome changes, a chance the seed is
 * destroyed outright, and no way to aim which change it gets.
 */
public final class InducedMutation {

    private InducedMutation() {
    }

    /** What the treatment did to the seed. */
    public enum Outcome {
        /** Genetic material changed — may still be no visible difference. */
        MUTATED,
        UNCHANGED,
        DESTROYED
    }

    /** The outcome and the treated single seed (empty when destroyed). */
    public record Result(Outcome outcome, ItemStack stack) {
    }

    /**
     * Roll and (if it survives) mutate one copy of {@code seed}.
     *
     * @return {@code DESTROYED} with the empty stack when the seed did not survive
     */
    public static Result treat(ServerLevel level, ItemStack seed, double success, double destroyRate) {
        // Works on a single copy; the caller's stack is never changed here.
        ItemStack copy = seed.copyWithCount(1);
        CropSpecies species = copy.getItem() instanceof SeedPacketItem packet
                ? packet.species()
                : WildSeedItem.speciesOf(copy);
        // Gives the copy a natural genome if it has none, so the mutation below has something to
        // work on.
        Planting.assignNaturalGenome(copy, species, level);

        RandomSource random = level.getRandom();
        double roll = random.nextDouble();
        // Destroy is capped at 1 and change at what remains, so the two never share more than one
        // roll: destroy 0.3 and success 0.9 give change 0.7.
        double destroy = Math.min(1.0, destroyRate);
        double changed = Math.min(1.0 - destroy, success);
        // One roll decides both: below destroy the seed is lost, the next band mutates it, the
        // rest leaves it unchanged.
        if (roll < destroy) {
            return new Result(Outcome.DESTROYED, ItemStack.EMPTY);
        }
        if (roll < destroy + changed) {
            Genome genome = copy.get(ModDataComponents.GENOME.get());
            // If no genome could be assigned, a successful roll still ends as UNCHANGED.
            if (genome != null) {
                Genome mutated = Inheritance.induce(
                        genome, Catalog.get(level).table(), Rng.of(random),
                        CultivarConfig.MUTATION_ONLY_ALLELES_ENABLED.get());
                copy.set(ModDataComponents.GENOME.get(), mutated);
                // A mutant starts a new line, with its parent line as both mother and father.
                long parent = copy.getOrDefault(ModDataComponents.LINEAGE.get(), 0L);
                long lineage = PedigreeData.get(level.getServer()).create(
                        species.key(), parent, parent, PedigreeData.Kind.MUTANT,
                        level.getGameTime(), mutated.toHex());
                copy.set(ModDataComponents.LINEAGE.get(), lineage);
                return new Result(Outcome.MUTATED, copy);
            }
        }
        return new Result(Outcome.UNCHANGED, copy);
    }

    /** Whether a stack is something a dose can be rolled against. */
    public static boolean isTreatable(ItemStack stack) {
        return stack.getItem() instanceof SeedPacketItem || stack.getItem() instanceof WildSeedItem;
    }
}
