/*
 * Runs a seed-treatment machine with four input slots (0 to 3), four output slots (4 to 7), a
 * coolant charge counter and a progress counter, both saved with the block. Items go in through
 * load and come out through takeOne. Each server tick looks for the first treatable input. While
 * coolant remains and an output slot is empty, the tick advances progress. At 160 ticks it spends
 * one charge, passes one seed to InducedMutation.treat and places any returned stack in the
 * outputs. Progress drops to zero whenever those conditions fail.
 */
package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.registry.ModTags;
import com.ixnorio.world.InducedMutation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The ThermalShockUnit: feed it treatable seeds and load it with coolant, and it
 * runs timed cycles — each cycle uses one coolant charge and treats one seed,
 * which may come back mutated or be destroyed.
 */
public class ThermalShockUnitBlockEntity extends InventoryBlockEntity implements TickingMachine, ProgressMachine {

    /**
     * Slots below INPUTS are inputs and slots from INPUTS up to SLOTS exclusive are outputs, so
     * each range holds four slots.
     */
    public static final int INPUTS = 4;
    public static final int SLOTS = 8;
    public static final int TICKS_PER_SEED = 160;
    /**
     * Each coolant item adds two charges and each cycle spends one, so one item treats two seeds
     * over 320 ticks.
     */
    public static final int COOLANT_PER_ITEM = 2;

    private int progress;
    private int coolant;

    public ThermalShockUnitBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.THERMAL_SHOCK_UNIT.get(), pos, state, SLOTS);
    }

    public int coolant() {
        return coolant;
    }

    /** Untreated cultivars waiting (input slots occupied). */
    public int queued() {
        int n = 0;
        for (int i = 0; i < INPUTS; i++) {
            n += items.get(i).getCount();
        }
        return n;
    }

    /** Treated cultivars waiting to be taken (output slots occupied). */
    public int finished() {
        int n = 0;
        for (int i = INPUTS; i < SLOTS; i++) {
            n += items.get(i).getCount();
        }
        return n;
    }

    @Override
    public float progressFraction() {
        // Stays below 1 because progress resets to zero on reaching TICKS_PER_SEED; for example,
        // 80 ticks gives 0.5.
        return progress / (float) TICKS_PER_SEED;
    }

    /** Insert coolant or a treatable cultivar; true if taken. */
    public boolean load(ItemStack stack) {
        // Coolant is checked before treatability, so an item matching both is taken as coolant;
        // each call consumes at most one item.
        if (stack.is(ModTags.Items.COOLANTS)) {
            coolant += COOLANT_PER_ITEM;
            stack.shrink(1);
            markUpdated();
            return true;
        }
        if (InducedMutation.isTreatable(stack)) {
            ItemStack copy = stack.copyWithCount(1);
            // A single-item copy is offered to the input slots only, and the caller's stack
            // shrinks only when that copy fits completely.
            ItemStack remainder = insert(copy, 0, INPUTS);
            if (remainder.isEmpty()) {
                stack.shrink(1);
                markUpdated();
                return true;
            }
        }
        return false;
    }

    /** Pull one stack: finished outputs first, then any waiting input. */
    public ItemStack takeOne() {
        // Whole stacks are removed, outputs before inputs, so waiting seeds come back out only
        // once every output slot is empty.
        for (int i = INPUTS; i < SLOTS; i++) {
            if (!items.get(i).isEmpty()) {
                ItemStack out = items.get(i).copy();
                items.set(i, ItemStack.EMPTY);
                markUpdated();
                return out;
            }
        }
        // fall back to the input slots
        for (int i = 0; i < INPUTS; i++) {
            if (!items.get(i).isEmpty()) {
                ItemStack out = items.get(i).copy();
                items.set(i, ItemStack.EMPTY);
                markUpdated();
                return out;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        int slot = -1;
        for (int i = 0; i < INPUTS; i++) {
            if (InducedMutation.isTreatable(items.get(i))) {
                slot = i;
                break;
            }
        }
        boolean hasOutputRoom = false;
        for (int i = INPUTS; i < SLOTS; i++) {
            // Only a fully empty output slot counts as room; a partly filled stack does not.
            hasOutputRoom |= items.get(i).isEmpty();
        }
        boolean running = slot >= 0 && coolant > 0 && hasOutputRoom;
        if (running) {
            progress++;
            // Syncs and sends mist every 20 ticks rather than on every tick.
            if (progress % 20 == 0) {
                markUpdated();
                level.sendParticles(ModParticles.MIST_WISP.get(),
                        pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 2, 0.2, 0.05, 0.2, 0);
            }
            if (progress >= TICKS_PER_SEED) {
                progress = 0;
                coolant--;
                ItemStack seed = items.get(slot);
                InducedMutation.Result result = InducedMutation.treat(level, seed,
                        CultivarConfig.THERMAL_SHOCK_SUCCESS_CHANCE.get(),
                        CultivarConfig.THERMAL_SHOCK_DESTROY_CHANCE.get());
                // The seed stack is passed to treat before it is shrunk; an empty result stack
                // adds nothing to the outputs.
                seed.shrink(1);
                if (!result.stack().isEmpty()) {
                    insert(result.stack(), INPUTS, SLOTS);
                }
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5f, 1.4f);
                markUpdated();
            }
        } else if (progress != 0) {
            progress = 0;
            markUpdated();
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("progress", progress);
        output.putInt("coolant", coolant);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A tag without these keys loads as an idle unit with no coolant.
        progress = input.getIntOr("progress", 0);
        coolant = input.getIntOr("coolant", 0);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        return slot < INPUTS && InducedMutation.isTreatable(stack);
    }
}
