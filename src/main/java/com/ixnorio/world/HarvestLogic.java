/*
 * Turns a ripe crop into graded produce and a batch of bred seeds, and returns nothing from a
 * blighted crop or one with no species or genome. An unripe crop yields nothing, except that an
 * ungrafted one at stage 0 or 1 gives back a single seed of its own genome. The produce count
 * comes from base yield times the yield gene times the configured multiplier, with the fraction
 * rolled as a chance of one more. breedSeeds crosses the crop with its donor or selfs it, merges
 * identical children into counted stacks and files one pedigree record for them. With a player
 * present, it also updates that player's cross log and fires hints and advancement triggers.
 */
package com.ixnorio.world;

import com.ixnorio.CultivarConfig;
import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.BreedingPlotBlockEntity;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.SpeciesDefinition;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Inheritance;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.guide.Guide;
import com.ixnorio.guide.Hint;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Rng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.random.RandomGenerator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Turns a ripe crop into produce, a grade and the next generation of seeds.
 */
public final class HarvestLogic {

    private HarvestLogic() {
    }

    /** What harvesting yields. */
    public record Result(List<ItemStack> produce, List<ItemStack> seeds) {
        /**
         * Shared result for every case that yields nothing; both lists are immutable.
         */
        public static final Result EMPTY = new Result(List.of(), List.of());

        /** Everything harvested, produce first. */
        public List<ItemStack> all() {
            // Builds a fresh list on each call, so callers can change it without touching the
            // record.
            List<ItemStack> all = new ArrayList<>(produce);
            all.addAll(seeds);
            return all;
        }
    }

    /**
     * Harvest the given crop.
     *
     * @param state the block state; an unripe crop yields no produce
     */
    public static Result harvest(ServerLevel level, CropBlockEntity crop, BlockState state,
                                 @Nullable ServerPlayer player) {
        // Must run before genome() is read, so a crop that has no genome yet gets one before the
        // null check below.
        crop.ensureGenome(level);
        CropSpecies species = crop.species();
        Genome genome = crop.genome();
        if (species == null || genome == null || crop.isBlighted()) {
            return Result.EMPTY;
        }

        // Only a ripe crop yields; a freshly planted, ungrafted one gives its seed back.
        if (CultivarCropBlock.stage(state) < CultivarCropBlock.MAX_STAGE) {
            // Stage 0 or 1 without a graft returns one seed with the crop's own genome, lineage
            // and wild flag; any other unripe stage returns EMPTY.
            if (CultivarCropBlock.stage(state) <= 1 && !crop.isGrafted()) {
                return new Result(List.of(), List.of(seedStack(species, genome, crop.lineage(), crop.isWild())));
            }
            return Result.EMPTY;
        }

        Catalog catalog = Catalog.get(level);
        SpeciesDefinition def = catalog.species(species.key());
        Phenotype phenotype = crop.phenotype();
        RandomGenerator random = Rng.of(level.getRandom());
        boolean genetics = CultivarConfig.GENETICS_ENABLED.get();

        float yield = def.baseYield()
                * (genetics ? phenotype.get(Gene.YIELD) : 1f)
                * CultivarConfig.YIELD_MULTIPLIER.get().floatValue();
        int count = (int) Math.floor(yield);
        // The fractional part is the chance of an extra item: a yield of 2.3 gives count 2, raised
        // to 3 when nextFloat is under 0.3.
        if (random.nextFloat() < yield - count) {
            count++;
        }

        List<ItemStack> produce = new ArrayList<>();
        // With genetics off, the genetic half of the grade is a fixed 0.5, so only growing
        // conditions move the grade.
        float genetic = genetics ? GradeLogic.geneticScore(phenotype, catalog) : 0.5f;
        float growing = GradeLogic.growingScore(crop.growingEfficiency(), crop.stress());
        Grade grade = GradeLogic.of(GradeLogic.score(genetic, growing));
        // A count of 0 adds no produce stack; the grade is still computed but only matters for the
        // PRIME check below, which also needs count above 0.
        if (count > 0) {
            produce.add(GradeLogic.apply(new ItemStack(ModItems.produce(species), count), grade));
        }

        List<ItemStack> seeds = new ArrayList<>();
        // Grafted crops never produce seeds.
        if (!crop.isGrafted()) {
            seeds.addAll(breedSeeds(level, crop, species, genome, def, catalog.table(), random, player));
        }

        // Guide hints and advancement triggers for the harvesting player.
        if (player != null) {
            Guide.hint(player, Hint.HARVESTED);
            if (count > 0 && grade == Grade.PRIME) {
                Guide.hint(player, Hint.PRIME);
                CultivarTrigger.fire(player, "prime_harvest");
            }
            if (crop.isWild()) {
                Guide.hint(player, Hint.WILD);
            }
            if (crop.rescuedByGreenhouse()) {
                CultivarTrigger.fire(player, "out_of_season");
            }
            // Only fires when genetics are on, since the gene is only read from the phenotype
            // then.
            if (genetics && phenotype.get(Gene.BLIGHT_RESISTANCE) >= 0.75f) {
                CultivarTrigger.fire(player, "resistant");
            }
        }
        return new Result(produce, seeds);
    }

