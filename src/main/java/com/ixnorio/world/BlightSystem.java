package com.ixnorio.world;

import com.ixnorio.CultivarConfig;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.BlightStrain;
import com.ixnorio.data.Catalog;
import com.ixnorio.entity.SporeDriftEntity;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Inheritance;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModSounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Crop blight — the sickness that sweeps monocultures.
 *
 * <p>Blight spreads between neighbouring plants of the same species, and spreads faster the more
 * genetically similar the neighbourhood is. Resistance alleles, isolation and mixed plantings slow
 * it. Spread work is proportional to <b>infected</b> crops, not total crops.</p>
 *
 * <ul>
 *   <li>An outbreak walks only <em>outward from infected crops</em>.</li>
 *   <li>Similarity scoring (which walks a neighbourhood) is never run inside a block-entity
 *       tick. A crop keeps its last value while a refresh is computed in {@link AsyncWork} and
 *       applied back on the server thread.</li>
 *   <li>Work is bounded per tick: a budget of spread attempts, a fixed number of outbreak
 *       samples, and a cap on spore-drift entities.</li>
 * </ul>
 */
public final class BlightSystem {

    /** How many crops are sampled for spontaneous outbreaks each blight tick. A count, not a fraction. */
    public static final int OUTBREAK_SAMPLES = 16;

    /** Blight intervals after which a crop's cached neighbourhood similarity is recomputed. */
    public static final int SIMILARITY_REFRESH_BLIGHT_TICKS = 3;

    /** Cap on spore-drift entities present in the level; they are purely cosmetic. */
    public static final int MAX_SPORE_DRIFT = 24;

    /** One unit of spread work: an infected crop trying one neighbour. */
    private record Attempt(BlockPos source, BlockPos target, Identifier strain) {
    }

    /**
     * Spread attempts carried over between ticks until the per-tick budget drains them.
     */
    private final ArrayDeque<Attempt> queue = new ArrayDeque<>();
    /**
     * Sentinel meaning no blight tick has been scheduled yet; the first call schedules one
     * interval ahead instead of firing at once.
     */
    private long nextBlightTick = Long.MIN_VALUE;

    private int lastAttempts;

    public int queued() {
        return queue.size();
    }

    public int lastAttempts() {
        return lastAttempts;
    }

    public int lastInfections() {
        return lastInfections;
    }

    /** Infections since the most recent blight tick started. */
    private int lastInfections;

    /**
     * Returns -1 for a pass with no real work, 0 when a blight tick ran but queued nothing, else
     * the number of attempts processed.
     */
    int tick(final ServerLevel level, final LevelState state) {
        if (!CultivarConfig.BLIGHT_ENABLED.get()) {
            // Drain any backlog so toggling back on does not dump a stale frame of work
            // onto one tick.
            queue.clear();
            return -1;
        }
        final long now = level.getGameTime();
        final int interval = CultivarConfig.BLIGHT_TICK_INTERVAL.get();
        boolean didWork = false;
        if (nextBlightTick == Long.MIN_VALUE) {
            nextBlightTick = now + interval;
        }
        // Rescheduled from now rather than from the old deadline, so a late tick does not cause
        // catch-up bursts.
        if (now >= nextBlightTick) {
            nextBlightTick = now + interval;
            startBlightTick(level, state);
            didWork = true;
        }

        if (queue.isEmpty()) {
            return didWork ? 0 : -1; // -1 = cheap pass with no real work
        }
        final int budget = CultivarConfig.BLIGHT_ATTEMPT_BUDGET.get();
        int processed = 0;
        // Attempts beyond the budget stay queued; an attempt can therefore run ticks after it was
        // queued, which is why processAttempt rechecks everything.
        while (processed < budget && !queue.isEmpty()) {
            processAttempt(level, queue.poll());
            processed++;
        }
        lastAttempts = processed;
        return processed;
    }

