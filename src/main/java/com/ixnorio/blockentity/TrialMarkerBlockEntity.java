/*
 * Holds a label and a number for a single block, saves both with the block and syncs them through
 * markUpdated whenever set changes them.
 */
package com.ixnorio.blockentity;

import com.ixnorio.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A single block carrying a short trial label (up to 32 characters) and a number. */
public class TrialMarkerBlockEntity extends SyncedBlockEntity {

    public static final String DEFAULT_LABEL = "Trial";

    private String label = DEFAULT_LABEL;
    private int number;

    public TrialMarkerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRIAL_MARKER.get(), pos, state);
    }

    public String label() {
        return label;
    }

    public int number() {
        return number;
    }

    public void set(String label, int number) {
        // Labels longer than 32 characters are cut to their first 32; shorter ones, including an
        // empty label, are kept as given.
        this.label = label.length() > 32 ? label.substring(0, 32) : label;
        this.number = number;
        markUpdated();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putString("label", label);
        output.putInt("number", number);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Absent keys fall back to the default label and zero, the same values a freshly placed
        // marker starts with.
        label = input.getStringOr("label", DEFAULT_LABEL);
        number = input.getIntOr("number", 0);
    }
}
