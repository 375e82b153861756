/*
 * Holds one stack of amendment items. Every INTERVAL game ticks it applies a single item to the
 * nearby managed-soil block whose need, as Amendment.need reports it, is highest above 0.5. load
 * is the manual way in, serverTick does the dosing, and neediest scans a box around the spreader.
 */
package com.ixnorio.blockentity;

import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.world.Amendment;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Slow amendment dispenser: every five seconds it feeds the neediest
 * managed-soil block within range.
 */
public class NutrientSpreaderBlockEntity extends InventoryBlockEntity implements TickingMachine {
    public static final int RADIUS = 4;
    /**
     * 100 ticks, which is five seconds at 20 ticks per second.
     */
    public static final int INTERVAL = 100;

    public NutrientSpreaderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NUTRIENT_SPREADER.get(), pos, state, 1);
    }

    public ItemStack loaded() {
        return items.get(0);
    }

    /** Load an amendment by hand; moves what fits to the slot. */
    public boolean load(ItemStack stack) {
        if (Amendment.of(stack) == null) return false;
        ItemStack rest = insert(stack, 0, 1);
        // Returns false when nothing fit, leaving the caller's stack unchanged. Otherwise the
        // caller's stack shrinks to the leftover count.
        if (rest.getCount() == stack.getCount()) return false;
        stack.setCount(rest.getCount());
        markUpdated();
        return true;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // The test uses world game time, not a per-block counter, so every spreader doses on the
        // same tick.
        if (level.getGameTime() % INTERVAL != 0) return;
        ItemStack stack = items.get(0);
        Amendment amendment = Amendment.of(stack);
        if (amendment == null) return;
        ManagedSoilBlockEntity target = neediest(level, pos, amendment);
        if (target == null) return;
        amendment.apply(target);
        // Each dose uses exactly one item, however large the need.
        stack.shrink(1);
        BlockPos t = target.getBlockPos();
        level.sendParticles(ModParticles.SOIL_CRUMB.get(),
                t.getX() + 0.5, t.getY() + 1.0, t.getZ() + 0.5, 6, 0.3, 0.05, 0.3, 0.02);
        level.playSound(null, t, SoundEvents.BONE_MEAL_USE,
                SoundSource.BLOCKS, 0.4f, 1.1f);
        markUpdated();
    }

    /** The managed-soil block in range that wants this amendment most. */
    private static @Nullable ManagedSoilBlockEntity neediest(ServerLevel level, BlockPos center,
            Amendment amendment) {
        ManagedSoilBlockEntity best = null;
        // Because the comparison is strict, a block at exactly 0.5 is never dosed, and on a tie
        // the first block found in scan order wins.
        float bestNeed = 0.5f; // a block must need more than this to be dosed
        for (BlockPos p : BlockPos.betweenClosed(
                center.offset(-RADIUS, -2, -RADIUS), center.offset(RADIUS, 1, RADIUS))) {
            if (!(level.getBlockEntity(p) instanceof ManagedSoilBlockEntity soil)) continue;
            float need = amendment.need(soil);
            if (need > bestNeed) {
                bestNeed = need;
                best = soil;
            }
        }
        return best;
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        return Amendment.of(stack) != null;
    }
}