    /** Advances infected crops, kills those that reach the lethal stage, and queues spread attempts from the rest. */
    private void startBlightTick(final ServerLevel level, final LevelState state) {
        final Catalog catalog = Catalog.get(level);
        final int radius = CultivarConfig.BLIGHT_SPREAD_RADIUS.get();
        lastInfections = 0;

        // Starts from the live count so the cap applies to the whole level, not just to this
        // tick's spawns.
        int sporeDriftSpawned = level.getEntities(ModEntities.SPORE_DRIFT.get(), e -> true).size();
        // Iterate a snapshot: the live infected set may change during the loop.
        for (final long packed : state.infectedSnapshot()) {
            final BlockPos pos = BlockPos.of(packed);
            // Unloaded or non-ticking infected crops stay in the set and are simply paused.
            if (!level.isLoaded(pos) || !level.shouldTickBlocksAt(pos)) {
                continue;
            }
            if (!(level.getBlockEntity(pos) instanceof final CropBlockEntity crop) || !crop.isBlighted()) {
                // Stale snapshot entry (crop broken or cured): drop it from the live set.
                state.markInfected(pos, false);
                continue;
            }
            final Identifier strainId = crop.strain();
            final BlightStrain strain = catalog.strain(strainId).orElse(null);
            // Unknown strain falls back to 8 lethal stages and, below, a default drift colour.
            final int lethal = strain != null ? strain.lethalTicks() : 8;

            if (crop.advanceBlight(lethal)) {
                // Blight ran its course: the plant dies.
                level.playSound(null, pos, ModSounds.BLIGHT_SPREAD.get(), SoundSource.BLOCKS, 0.6F, 0.7F);
                crop.die(level, true);
                continue;
            }

            // Surviving infected crops try every healthy neighbour each blight tick.
            refreshSimilarityIfStale(level, crop, radius);
            for (final CropBlockEntity neighbour : neighbours(level, state, crop, radius)) {
                if (!neighbour.isBlighted()) {
                    queue.add(new Attempt(pos, neighbour.getBlockPos(), strainId));
                }
            }
            // Spore drift: a little life so an outbreak reads at a distance. Capped by the count in the level.
            if (sporeDriftSpawned < MAX_SPORE_DRIFT && level.getRandom().nextFloat() < 0.5F) {
                spawnSporeDrift(level, pos, strain != null ? strain.color() : 0xFF8A7A50);
                sporeDriftSpawned++;
            }
        }

        spontaneousOutbreaks(level, state, catalog, radius);
    }

    /** Resolves one infection attempt: target, source, resistance alleles, isolation, luck. */
    private void processAttempt(final ServerLevel level, final Attempt attempt) {
        // Both ends must still be loaded; an attempt is dropped, not requeued, if either is not.
        if (!level.isLoaded(attempt.target()) || !level.isLoaded(attempt.source())) {
            return;
        }
        if (!(level.getBlockEntity(attempt.source()) instanceof final CropBlockEntity source) || !source.isBlighted()) {
            return; // the spreader recovered or was harvested mid-outbreak
        }
        if (!(level.getBlockEntity(attempt.target()) instanceof final CropBlockEntity target)
                || target.isBlighted() || target.genome() == null) {
            return;
        }
        final Catalog catalog = Catalog.get(level);
        final BlightStrain strain = catalog.strain(attempt.strain()).orElse(null);
        if (strain == null || target.species() == null || !strain.infects(target.speciesKey())) {
            return;
        }
        final RandomSource random = level.getRandom();

        // 1. Named defeat: the target expresses a resistance allele this strain is known to lose to.
        if (isImmune(target, strain, catalog.table())) {
            return;
        }
        // 2. Graded resistance: the expressed resistance value is the chance to shrug it off.
        final float resistance = target.phenotype().get(Gene.BLIGHT_RESISTANCE);
        // A resistance of 0.3 blocks 30% of attempts before transmission is even rolled.
        if (random.nextFloat() < resistance) {
            return;
        }
        // 3. Isolation: a barrier between source and target stops it.
        if (PollinationSystem.isolated(level, attempt.source(), attempt.target())) {
            return;
        }

        final float probability = transmission(level, source, target, strain);
        if (random.nextFloat() < probability) {
            target.infect(attempt.strain());
            lastInfections++;
            level.playSound(null, attempt.target(), ModSounds.BLIGHT_SPREAD.get(), SoundSource.BLOCKS, 0.3F, 1.1F);
        }
    }

    /**
     * Probability one infected crop infects one neighbour this pass.
     *
     * <p>Monoculture-heavy surroundings multiply transmission; soil moisture raises it; dense
     * plantings raise it further. Capped at 0.95.</p>
     */
    public static float transmission(
            final ServerLevel level, final CropBlockEntity source, final CropBlockEntity target, final BlightStrain strain) {
        // Negative values mean similarity is unknown, so they are treated as 0 (multiplier 1).
        final float similarity = Math.max(0f, source.neighbourhoodSimilarity());
        final float mono = monocultureMultiplier(similarity);
        final float moisture = soilMoisture(level, target.getBlockPos());
        final float moistureFactor = 1f + CultivarConfig.MOISTURE_TRANSMISSION_BONUS.get().floatValue() * moisture;
        final float density = localDensity(level, target, CultivarConfig.BLIGHT_SPREAD_RADIUS.get());
        final float densityFactor = 1f + 0.5f * density;
        // Example: base 0.2, mono 2, moisture 1.5, density 1.25 gives 0.75; the product is clamped
        // to 0.95 so an attempt is never certain.
        return Mth.clamp(strain.transmission() * mono * moistureFactor * densityFactor, 0f, 0.95f);
    }

