/*
 * Holds one soil block's three nutrient levels, its pH, and the species and fixer flag of its last
 * harvest, and writes all of them to and from saved data. The setters keep nutrients within 0 to
 * 100 and pH within PH_MIN to PH_MAX. consumeForStage draws the nutrients down once per growth
 * stage and reports when any of them reaches zero. A caller can then use deplete to swap the block
 * for depleted soil. recordHarvest and consumeForStage both call markUpdated after they change
 * state.
 */
package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.data.NitrogenFixer;
import com.ixnorio.data.Nutrient;
import com.ixnorio.data.SpeciesDefinition;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.guide.Guide;
import com.ixnorio.guide.Hint;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModBlocks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Per-block nutrient, pH and rotation-history state. */
public class ManagedSoilBlockEntity extends SyncedBlockEntity {
    /**
     * Starting level for each nutrient on a new block, and the value loadAdditional uses when a
     * nutrient key is missing.
     */
    public static final float DEFAULT_LEVEL = 60f;
    public static final float PH_MIN = 3.5f;
    public static final float PH_MAX = 9.0f;
    public static final float DEFAULT_PH = 6.5f;

    private float nitrogen = DEFAULT_LEVEL;
    private float phosphorus = DEFAULT_LEVEL;
    private float potassium = DEFAULT_LEVEL;
    private float ph = DEFAULT_PH;
    /**
     * Null until the first recordHarvest. While null, saveAdditional leaves the "last_species" key
     * out.
     */
    private Identifier lastSpecies;
    private boolean lastWasFixer;

    public ManagedSoilBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.MANAGED_SOIL.get(), pos, state);
    }

    protected ManagedSoilBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float get(Nutrient nutrient) {
        return switch (nutrient) {
            case NITROGEN -> nitrogen;
            case PHOSPHORUS -> phosphorus;
            case POTASSIUM -> potassium;
        };
    }

    /**
     * Clamps to 0..100, so a draw larger than the current level stops at zero: 10 minus 25 stores
     * 0, which isExhausted then detects. This method does not call markUpdated; callers such as
     * consumeForStage do that.
     */
    public void set(Nutrient nutrient, float value) {
        float v = Mth.clamp(value, 0f, 100f);
        switch (nutrient) {
            case NITROGEN -> nitrogen = v;
            case PHOSPHORUS -> phosphorus = v;
            case POTASSIUM -> potassium = v;
        }
    }

    public float ph() {
        return ph;
    }

    public void setPh(float value) {
        // Out-of-range values are pulled to the nearest bound, so setting 2.0 stores 3.5.
        ph = Mth.clamp(value, PH_MIN, PH_MAX);
    }

    /** 0-7; the farmland moisture of this block, or 0 without that property. */
    public int moisture() {
        BlockState state = getBlockState();
        return state.hasProperty(FarmlandBlock.MOISTURE) ? state.getValue(FarmlandBlock.MOISTURE) : 0;
    }

    public float lowestNutrient() {
        return Math.min(nitrogen, Math.min(phosphorus, potassium));
    }

    /**
     * The soil counts as exhausted as soon as any single nutrient is at zero, even if the other
     * two are full. Because set clamps at 0, the <= test only ever sees exactly 0.
     */
    public boolean isExhausted() {
        return nitrogen <= 0f || phosphorus <= 0f || potassium <= 0f;
    }

    public Identifier lastSpecies() {
        return lastSpecies;
    }

    public boolean lastWasFixer() {
        return lastWasFixer;
    }

    public void recordHarvest(Identifier species, boolean fixer) {
        this.lastSpecies = species;
        this.lastWasFixer = fixer;
        markUpdated();
    }

    /**
     * Draw the nutrient price of one completed stage. With genetics off the
     * draw factor is 1; the preferred nutrient is drawn twice as hard, and a
     * nitrogen fixer adds nitrogen instead of drawing it. Returns true when
     * the soil is exhausted after the draw.
     */
    public boolean consumeForStage(SpeciesDefinition species, Phenotype phenotype,
            Optional<NitrogenFixer> fixer, boolean geneticsOn) {
        // With soil chemistry switched off, nothing is drawn and this path never reports
        // exhaustion.
        if (!CultivarConfig.SOIL_CHEMISTRY_ENABLED.get()) return false;
        float draw = geneticsOn ? phenotype.get(Gene.NUTRIENT_DRAW) : 1f;
        // The base draw is use × draw factor × depletion multiplier. For example, a use of 2, a
        // factor of 1 and a multiplier of 1.5 give a base of 3, so the preferred nutrient loses 6
        // and each other nutrient loses 3.
        float base = species.nutrientUse() * draw
                * CultivarConfig.NUTRIENT_DEPLETION_MULTIPLIER.get().floatValue();
        for (Nutrient nutrient : Nutrient.values()) {
            float use = base;
            if (nutrient == species.preferredNutrient()) use *= 2f;
            // With a fixer, nitrogen gains nitrogenPerStage × rotation multiplier (still capped at
            // 100 by set) and skips the draw entirely, even when nitrogen is the preferred
            // nutrient.
            if (nutrient == Nutrient.NITROGEN && fixer.isPresent()) {
                set(nutrient, get(nutrient) + fixer.get().nitrogenPerStage()
                        * CultivarConfig.ROTATION_BONUS_MULTIPLIER.get().floatValue());
                continue;
            }
            set(nutrient, get(nutrient) - use);
        }
        markUpdated();
        return isExhausted();
    }

    /** Replaces this block with depleted soil and hints nearby players. */
    public void deplete() {
        if (level == null) return;
        BlockPos pos = worldPosition;
        Level world = level;
        // Level and position are copied to locals before the block at this position is replaced.
        world.setBlock(pos, ModBlocks.DEPLETED_SOIL.get().defaultBlockState(), Block.UPDATE_ALL);
        if (world instanceof ServerLevel serverLevel) {
            // Hints go out only on the server side, using a 12-block radius around the block.
            Guide.hintNear(serverLevel, pos, 12d, Hint.DEPLETED);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putFloat("n", nitrogen);
        output.putFloat("p", phosphorus);
        output.putFloat("k", potassium);
        output.putFloat("ph", ph);
        // When the key is absent on load, lastSpecies comes back as null through orElse.
        if (lastSpecies != null) output.store("last_species", Identifier.CODEC, lastSpecies);
        output.putBoolean("last_fixer", lastWasFixer);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Each key falls back to its default, so data saved without soil values loads as a fresh
        // block.
        nitrogen = input.getFloatOr("n", DEFAULT_LEVEL);
        phosphorus = input.getFloatOr("p", DEFAULT_LEVEL);
        potassium = input.getFloatOr("k", DEFAULT_LEVEL);
        ph = input.getFloatOr("ph", DEFAULT_PH);
        lastSpecies = input.read("last_species", Identifier.CODEC).orElse(null);
        lastWasFixer = input.getBooleanOr("last_fixer", false);
    }
}
