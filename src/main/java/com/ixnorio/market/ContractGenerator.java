/*
 * Builds one random board contract for a crop species, with a reputation tier shaping its kind,
 * quantity, required grade, reward and bonus item. generate picks the crop and rolls the kind,
 * then hands off to produce, allele or trait. allele returns null when no allele qualifies, and
 * generate then falls through to trait. Rewards are scaled by the configured contract reward
 * multiplier, or 1.0 when the config is not loaded. Each contract also gets an optional bonus
 * stack from bonus.
 */
package com.ixnorio.market;

import com.ixnorio.CultivarConfig;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.GeneDefinition;
import com.ixnorio.data.SpeciesDefinition;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;

/** Generates board contracts, scaled by a reputation tier. */
public final class ContractGenerator {
    private ContractGenerator() {}

    /** Tier 0..3 by reputation — higher renown unlocks rarer, pricier work. */
    public static int tier(int reputation) {
        // Integer division gives four reputation points per tier: 0–3 is tier 0, 4–7 tier 1, 8–11
        // tier 2, and 12 or more is capped at 3.
        return Math.min(3, reputation / 4);
    }

    public static Contract generate(Catalog catalog, RandomSource random, int tier) {
        CropSpecies crop = CropSpecies.VALUES[random.nextInt(CropSpecies.VALUES.length)];
        // Higher tiers shift weight from bulk produce toward allele and trait contracts.
        int roll = random.nextInt(100);
        // Example at tier 1: produceCut 40 and traitCut 55, so rolls 0–39 give produce, 40–54 try
        // an allele contract, and 55–99 give a trait contract; at tier 0 both cuts are 55, so the
        // allele branch is never tried.
        int produceCut = tier == 0 ? 55 : tier == 1 ? 40 : 30;
        int traitCut = produceCut + (tier == 0 ? 0 : tier == 1 ? 15 : 25);
        if (roll < produceCut) return produce(crop, random, tier);
        if (roll < traitCut) {
            Contract allele = allele(catalog, crop, random, tier);
            // A null allele contract means no allele qualified, so the roll falls through to a
            // trait contract instead.
            if (allele != null) return allele;
        }
        return trait(catalog, crop, random, tier);
    }

    private static double rewardMultiplier() {
        return CultivarConfig.isLoaded() ? CultivarConfig.CONTRACT_REWARD_MULTIPLIER.get() : 1.0;
    }

    private static Contract produce(CropSpecies crop, RandomSource random, int tier) {
        // Quantity is 8 per tier above a base of 8, plus 0–8 at random; tier 2 gives 24 to 32.
        int qty = 8 + tier * 8 + random.nextInt(9);
        Grade need = switch (tier) {
            case 0 -> random.nextBoolean() ? Grade.C : Grade.B;
            case 1 -> random.nextBoolean() ? Grade.B : Grade.A;
            case 2 -> Grade.A;
            default -> random.nextBoolean() ? Grade.A : Grade.PRIME;
        };
        float unit = MarketValues.base(new ItemStack(ModItems.produce(crop)));
        // Items without a market value are priced at 0.05, so the reward still grows with quantity
        // and grade.
        unit = unit > 0 ? unit : 0.05f;
        // Example: qty 16, unit 0.05, grade A (price 2.4), multiplier 1.0 gives 16 × 0.05 × 2.4 ×
        // 2 = 3.84, rounded to 4, plus tier 1 makes 5; the max floors the scaled part at 1 before
        // the tier is added.
        int reward = (int) Math.max(1, Math.round(qty * unit * need.priceMultiplier() * 2 * rewardMultiplier())) + tier;
        return Contract.of(Contract.Kind.PRODUCE, crop.key(), qty, need, Optional.empty(), 0, Optional.empty(),
                false, reward, bonus(random, tier));
    }

    /**
     * The species' natural pool for a gene: its {@code naturalAlleles} in declared order, skipping
     * wild and mutation-only alleles, capped per {@code alleles_per_gene_per_species}.
     */
    static List<Allele> naturalPool(Catalog catalog, CropSpecies crop, Gene gene) {
        SpeciesDefinition def = catalog.species(crop.key());
        int perGene = CultivarConfig.isLoaded() ? CultivarConfig.ALLELES_PER_GENE_PER_SPECIES.get() : 3;
        AlleleTable table = catalog.table();
        List<Allele> out = new ArrayList<>();
        for (String id : def.naturalAlleles().getOrDefault(gene, List.of())) {
            Allele a = table.byId(id);
            if (a != null && a.gene() == gene && !a.wild() && !a.mutationOnly()) out.add(a);
            // The cap is checked after each add, so the list never exceeds perGene, and ids that
            // fail the filter don't count toward it.
            if (out.size() >= perGene) break;
        }
        return out;
    }