    /**
     * Breed seeds from this harvest. For a cross with a player present, also records it
     * in the player's {@link CrossLog}.
     */
    private static List<ItemStack> breedSeeds(ServerLevel level, CropBlockEntity crop, CropSpecies species,
                                              Genome genome, SpeciesDefinition def, AlleleTable table,
                                              RandomGenerator random, @Nullable ServerPlayer player) {
        // A donor means a cross; without one the crop can only self, and only when
        // self-pollination is enabled.
        Genome donor = crop.donor();
        if (donor == null && !CultivarConfig.SELF_POLLINATION_ENABLED.get()) {
            return List.of();
        }

        Inheritance.MutationSettings settings = new Inheritance.MutationSettings(
                CultivarConfig.GENETICS_ENABLED.get(),
                CultivarConfig.MUTATION_RATE_MULTIPLIER.get().floatValue(),
                CultivarConfig.MUTATION_ONLY_ALLELES_ENABLED.get());

        // Identical offspring collapse into one stack with a count.
        Map<Genome, Integer> offspring = new LinkedHashMap<>();
        int mutations = 0;
        // A seedsPerHarvest of 0 with no Breeding Plot leaves offspring empty, which the check
        // below turns into no seeds and no pedigree record.
        int seedCount = def.seedsPerHarvest();
        // A Breeding Plot below the crop adds two seeds.
        if (level.getBlockEntity(crop.getBlockPos().below()) instanceof BreedingPlotBlockEntity) {
            seedCount += BreedingPlotBlockEntity.EXTRA_SEEDS;
        }

        for (int i = 0; i < seedCount; i++) {
            Inheritance.Offspring child = donor != null
                    ? Inheritance.cross(genome, donor, table, random, settings)
                    : Inheritance.self(genome, table, random, settings);
            mutations += child.mutations();
            // The LinkedHashMap keeps the order children were first bred, so the first key is the
            // first child.
            offspring.merge(child.genome(), 1, Integer::sum);
        }

        if (offspring.isEmpty()) {
            return List.of();
        }

        // One pedigree entry per breeding event, recorded with the first child's genome.
        Genome first = offspring.keySet().iterator().next();
        // A cross is recorded as CROSS even when it mutated; a self counts as MUTANT if any child
        // had at least one mutation, otherwise SELF.
        PedigreeData.Kind kind = donor != null ? PedigreeData.Kind.CROSS
                : mutations > 0 ? PedigreeData.Kind.MUTANT : PedigreeData.Kind.SELF;
        // For a self, the crop's own lineage serves as both mother and father.
        long father = donor != null ? crop.donorLineage() : crop.lineage();
        // Every stack from this harvest shares this one new lineage id.
        long lineage = PedigreeData.get(level.getServer()).create(
                species.key(), crop.lineage(), father, kind, level.getGameTime(), first.toHex());

        // Only a selfed wild crop gives wild seeds; a wild crop crossed with a donor gives
        // cultivar packets.
        boolean wildSeeds = crop.isWild() && donor == null;
        List<ItemStack> stacks = new ArrayList<>();
        for (Map.Entry<Genome, Integer> entry : offspring.entrySet()) {
            ItemStack stack = seedStack(species, entry.getKey(), lineage, wildSeeds);
            // The count is how many children had this exact genome.
            stack.setCount(entry.getValue());
            stacks.add(stack);
        }

        if (player != null) {
            if (donor != null) {
                recordCross(level, player, crop, species, genome, donor, offspring);
                CultivarTrigger.fire(player, "first_cross");
            }
            for (Genome child : offspring.keySet()) {
                // A cross that produced a child which breeds true.
                if (donor != null && child.isTrueBreeding()) {
                    CultivarTrigger.fire(player, "true_line");
                }
                // A child carrying a mutation-only allele.
                if (carriesFlag(child, table, true)) {
                    CultivarTrigger.fire(player, "mutant");
                }
                // A cultivar's child carrying a wild allele together with a yield of at
                // least 1.
                if (!crop.isWild() && carriesFlag(child, table, false)) {
                    // The phenotype is resolved only for children that carry a wild allele.
                    Phenotype childPhenotype = Phenotype.resolve(child, table);
                    if (childPhenotype.get(Gene.YIELD) >= 1.0f) {
                        CultivarTrigger.fire(player, "wild_blood");
                    }
                }
            }
        }
        return stacks;
    }

