/*
 * Runs a processing station that, on each server tick, looks up the processing recipe for the
 * input stack, builds the result with the input's grade copied onto it, and caches it with the
 * recipe's batch size as a preview for the screen. While the output slot can take the result,
 * progress grows by the configured speed multiplier. When progress reaches the recipe's tick
 * count, the batch is taken from the input and the result goes to the output. Progress and a boost
 * value reach the menu through computed data, and progress, recipe length, preview and batch are
 * saved.
 */
package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.guide.Guide;
import com.ixnorio.guide.Hint;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.menu.ComputedData;
import com.ixnorio.menu.ProcessingStationMenu;
import com.ixnorio.processing.ProcessingRecipe;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModDataComponents;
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
 * One slot of raw produce, one slot of product. The recipe is resolved every tick, so the result
 * preview on the screen always matches what the next batch yields. The product keeps the grade
 * stamped on its input.
 */
public class ProcessingStationBlockEntity extends InventoryBlockEntity
        implements MenuProvider, TickingMachine, ProgressMachine {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    public static final int SLOTS = 2;
    public static final int DATA = 2; // progress * 1000, boost seconds

    private float progress;
    /**
     * Starts at 1 and is clamped to at least 1 on load, so the progress fraction has a non-zero
     * divisor before any recipe has run.
     */
    private int recipeTicks = 1;
    private ItemStack preview = ItemStack.EMPTY;
    private int batch;

    /**
     * Values are computed on each read, so the menu always sees live state. For example, progress
     * 50 of 200 ticks sends 250, and 45 boost ticks send 2.
     */
    private final ContainerData data = new ComputedData(DATA, index -> index == 0
            ? Math.round(progressFraction() * 1000f) : boostTicks() / 20);

    public ProcessingStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PROCESSING_STATION.get(), pos, state, SLOTS);
    }

    @Override
    public float progressFraction() {
        // With a multiplier of 1.5 and 10 recipe ticks, progress can reach 10.5 before it resets.
        // The result is capped at 1.
        return Math.min(1f, progress / Math.max(1, recipeTicks));
    }

    private Optional<RecipeHolder<ProcessingRecipe>> recipe(ServerLevel level, ItemStack input) {
        if (input.isEmpty()) return Optional.empty();
        return level.recipeAccess().getRecipeFor(ModRecipes.PROCESSING.get(), new SingleRecipeInput(input), level);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        ItemStack input = items.get(SLOT_INPUT);
        Optional<RecipeHolder<ProcessingRecipe>> found = recipe(level, input);

        if (found.isEmpty()) {
            // Clears state only when something is set, so an idle station does not mark itself
            // updated on every tick.
            if (progress != 0f || !preview.isEmpty()) {
                progress = 0f;
                preview = ItemStack.EMPTY;
                batch = 0;
                markUpdated();
            }
            return;
        }

        ProcessingRecipe recipe = found.get().value();
        ItemStack result = recipe.assemble(new SingleRecipeInput(input));
        Grade grade = input.get(ModDataComponents.GRADE.get());
        if (grade != null) GradeLogic.apply(result, grade);
        // The preview is refreshed when either the result or the batch size differs, so the screen
        // follows a changed input or grade.
        if (!ItemStack.matches(preview, result) || batch != recipe.count()) {
            preview = result.copy();
            batch = recipe.count();
            markUpdated();
        }

        ItemStack out = items.get(SLOT_OUTPUT);
        // && binds tighter than ||, so the output must be empty, or hold the same item and
        // components with room for the whole result. Progress is kept while jammed.
        boolean fits = out.isEmpty() || ItemStack.isSameItemSameComponents(out, result)
                && out.getCount() + result.getCount() <= out.getMaxStackSize();
        if (!fits) return; // jammed: the output slot can't take the result

        recipeTicks = recipe.ticks();
        float before = progress;
        progress += CultivarConfig.PROCESSING_SPEED_MULTIPLIER.get().floatValue();
        // Syncs only when progress crosses a multiple of 20. For example, going from 19.5 to 20.5
        // updates, but 20.5 to 21.5 does not.
        if ((int) (progress / 20) != (int) (before / 20)) markUpdated();
        if (progress < recipeTicks) return;

        progress = 0f;
        // Consumes the recipe's batch size, not just one item.
        input.shrink(recipe.count());
        // The output either takes the freshly assembled stack or grows by its count, which the
        // fits check has already allowed.
        if (out.isEmpty()) items.set(SLOT_OUTPUT, result);
        else out.grow(result.getCount());
        level.playSound(null, pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.4f, 1.2f);
        Guide.hintNear(level, pos, 8.0, Hint.PROCESSED);
        markUpdated();
    }

    /** What the input would yield, for the screen. Empty when the input is not an ingredient. */
    public ItemStack preview() {
        return preview;
    }

    public int batch() {
        return batch;
    }

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_PROCESSING);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ProcessingStationMenu(id, inventory, this, data, getBlockPos());
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putFloat("progress", progress);
        output.putInt("recipe_ticks", recipeTicks);
        if (!preview.isEmpty()) output.store("preview", ItemStack.CODEC, preview);
        output.putInt("batch", batch);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        progress = input.getFloatOr("progress", 0f);
        recipeTicks = Math.max(1, input.getIntOr("recipe_ticks", 1));
        preview = input.read("preview", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        batch = input.getIntOr("batch", 0);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // Only the input slot, and only on the server. The stack is tested as a copy of 64, so its
        // offered count does not block a recipe match.
        return slot == SLOT_INPUT && level instanceof ServerLevel serverLevel
                && recipe(serverLevel, stack.copyWithCount(64)).isPresent();
    }
}