    /** A trait contract targets an allele value from the species' natural pool; peak tiers may reach further. */
    private static Contract trait(Catalog catalog, CropSpecies crop, RandomSource random, int tier) {
        AlleleTable table = catalog.table();
        Gene gene = Gene.VALUES[random.nextInt(Gene.COUNT)];
        GeneDefinition def = catalog.gene(gene);
        // Favourability is negated so that an ascending sort puts the most favourable allele
        // first.
        Comparator<Allele> best =
                Comparator.comparingDouble(a -> -def.favourability(table.effectiveValue(a)));
        List<Allele> natural = new ArrayList<>(naturalPool(catalog, crop, gene));
        if (tier >= 3) {  // only peak-renown contracts may reach beyond the natural pool
            // Tier 3 adds every non-wild allele of the gene, including mutation-only ones, so
            // natural-pool alleles may appear twice; this does not change which allele sorts
            // first.
            for (Allele a : table.alleles(gene)) if (!a.wild()) natural.add(a);
        }
        if (natural.isEmpty()) natural.addAll(table.alleles(gene));  // fall back to every allele of the gene
        natural.sort(best);
        // Tier 2 always asks for a pure line, tier 3 half the time.
        boolean pure = tier >= 2 && (tier == 2 || random.nextBoolean());
        // Tier 0 asks for the second-best allele when there is one; higher tiers demand the best.
        Allele target = (tier == 0 && natural.size() > 1) ? natural.get(1) : natural.get(0);
        // Example at tier 2 and multiplier 1.0: 15 plus 0–3, so the reward is 15 to 18.
        int reward = (int) Math.max(1, Math.round((5 + tier * 5 + random.nextInt(4)) * rewardMultiplier()));
        return Contract.of(Contract.Kind.TRAIT, crop.key(), 1, Grade.C, Optional.of(gene),
                table.effectiveValue(target), Optional.empty(), pure, reward, bonus(random, tier));
    }

    private static Contract allele(Catalog catalog, CropSpecies crop, RandomSource random, int tier) {
        AlleleTable table = catalog.table();
        List<Allele> rare = new ArrayList<>();
        for (Allele a : table.all()) {
            // Mutation-only alleles always qualify; wild alleles join only from tier 2, so tiers 0
            // and 1 offer only mutation-only targets.
            if (a.mutationOnly() || (a.wild() && tier >= 2)) rare.add(a);
        }
        if (rare.isEmpty()) return null;
        Allele target = rare.get(random.nextInt(rare.size()));
        // Tier 0 gives 10 to 14 before the multiplier; the bonus is rolled at tier 1 or higher, so
        // tier-0 allele contracts always get one.
        int reward = (int) Math.max(1, Math.round((10 + tier * 5 + random.nextInt(5)) * rewardMultiplier()));
        return Contract.of(Contract.Kind.ALLELE, crop.key(), 1, Grade.C, Optional.of(target.gene()),
                0, Optional.of(target.id()), false, reward, bonus(random, Math.max(1, tier)));
    }

    private static Optional<ItemStackTemplate> bonus(RandomSource random, int tier) {
        // At tier 0, two rolls in three give no bonus.
        if (tier == 0 && random.nextInt(3) != 0) return Optional.empty();
        Item item;
        if (tier >= 2) {
            item = switch (random.nextInt(4)) {
                case 0 -> ModItems.CANOPY_RESIN.get();
                case 1 -> ModItems.MUTAGEN_VIAL.get();
                case 2 -> ModItems.EDIT_REAGENT.get();
                default -> ModItems.SOY_OIL.get();
            };
        } else {
            item = switch (random.nextInt(4)) {
                case 0 -> Items.PAPER;
                case 1 -> ModItems.MUTAGEN_VIAL.get();
                case 2 -> ModItems.SOY_OIL.get();
                default -> ModItems.COMPOST.get();
            };
        }
        // Paper and compost come in stacks of 8; every other item gives 1, or 2 at tier 3.
        int qty = item == Items.PAPER || item == ModItems.COMPOST.get() ? 8 : 1 + (tier >= 3 ? 1 : 0);
        return Optional.of(new ItemStackTemplate(item, qty));
    }
}
