package com.ixnorio.blockentity;

import com.ixnorio.block.BurnPanBlock;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModTags;
import com.ixnorio.world.LevelState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A fuelled pan that, while lit, burns away one blighted crop within
 * {@link #RADIUS} every {@link #INTERVAL} ticks and keeps a blight sample
 * of the crop's strain.
 */
public class BurnPanBlockEntity extends InventoryBlockEntity implements TickingMachine {
    public static final int RADIUS = 3;
    public static final int INTERVAL = 40;
    public static final int BURN_PER_FUEL = 3;

    private int burns;

    public BurnPanBlockEntity(BlockPos pos, BlockState state) {
        // Nine slots hold the blight samples the pan collects.
        super(ModBlockEntities.BURN_PAN.get(), pos, state, 9);
    }

    public int burnsLeft() {
        return burns;
    }

    /** Consume one burn fuel item from the stack, adding {@link #BURN_PER_FUEL} burns. */
    public boolean addFuel(ItemStack stack) {
        // Anything outside the burn fuel tag leaves the stack untouched and returns false.
        if (!stack.is(ModTags.Items.BURN_FUEL)) {
            return false;
        }
        // One fuel item gives BURN_PER_FUEL burns, so three fuel items give 9 burns.
        burns += BURN_PER_FUEL;
        stack.shrink(1);
        markUpdated();
        return true;
    }

    /**
     * Remove and return the first non-empty stack held by the pan, or an
     * empty stack if there is none.
     */
    public ItemStack takeSample() {
        // Slots are scanned in order, so the lowest filled slot is always the one taken.
        for (int i = 0; i < items.size(); i++) {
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
        boolean lit = burns > 0;
        // The block state is written only when LIT changes, so the ticks in between cause no block
        // update.
        if (state.getValue(BurnPanBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(BurnPanBlock.LIT, lit), Block.UPDATE_CLIENTS);
        }
        // Adding the position spreads pans across different ticks. Each pan still fires once every
        // INTERVAL ticks.
        if (!lit || (level.getGameTime() + pos.asLong()) % INTERVAL != 0L) {
            return;
        }

        LevelState index = LevelState.get(level);
        // At most one crop is burned per interval.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-RADIUS, -1, -RADIUS),
                pos.offset(RADIUS, 1, RADIUS))) {
            // The index lookup comes first, so block entities are fetched only where a crop is
            // recorded.
            if (!index.hasCrop(p.asLong())
                    || !(level.getBlockEntity(p) instanceof CropBlockEntity crop)
                    || !crop.isBlighted()) {
                continue;
            }
            // The strain is read before the crop block is replaced with air, since the crop's
            // block entity goes with it.
            Identifier strain = crop.strain();
            // The iterator from betweenClosed reuses one mutable position, so p is copied before
            // use.
            BlockPos target = p.immutable();
            level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            level.sendParticles(ParticleTypes.FLAME,
                    target.getX() + 0.5, target.getY() + 0.3, target.getZ() + 0.5, 12, 0.25, 0.25, 0.25, 0.01);
            level.sendParticles(ParticleTypes.SMOKE,
                    target.getX() + 0.5, target.getY() + 0.6, target.getZ() + 0.5, 8, 0.2, 0.3, 0.2, 0.01);
            level.playSound(null, target, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.7F, 0.8F);
            if (strain != null) {
                // A sample is only kept when the crop has a strain to record.
                ItemStack sample = new ItemStack(ModItems.BLIGHT_SAMPLE.get());
                sample.set(ModDataComponents.STRAIN.get(), strain);
                // The sample is dropped when every slot is full, but the burn is still spent.
                insert(sample, 0, items.size());
            }
            // A burn is spent even when no sample is kept.
            --burns;
            markUpdated();
            return;
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("burns", burns);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A pan saved without this key loads with no burns and stays unlit.
        burns = input.getIntOr("burns", 0);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // Samples are only inserted by the pan itself.
        return false;
    }
}
