package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.DepletedSoilBlock;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.GeneticsCodecs;
import com.ixnorio.data.NitrogenFixer;
import com.ixnorio.data.PhBand;
import com.ixnorio.data.SpeciesDefinition;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.guide.Guide;
import com.ixnorio.guide.Hint;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.util.Rng;
import com.ixnorio.world.Environment;
import com.ixnorio.world.GrowthRules;
import com.ixnorio.world.LevelState;
import com.ixnorio.world.PedigreeData;
import com.ixnorio.world.PollinationSystem;
import com.ixnorio.world.dimension.CultivarDimensions;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A growing crop: the plant itself. It carries the single {@link Genome} of this individual, its growth timer,
 * and its pollination state. Traits such as growth speed and yield are derived from {@link #phenotype()} rather
 * than stored separately.
 */
public class CropBlockEntity extends SyncedBlockEntity {
    private @Nullable CropSpecies species;
    private @Nullable Genome genome;
    private long lineage;
    private boolean wild;

    // --- Pollination ---
    private @Nullable Genome donor;
    private long donorLineage;

    public enum PollinationMethod implements StringRepresentable {
        NONE, WIND, BRUSH, DRONE;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private PollinationMethod method = PollinationMethod.NONE;
    private @Nullable UUID crossedBy;

    // --- Growth & health ---
    private float progress;
    private int stress;
    private @Nullable Identifier strain;
    private int blightTicks;

    // --- Grafting ---
    private @Nullable Genome rootGenome;

    // --- Growing record ---
    private boolean rescuedByGreenhouse;
    private int lifeUpdates;
    private float lifeEfficiency;
    private GrowthRules.Limit lastLimit = GrowthRules.Limit.NONE;

    private transient @Nullable Phenotype phenotype;

    // --- Transient neighbourhood similarity (never saved) ---
    private transient float neighbourhoodSimilarity = -1f;
    private transient long similarityComputedAt = Long.MIN_VALUE;

    public CropBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CROP.get(), pos, state);
        if (state.getBlock() instanceof CultivarCropBlock crop && crop.species() != null) {
            this.species = crop.species();
        }
    }

    /* --- Identity --- */

    public @Nullable CropSpecies species() {
        return species;
    }

    public Identifier speciesKey() {
        return species != null ? species.key() : CropSpecies.WHEATLINE.key();
    }

    public @Nullable Genome genome() {
        return genome;
    }

    /** Pedigree id, see {@link com.ixnorio.world.PedigreeData}; 0 = unknown. */
    public long lineage() {
        return lineage;
    }

    public boolean isWild() {
        return wild;
    }

    /** Whether this plant is a graft: a scion on a rootstock. */
    public boolean isGrafted() {
        return rootGenome != null;
    }

    public @Nullable Genome rootGenome() {
        return rootGenome;
    }

    public void setSpecies(CropSpecies species) {
        this.species = species;
        setChanged();
    }

    /** Resets the growing-efficiency record of this crop. */
    private void resetGrowingRecord() {
        lifeUpdates = 0;
        lifeEfficiency = 0f;
    }

    public void plant(Genome genome, long lineage, boolean wild) {
        resetGrowingRecord();
        this.genome = genome;
        this.lineage = lineage;
        this.wild = wild;
        this.phenotype = null;
        refreshVisuals();
        markUpdated();
    }

    /**
     * Plants a graft: a scion whose phenotype is conditioned by its rootstock's genome. Any pending pollination
     * is cleared.
     */
    public void makeGraft(CropSpecies species, Genome scion, long scionLineage, Genome rootstock) {
        resetGrowingRecord();
        this.species = species;
        this.genome = scion;
        this.lineage = scionLineage;
        this.rootGenome = rootstock;
        this.donor = null;
        this.method = PollinationMethod.NONE;
        this.phenotype = null;
        refreshVisuals();
        markUpdated();
    }

    /**
     * Assigns a genome the first time it is needed, based on where the crop stands: in the canopy dimension it
     * gets a wild genome, anywhere else a natural one. A new pedigree entry is opened for it.
     */
    public void ensureGenome(ServerLevel level) {
        if (genome != null) return;
        BlockState current = getBlockState();
        // A crop placed already blighted has no strain yet; pick one for it here.
        if (strain == null && current.hasProperty(CultivarCropBlock.BLIGHTED) && current.getValue(CultivarCropBlock.BLIGHTED)) {
            List<Identifier> strains = Catalog.get(level).strainsFor(speciesKey());
            if (!strains.isEmpty()) {
                strain = strains.get(level.getRandom().nextInt(strains.size()));
                LevelState.get(level).markInfected(worldPosition, true);
            }
        }
        Catalog catalog = Catalog.get(level);
        // Wildness is decided by dimension alone and is recomputed here, overwriting any earlier
        // value.
        this.wild = level.dimension().equals(CultivarDimensions.CANOPY_LEVEL);
        this.genome = wild
                ? catalog.wildGenome(speciesKey(), Rng.of(level.getRandom()))
                : catalog.naturalGenome(speciesKey(), Rng.of(level.getRandom()));
        // The pedigree entry has no parents (0, 0), and the genome hex is stored with it; this is
        // why lineage 0 can mean unknown elsewhere.
        this.lineage = PedigreeData.get(level.getServer()).create(
                speciesKey(), 0, 0,
                wild ? PedigreeData.Kind.WILD : PedigreeData.Kind.NATURAL,
                level.getGameTime(), this.genome.toHex());
        this.phenotype = null;
        refreshVisuals();
        markUpdated();
    }

    /* --- Phenotype & visuals --- */

    public Phenotype phenotype() {
        // With the genetics layer off every plant reads as neutral, grafts included.
        if (!CultivarConfig.GENETICS_ENABLED.get()) return Phenotype.neutral();
        Phenotype p = phenotype;
        if (p == null) {
            if (genome == null) return Phenotype.neutral();
            // With no level yet, defaults are used; setLevel drops the cache so it is resolved
            // again against the level's catalog.
            Catalog catalog = level != null ? Catalog.get(level) : Catalog.defaults();
            Phenotype scion = Phenotype.resolve(genome, catalog.table());
            // A graft's phenotype combines the rootstock's resolved phenotype with the scion's;
            // pollen is refused for grafts, so the scion genome never changes by crossing.
            p = rootGenome != null
                    ? Phenotype.graft(Phenotype.resolve(rootGenome, catalog.table()), scion)
                    : scion;
            phenotype = p;
        }
        return p;
    }

    /** Recomputes blockstate visuals (vigour / ear density / blight) from the crop's current phenotype. */
    public void refreshVisuals() {
        // The cached phenotype is always dropped first, even when the early return below skips the
        // blockstate update, so the next phenotype() call re-resolves from the current genome and
        // rootstock.
        phenotype = null;
        // Only the live server-side entity at this position may write the blockstate; a client
        // copy, a removed entity or a replaced one would otherwise push visuals for a plant that
        // is no longer there.
        if (level == null || level.isClientSide() || isRemoved() || level.getBlockEntity(worldPosition) != this) return;
        BlockState state = level.getBlockState(worldPosition);
        if (!(state.getBlock() instanceof CultivarCropBlock)) return;
        Phenotype p = phenotype();
        int vigor = CultivarCropBlock.vigorFor(p.get(Gene.GROWTH_RATE));
        int density = CultivarCropBlock.densityFor(p.get(Gene.YIELD));
        BlockState updated = state
                .setValue(CultivarCropBlock.VIGOR, vigor)
                .setValue(CultivarCropBlock.DENSITY, density)
                .setValue(CultivarCropBlock.BLIGHTED, strain != null);
        // Blockstate values are interned, so an unchanged result is the same instance and the
        // identity check skips a needless client update.
        if (updated != state) {
            level.setBlock(worldPosition, updated, Block.UPDATE_CLIENTS);
        }
    }

    /* --- Pollination --- */

    public boolean isFlowering() {
        return CultivarCropBlock.stage(getBlockState()) == CultivarCropBlock.FLOWERING;
    }

    public boolean isBagged() {
        BlockState state = getBlockState();
        return state.hasProperty(CultivarCropBlock.BAGGED) && state.getValue(CultivarCropBlock.BAGGED);
    }

    public boolean isPollinated() {
        return donor != null;
    }

    public @Nullable Genome donor() {
        return donor;
    }

    public long donorLineage() {
        return donorLineage;
    }

    public PollinationMethod pollinationMethod() {
        return method;
    }

    public @Nullable UUID crossedBy() {
        return crossedBy;
    }

    /**
     * Cross-pollinates this crop. Only a flowering, unbagged, ungrafted plant with a genome accepts pollen, and
     * only from its own species. Wind fails if this plant already has pollen, while other methods replace it.
     *
     * @return true if the plant was fertilised
     */
    public boolean receivePollen(CropSpecies pollenSpecies, Genome pollen, long pollenLineage,
                                 PollinationMethod how, @Nullable UUID by) {
        if (!isFlowering() || isBagged() || isGrafted() || genome == null) return false;
        // Species are compared by identity; a crop whose species is still null accepts no pollen
        // from any known species.
        if (pollenSpecies != species) return false;
        // Wind never overwrites existing pollen, while brush and drone deliberately replace it, so
        // a hand cross always wins over stray wind pollen.
        if (donor != null && how == PollinationMethod.WIND) return false;
        this.donor = pollen;
        this.donorLineage = pollenLineage;
        this.method = how;
        this.crossedBy = by;
        markUpdated();
        if (level instanceof ServerLevel server) {
            server.sendParticles(ModParticles.POLLEN_MOTE.get(),
                    worldPosition.getX() + 0.5, worldPosition.getY() + 0.7, worldPosition.getZ() + 0.5,
                    6, 0.25, 0.25, 0.25, 0.01);
        }
        return true;
    }

    /* --- Blight --- */

    public boolean isBlighted() {
        return strain != null;
    }

    public @Nullable Identifier strain() {
        return strain;
    }

    public int blightTicks() {
        return blightTicks;
    }

    public void infect(Identifier strainId) {
        if (strain != null || level == null) return;
        this.strain = strainId;
        this.blightTicks = 0;
        if (level instanceof ServerLevel server) {
            LevelState.get(server).markInfected(worldPosition, true);
            Guide.hintNear(server, worldPosition, 16, Hint.BLIGHT);
        }
        refreshVisuals();
        markUpdated();
    }

    /** @return true once the lethal timer has run out and the plant should die */
    public boolean advanceBlight(int lethalTicks) {
        blightTicks++;
        setChanged();
        return blightTicks >= lethalTicks;
    }

    /* --- Neighbourhood similarity (transient) --- */

    public float neighbourhoodSimilarity() {
        return neighbourhoodSimilarity;
    }

    public long similarityComputedAt() {
        return similarityComputedAt;
    }

    public void setNeighbourhoodSimilarity(float similarity, long gameTime) {
        this.neighbourhoodSimilarity = similarity;
        this.similarityComputedAt = gameTime;
    }

    /* --- Growth --- */

    public float progress() {
        return progress;
    }

    /** Mean condition factor over this plant's growing life; 1.0 for a fresh or perfectly kept crop. */
    public float growingEfficiency() {
        // With no recorded updates the efficiency reads 1.0 rather than dividing by zero.
        return lifeUpdates == 0 ? 1f : lifeEfficiency / lifeUpdates;
    }

    public int stress() {
        return stress;
    }

    public GrowthRules.Limit lastLimit() {
        return lastLimit;
    }

    public boolean rescuedByGreenhouse() {
        return rescuedByGreenhouse;
    }

    /** Adds to growth progress without advancing the stage. */
    public void addProgress(float amount) {
        progress += amount;
        setChanged();
    }

    /**
     * The periodic update for a living plant: judge the environment against the phenotype, take stress damage if it
     * is hostile, and progress the growth timer if it is not.
     */
    public void growthUpdate(ServerLevel level, int interval) {
        ensureGenome(level);
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof CultivarCropBlock)) return;
        if (strain != null) return; // a blighted plant does not grow

        int stage = CultivarCropBlock.stage(state);
        Catalog catalog = Catalog.get(level);
        SpeciesDefinition def = catalog.species(speciesKey());
        PhBand band = catalog.phBand(speciesKey());
        boolean genetics = CultivarConfig.GENETICS_ENABLED.get();
        Phenotype p = phenotype();
        Environment env = Environment.sample(level, worldPosition);

        GrowthRules.Verdict verdict = GrowthRules.evaluate(p, def, band, env, genetics);
        lastLimit = verdict.limit();

        // Stress rises by one for each lethal update and falls by one for each non-lethal one, so
        // six lethal updates in a row kill, while alternating conditions never do.
        if (verdict.lethal()) {
            stress++;
            if (stress >= GrowthRules.STRESS_TO_DIE) {
                die(level, false);
                return;
            }
        } else if (stress > 0) {
            stress--;
        }

        // Record how well the plant is kept while it is still growing; each update contributes its speed,
        // capped at 1.0, or nothing if it cannot grow.
        if (stage < CultivarCropBlock.MAX_STAGE) {
            lifeUpdates++;
            lifeEfficiency += verdict.canGrow() ? Math.min(1.0f, verdict.speed()) : 0.0f;
        }

        if (stage < CultivarCropBlock.MAX_STAGE && verdict.canGrow()) {
            // A plant that could only grow thanks to the greenhouse is recorded as rescued.
            if (env.greenhouse() != null && !rescuedByGreenhouse) {
                Environment natural = Environment.sample(level, worldPosition, false);
                if (!GrowthRules.evaluate(p, def, band, natural, genetics).canGrow()) rescuedByGreenhouse = true;
            }
            // A growth-rate gene of 1.2 with a multiplier of 1.0, speed 0.5 and an interval of 20
            // adds 20 × 1.2 × 1.0 × 0.5 = 12 progress.
            float rate = (genetics ? p.get(Gene.GROWTH_RATE) : 1.0f) * CultivarConfig.GROWTH_RATE_MULTIPLIER.get().floatValue();
            progress += interval * rate * verdict.speed();
            // The floor of 20 stops a zero or tiny ticksPerStage in species data from advancing a
            // stage on every update.
            int ticksPerStage = Math.max(20, def.ticksPerStage());
            if (progress >= ticksPerStage) {
                // The surplus carries over, but at most one stage is gained per call, even if
                // progress is still at or above ticksPerStage.
                progress -= ticksPerStage;
                advanceStage(level, state, stage + 1, def, catalog.nitrogenFixer(speciesKey()), p, genetics);
                // advanceStage changed the block; re-read the state before the pollination check below.
                state = getBlockState();
                stage = CultivarCropBlock.stage(state);
            }
            setChanged();
        }

        // A flowering plant without pollen, not bagged and not grafted, may be wind-pollinated.
        if (stage == CultivarCropBlock.FLOWERING && donor == null && !isBagged() && !isGrafted()) {
            PollinationSystem.tryWindPollination(level, this);
        }
    }

    /** Advances the crop one stage: blockstate, flowering hint, and soil consumption. */
    private void advanceStage(ServerLevel level, BlockState state, int newStage, SpeciesDefinition def,
                              Optional<NitrogenFixer> fixer, Phenotype p, boolean genetics) {
        level.setBlock(worldPosition, state.setValue(CultivarCropBlock.STAGE, newStage), Block.UPDATE_CLIENTS);
        if (newStage == CultivarCropBlock.FLOWERING) Guide.hintNear(level, worldPosition, 12, Hint.FLOWERING);
        // Each stage draws on the managed soil beneath; the soil is depleted when it runs out.
        if (level.getBlockEntity(worldPosition.below()) instanceof ManagedSoilBlockEntity soil
                && soil.consumeForStage(def, p, fixer, genetics)) {
            soil.deplete();
        }
        // Reaching maturity records a harvest of this species in the soil.
        if (newStage == CultivarCropBlock.MAX_STAGE && level.getBlockEntity(worldPosition.below()) instanceof ManagedSoilBlockEntity soil) {
            soil.recordHarvest(speciesKey(), fixer.isPresent());
        }
    }

    /** Bone meal / fertiliser application: add progress and advance a stage when the timer runs out. */
    public void boostGrowth(ServerLevel level, float amount) {
        ensureGenome(level);
        BlockState state = getBlockState();
        if (strain != null || !(state.getBlock() instanceof CultivarCropBlock)) return;
        int stage = CultivarCropBlock.stage(state);
        // Bone meal does nothing on a mature plant; below maturity it follows the same
        // one-stage-per-call rule as natural growth, but it ignores the environment and the
        // growing record.
        if (stage >= CultivarCropBlock.MAX_STAGE) return;
        Catalog catalog = Catalog.get(level);
        SpeciesDefinition def = catalog.species(speciesKey());
        progress += amount;
        int ticksPerStage = Math.max(20, def.ticksPerStage());
        if (progress >= ticksPerStage) {
            progress -= ticksPerStage;
            advanceStage(level, state, stage + 1, def, catalog.nitrogenFixer(speciesKey()),
                    phenotype(), CultivarConfig.GENETICS_ENABLED.get());
        }
        setChanged();
    }

    /** Resets the crop to stage 5 after a harvest so it regrows. */
    public void regrowAfterHarvest() {
        resetGrowingRecord(); // the next growth starts a clean record
        progress = 0;
        if (level != null) {
            // Regrowth drops the plant back to stage 5 rather than replanting, so genome, pollen
            // and graft are kept.
            level.setBlock(worldPosition, getBlockState().setValue(CultivarCropBlock.STAGE, 5), Block.UPDATE_CLIENTS);
        }
        setChanged();
    }

    /** Removes the plant; a blighted death also turns managed soil or farmland beneath into depleted soil. */
    public void die(ServerLevel level, boolean fromBlight) {
        BlockPos pos = worldPosition;
        // The soil state is read before the crop is removed, since the removal can update the
        // block below.
        BlockState below = level.getBlockState(pos.below());
        level.sendParticles(ModParticles.SPORE_SPECK.get(), pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5,
                12, 0.3, 0.3, 0.3, 0.02);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Only managed soil or farmland is turned into depleted soil; any other ground under a
        // blighted plant is left as it is.
        if (fromBlight && (below.getBlock() instanceof ManagedSoilBlock || below.getBlock() instanceof FarmlandBlock)) {
            level.setBlock(pos.below(), ModBlocks.DEPLETED_SOIL.get().defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel server) {
            LevelState state = LevelState.get(server);
            state.registerCrop(worldPosition);
            // Infection marks live in level state, not in the save, so a loaded blighted crop
            // registers its mark again here.
            if (strain != null) state.markInfected(worldPosition, true);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level instanceof ServerLevel server) {
            LevelState state = LevelState.get(server);
            state.unregisterCrop(worldPosition);
            // The infection mark is cleared whether or not the plant was blighted, so a dead or
            // broken plant leaves no mark behind.
            state.markInfected(worldPosition, false);
        }
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        phenotype = null;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (species != null) output.putString("species", species.id());
        if (genome != null) output.store("genome", GeneticsCodecs.GENOME, genome);
        output.putLong("lineage", lineage);
        output.putBoolean("wild", wild);
        if (donor != null) {
            output.store("donor", GeneticsCodecs.GENOME, donor);
            output.putLong("donor_lineage", donorLineage);
        }
        // The method is stored by its enum name, not by the lower-case serialized name.
        output.putString("method", method.name());
        if (crossedBy != null) output.store("crossed_by", UUIDUtil.CODEC, crossedBy);
        output.putFloat("progress", progress);
        output.putInt("stress", stress);
        if (strain != null) {
            output.store("strain", Identifier.CODEC, strain);
            output.putInt("blight_ticks", blightTicks);
        }
        if (rootGenome != null) output.store("root", GeneticsCodecs.GENOME, rootGenome);
        output.putBoolean("rescued", rescuedByGreenhouse);
        output.putInt("life_updates", lifeUpdates);
        output.putFloat("life_efficiency", lifeEfficiency);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        input.getString("species").ifPresent(id -> {
            // An unknown species id leaves the species from the constructor's blockstate in place.
            for (CropSpecies s : CropSpecies.VALUES) if (s.id().equals(id)) species = s;
        });
        genome = input.read("genome", GeneticsCodecs.GENOME).orElse(null);
        lineage = input.getLongOr("lineage", 0);
        wild = input.getBooleanOr("wild", false);
        donor = input.read("donor", GeneticsCodecs.GENOME).orElse(null);
        donorLineage = input.getLongOr("donor_lineage", 0);
        try {
            // An unknown or renamed method name falls back to NONE instead of failing the load.
            method = PollinationMethod.valueOf(input.getStringOr("method", "NONE"));
        } catch (IllegalArgumentException e) {
            method = PollinationMethod.NONE;
        }
        crossedBy = input.read("crossed_by", UUIDUtil.CODEC).orElse(null);
        progress = input.getFloatOr("progress", 0);
        stress = input.getIntOr("stress", 0);
        strain = input.read("strain", Identifier.CODEC).orElse(null);
        // Blight ticks are saved only together with a strain, so a crop without a strain reads
        // back zero.
        blightTicks = input.getIntOr("blight_ticks", 0);
        rootGenome = input.read("root", GeneticsCodecs.GENOME).orElse(null);
        rescuedByGreenhouse = input.getBooleanOr("rescued", false);
        lifeUpdates = input.getIntOr("life_updates", 0);
        lifeEfficiency = input.getFloatOr("life_efficiency", 0f);
        // Phenotype is never saved; it is always re-derived from the loaded genome and rootstock.
        phenotype = null;
    }
}