    /**
     * The monocultural feedback loop as one curve, shared by transmission and outbreak chance.
     * Quadratic so mild kinship barely matters and dense identical lines are dangerous. At
     * similarity 1.0 this returns the configured max.
     */
    public static float monocultureMultiplier(final float similarity) {
        final float max = CultivarConfig.MONOCULTURE_MULTIPLIER_MAX.get().floatValue();
        // With max 3: similarity 0.5 gives 1.5, and similarity 1 gives 3.
        return 1f + (max - 1f) * similarity * similarity;
    }

    /**
     * True if the target expresses a resistance allele the strain is defeated by. Grafted crops
     * are judged by their rootstock genome.
     */
    public static boolean isImmune(final CropBlockEntity target, final BlightStrain strain, final AlleleTable table) {
        // Uses the rootstock only when one exists; a grafted crop without a root genome falls back
        // to its own.
        final Genome genome = target.isGrafted() && target.rootGenome() != null ? target.rootGenome() : target.genome();
        if (genome == null) {
            return false;
        }
        final Phenotype phenotype = Phenotype.resolve(genome, table);
        // Looks at both allele copies; either expressed copy that the strain loses to is enough.
        for (int slot = 0; slot < 2; slot++) {
            if (phenotype.isExpressed(Gene.BLIGHT_RESISTANCE, slot)) {
                final Allele allele = table.get(Gene.BLIGHT_RESISTANCE, genome.allele(Gene.BLIGHT_RESISTANCE, slot));
                if (strain.defeatedBy().contains(allele.id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 0-1 soil wetness under the crop: farmland moisture, else managed soil moisture, else 0.3. */
    public static float soilMoisture(final ServerLevel level, final BlockPos crop) {
        final BlockState below = level.getBlockState(crop.below());
        if (below.hasProperty(FarmlandBlock.MOISTURE)) {
            // Farmland moisture runs 0-7, so a value of 7 gives 1.0.
            return below.getValue(FarmlandBlock.MOISTURE) / (float) ManagedSoilBlock.MAX_MOISTURE;
        }
        if (level.getBlockEntity(crop.below()) instanceof final ManagedSoilBlockEntity soil) {
            return soil.moisture() / (float) ManagedSoilBlock.MAX_MOISTURE;
        }
        return 0.3f;
    }

    /** Same-species neighbours relative to the horizontal neighbourhood size, capped at 1. */
    public static float localDensity(final ServerLevel level, final CropBlockEntity center, final int radius) {
        // Counts only the horizontal square minus the centre, while neighbours also searches one
        // block up and down, so the ratio can exceed 1 before the cap. Radius 1 gives 8 possible.
        final int side = radius * 2 + 1;
        final int possible = side * side - 1;
        if (possible <= 0) {
            return 0f;
        }
        return Math.min(1f, neighbours(level, LevelState.get(level), center, radius).size() / (float) possible);
    }

    /**
     * Crops of the same species within the reach box. Positions without a tracked crop are
     * skipped before the block entity lookup.
     */
    public static List<CropBlockEntity> neighbours(
            final ServerLevel level, final LevelState state, final CropBlockEntity center, final int radius) {
        final List<CropBlockEntity> out = new ArrayList<>();
        final BlockPos c = center.getBlockPos();
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // One block of vertical slack each way.
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    cursor.set(c.getX() + dx, c.getY() + dy, c.getZ() + dz);
                    // Cheap tracked-crop check first, to avoid block-entity lookups on empty
                    // positions.
                    if (!state.hasCrop(cursor.asLong())) {
                        continue;
                    }
                    if (level.getBlockEntity(cursor) instanceof final CropBlockEntity other
                            && other.species() == center.species()) {
                        out.add(other);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Queues the similarity scan off-tick if this crop's cached value has aged past the refresh
     * interval. The crop keeps its stale value until the result is applied via {@link AsyncWork}.
     */
    public static void refreshSimilarityIfStale(final ServerLevel level, final CropBlockEntity crop, final int radius) {
        final long now = level.getGameTime();
        final long maxAge = (long) CultivarConfig.BLIGHT_TICK_INTERVAL.get() * SIMILARITY_REFRESH_BLIGHT_TICKS;
        final long last = crop.similarityComputedAt();
        // Long.MIN_VALUE means never computed, which always triggers a scan.
        if (crop.genome() == null || (last != Long.MIN_VALUE && now - last < maxAge)) {
            return;
        }
        // Mark attempted now so one stale crop does not queue a scan every tick before
        // the first result lands.
        crop.setNeighbourhoodSimilarity(crop.neighbourhoodSimilarity(), now);

        // Genomes only — the async job must not touch the level or the crop.
        final Genome center = crop.genome();
        final List<Genome> others = new ArrayList<>();
        for (final CropBlockEntity n : neighbours(level, LevelState.get(level), crop, radius)) {
            if (n.genome() != null) {
                others.add(n.genome());
            }
        }
        // An immutable copy so the apply step does not depend on a position that might change
        // later.
        final BlockPos pos = crop.getBlockPos().immutable();
        AsyncWork.submit("blight-similarity",
                () -> meanSimilarity(center, others),
                similarity -> {
                    // The crop at pos may be gone or replaced by the time this runs; whatever crop
                    // is there gets the value.
                    if (level.isLoaded(pos) && level.getBlockEntity(pos) instanceof final CropBlockEntity target) {
                        target.setNeighbourhoodSimilarity(similarity, level.getGameTime());
                    }
                });
    }

    /** The pure scoring step run by the async job: mean genetic similarity to the neighbours. */
    public static float meanSimilarity(final Genome center, final List<Genome> neighbours) {
        // No neighbours counts as 0 similarity, which gives the mildest monoculture multiplier.
        if (neighbours.isEmpty()) {
            return 0f;
        }
        float sum = 0f;
        for (final Genome g : neighbours) {
            sum += Inheritance.similarity(center, g);
        }
        return sum / neighbours.size();
    }

    /**
     * Spontaneous blight: samples a few loaded crops and rolls each against one of its species'
     * strains, scaled by the monoculture curve, planting density and soil moisture.
     */
    private void spontaneousOutbreaks(
            final ServerLevel level, final LevelState state, final Catalog catalog, final int radius) {
        final long[] crops = state.cropSnapshot();
        if (crops.length == 0) {
            return;
        }
        final RandomSource random = level.getRandom();
        final int samples = Math.min(OUTBREAK_SAMPLES, crops.length);
        for (int i = 0; i < samples; i++) {
            // Samples with replacement, so one crop can be rolled more than once per tick.
            final BlockPos pos = BlockPos.of(crops[random.nextInt(crops.length)]);
            if (!level.isLoaded(pos)
                    || !(level.getBlockEntity(pos) instanceof final CropBlockEntity crop)
                    || crop.isBlighted() || crop.genome() == null || crop.species() == null) {
                continue;
            }
            // Similarity not known yet: request it rather than rolling without it.
            if (crop.neighbourhoodSimilarity() < 0f) {
                refreshSimilarityIfStale(level, crop, radius);
                continue;
            }
            final List<Identifier> strains = catalog.strainsFor(crop.speciesKey());
            if (strains.isEmpty()) {
                continue;
            }
            final Identifier strainId = strains.get(random.nextInt(strains.size()));
            // Assumes every id from strainsFor resolves; orElseThrow fails loudly if it does not.
            final BlightStrain strain = catalog.strain(strainId).orElseThrow();
            // monocultureMultiplier squares similarity so solo plants stay mild and dense uniform
            // plots ignite — same shape transmission uses.
            final float density = localDensity(level, crop, radius);
            // Not clamped, unlike transmission; density adds up to a doubling and moisture scales
            // with the configured bonus.
            final float chance = strain.spontaneousChance()
                    * monocultureMultiplier(crop.neighbourhoodSimilarity())
                    * (1f + density)
                    * (1f + CultivarConfig.MOISTURE_TRANSMISSION_BONUS.get().floatValue() * soilMoisture(level, pos));
            if (random.nextFloat() < chance
                    && !isImmune(crop, strain, catalog.table())
                    && random.nextFloat() >= crop.phenotype().get(Gene.BLIGHT_RESISTANCE)) {
                crop.infect(strainId);
                lastInfections++;
            }
        }
    }

    /** Spawns one cosmetic spore drift carried by the local wind. */
    private static void spawnSporeDrift(final ServerLevel level, final BlockPos pos, final int color) {
        final SporeDriftEntity drift = ModEntities.SPORE_DRIFT.get().create(level, EntitySpawnReason.EVENT);
        // create may return null; in that case the drift is skipped silently.
        if (drift == null) {
            return;
        }
        final WindVector wind = WindSystem.get(level, pos);
        drift.setPos(pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5);
        // Horizontal drift scales with wind direction and strength; even calm wind keeps half the
        // base speed.
        drift.configure(wind.x() * 0.03f * (0.5f + wind.strength()), wind.z() * 0.03f * (0.5f + wind.strength()), color);
        level.addFreshEntity(drift);
    }

}