    private static void recordCross(ServerLevel level, ServerPlayer player, CropBlockEntity crop,
                                    CropSpecies species, Genome mother, Genome father,
                                    Map<Genome, Integer> offspring) {
        List<String> children = new ArrayList<>();
        for (Genome child : offspring.keySet()) {
            children.add(child.toHex());
            // The log keeps at most four distinct child genomes per cross, taken in breeding
            // order.
            if (children.size() >= 4) {
                break;
            }
        }
        // Game time divided by 24000 ticks gives the day number, so a game time of 50000 is stored
        // as day 2.
        CrossLog.Entry entry = new CrossLog.Entry(
                species.key(), mother.toHex(), father.toHex(),
                level.getGameTime() / 24000L, crop.pollinationMethod().getSerializedName(), children);
        // Appends the entry and stores the resulting log back on the player.
        player.setData(ModAttachments.CROSS_LOG,
                player.getData(ModAttachments.CROSS_LOG).with(entry));
    }

    /**
     * Does {@code genome} carry any allele that {@code table} flags as mutation-only
     * (when {@code mutationOnly}) or as wild (otherwise)?
     */
    public static boolean carriesFlag(Genome genome, AlleleTable table, boolean mutationOnly) {
        // Checks both allele slots of every gene and stops at the first flagged allele.
        for (Gene gene : Gene.VALUES) {
            for (int slot = 0; slot < 2; slot++) {
                Allele allele = table.get(gene, genome.allele(gene, slot));
                if (mutationOnly ? allele.mutationOnly() : allele.wild()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A seed stack carrying {@code genome}. Wild stock is a {@link ModItems#WILD_SEED}
     * tagged with its species rather than a cultivar packet.
     */
    public static ItemStack seedStack(CropSpecies species, Genome genome, long lineage, boolean wild) {
        ItemStack stack = wild
                ? new ItemStack(ModItems.WILD_SEED.get())
                : new ItemStack(ModItems.seedPacket(species));
        if (wild) {
            stack.set(ModDataComponents.SPECIES.get(), species.key());
        }
        stack.set(ModDataComponents.GENOME.get(), genome);
        // A lineage of 0 or less is not stored, so such a stack has no lineage component.
        if (lineage > 0) {
            stack.set(ModDataComponents.LINEAGE.get(), lineage);
        }
        return stack;
    }

}
