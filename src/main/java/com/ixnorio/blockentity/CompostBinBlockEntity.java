/*
 * Runs two stages on server ticks: every 10 ticks the first input slot holding an item with a
 * composting recipe gives up one item and adds that recipe's charge, capped at FULL_CHARGE. While
 * charge is full and the output slot can take compost, progress rises by one per tick; at
 * COMPOST_TICKS it resets, a full charge is spent and one compost is added. The menu reads charge
 * and progress in thousandths through ComputedData.
 */
package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.menu.CompostBinMenu;
import com.ixnorio.menu.ComputedData;
import com.ixnorio.recipe.CompostingRecipe;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModRecipes;
import com.ixnorio.util.Texts;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A bin that turns compostable inputs into compost.
 *
 * <p>Each input matching a {@link CompostingRecipe} adds charge.  Once the
 * charge reaches {@link #FULL_CHARGE} it builds one unit of compost every
 * {@link CultivarConfig#COMPOST_TICKS} ticks into the output slot.
 */
public class CompostBinBlockEntity extends InventoryBlockEntity implements MenuProvider, TickingMachine, ProgressMachine {
    /**
     * Slots 0 to 2 are inputs and slot 3 is the output.
     */
    public static final int SLOT_OUTPUT = 3;
    public static final int SLOTS = 4;

    public static final int DATA = 2;
    public static final int FULL_CHARGE = 100;

    private int charge;
    private int progress;

    /**
     * Any index other than DATA_CHARGE yields progress in thousandths, e.g. 150 of 600 ticks gives
     * 250.
     */
    private final ContainerData data = new ComputedData(DATA, i -> i == CompostBinMenu.DATA_CHARGE ? charge : Math.round(progressFraction() * 1000));

    public CompostBinBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COMPOST_BIN.get(), pos, state, SLOTS);
    }

    public int charge() {
        return charge;
    }

    @Override
    public float  progressFraction() {
        // Math.max guards against a configured zero; the result is capped at 1.
        return Math.min(1f, (float) progress / Math.max(1, CultivarConfig.COMPOST_TICKS.get()));
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Every 10 ticks, consume one compostable input to build charge.
        if (charge < FULL_CHARGE && level.getGameTime() % 10L == 0L) {
            for (int i = 0; i < SLOT_OUTPUT; i++) {
                ItemStack stack = items.get(i);
                if (stack.isEmpty()) {
                    continue;
                }
                Optional<RecipeHolder<CompostingRecipe>> recipe = level.recipeAccess().getRecipeFor(ModRecipes.COMPOSTING.get(), new SingleRecipeInput(stack), level);
                if (recipe.isPresent()) {
                    charge = Math.min(FULL_CHARGE, charge + recipe.get().value().charge());
                    stack.shrink(1);
                    level.playSound(null, pos, SoundEvents.COMPOSTER_FILL, SoundSource.BLOCKS, 0.6f, 1.0f);
                    markUpdated();
                    break;
                }
            }
        }

        if (charge < FULL_CHARGE) {
            return;
        }

        // Finish a unit of compost.
        ItemStack output = items.get(SLOT_OUTPUT);
        // A foreign item or a full compost stack pauses progress without resetting it.
        if (!output.isEmpty() && (!output.is(ModItems.COMPOST.get()) || output.getCount() >= output.getMaxStackSize())) {
            return;
        }
        ++progress;
        // Progress is only synced every 40 ticks.
        if (progress % 40 == 0) {
            markUpdated();
        }
        // With >=, lowering COMPOST_TICKS below the current progress finishes the unit on the next
        // eligible tick.
        if (progress >= CultivarConfig.COMPOST_TICKS.get()) {
            progress = 0;
            // Charge never exceeds FULL_CHARGE, so this always returns it to 0.
            charge -= FULL_CHARGE;
            if (output.isEmpty()) {
                items.set(SLOT_OUTPUT, new ItemStack(ModItems.COMPOST.get()));
            } else {
                output.grow(1);
            }
            level.playSound(null, pos, SoundEvents.COMPOSTER_READY, SoundSource.BLOCKS, 0.8f, 1.0f);
            markUpdated();
        }
    }

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_COMPOST);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new CompostBinMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("charge", charge);
        output.putInt("progress", progress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        charge = input.getIntOr("charge", 0);
        progress = input.getIntOr("progress", 0);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        if (slot == SLOT_OUTPUT) {
            return false;
        }
        // Off the server this is always false, as no ServerLevel is available for the recipe
        // lookup.
        return level instanceof ServerLevel serverLevel && serverLevel.recipeAccess().getRecipeFor(ModRecipes.COMPOSTING.get(), new SingleRecipeInput(stack), serverLevel).isPresent();
    }
}
