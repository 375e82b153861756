/*
 * Runs a timed treatment on seeds. It takes one seed from the lowest occupied input slot 0-3,
 * spends one use of vial charge, and places the result in output slots 5-8. serverTick advances
 * progress only while three things hold: a treatable seed is present, charge remains or a vial
 * waits in slot 4, and at least one output slot is empty. Whenever any of these fails, progress
 * drops to 0. The ComputedData passes progress in thousandths and the remaining vial uses to the
 * menu. acceptsInSlot keeps seeds in the inputs and vials in slot 4.
 */
package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.data.Catalog;
import com.ixnorio.menu.ComputedData;
import com.ixnorio.menu.MutagenChamberMenu;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.Texts;
import com.ixnorio.world.HarvestLogic;
import com.ixnorio.world.InducedMutation;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * The mutagen chamber: four seed inputs, a vial slot (8 uses per vial) and
 * four outputs. Progress resets whenever the chamber cannot run.
 */
public class MutagenChamberBlockEntity extends InventoryBlockEntity
        implements MenuProvider, TickingMachine, ProgressMachine {
    public static final int FIRST_INPUT = 0;
    public static final int SLOT_VIAL = 4;
    public static final int FIRST_OUTPUT = 5;
    public static final int SLOTS = 9;
    /**
     * Number of values exposed through the data object to the menu.
     */
    public static final int DATA = 2;

    public static final int USES_PER_VIAL = 8;
    public static final int TICKS_PER_SEED = 100;

    /**
     * Ticks spent on the current seed. Between ticks it stays in 0..TICKS_PER_SEED-1 because it
     * resets on completion.
     */
    private int progress;
    /**
     * Uses left in the vial already opened. A new vial is taken from slot 4 only once this reaches
     * 0.
     */
    private int vialUses;

    /**
     * The DATA_REACTION index reports the progress fraction scaled to 0..1000, so 50 of 100 ticks
     * reads as 500. Any other index reports vialUses.
     */
    private final ContainerData data = new ComputedData(DATA, i ->
            i == MutagenChamberMenu.DATA_REACTION ? Math.round(progressFraction() * 1000f) : vialUses);

    public MutagenChamberBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MUTAGEN_CHAMBER.get(), pos, state, SLOTS);
    }

    public static boolean isSeed(ItemStack stack) {
        return InducedMutation.isTreatable(stack);
    }

    public int vialUses() {
        return vialUses;
    }

    @Override
    public float progressFraction() {
        return progress / (float) TICKS_PER_SEED;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        int input = firstInput();
        // The chamber stalls when there is no seed, when there is no charge and no vial, or when
        // no output slot is empty. Output room counts only empty slots, not partly filled stacks.
        if (input < 0 || (vialUses <= 0
                && !items.get(SLOT_VIAL).is(ModItems.MUTAGEN_VIAL.get())) || !hasOutputRoom()) {
            // markUpdated runs only when a reset actually changes progress, not on every idle
            // tick.
            if (progress != 0) {
                progress = 0;
                markUpdated();
            }
            return;
        }
        progress++;
        // Progress is marked updated every 20 ticks. A 100-tick run therefore marks at 20, 40, 60
        // and 80, with the final mark coming from the completion path below.
        if (progress % 20 == 0) markUpdated();
        if (progress < TICKS_PER_SEED) return;
        progress = 0;

        // Open a new vial if the current one is spent.
        if (vialUses <= 0) {
            items.get(SLOT_VIAL).shrink(1);
            vialUses = USES_PER_VIAL;
        }
        vialUses--;

        ItemStack seed = items.get(input);
        InducedMutation.Result result = InducedMutation.treat(level, seed,
                CultivarConfig.MUTAGEN_SUCCESS_CHANCE.get(),
                CultivarConfig.MUTAGEN_DESTROY_CHANCE.get());
        // The input seed loses one item whatever the outcome. An empty result stack puts nothing
        // into the outputs.
        seed.shrink(1);
        if (!result.stack().isEmpty()) insert(result.stack(), FIRST_OUTPUT, SLOTS);
        // The hiss plays at pitch 0.6 for a destroyed seed and at 1.0 otherwise.
        level.playSound(null, pos, ModSounds.MUTAGEN_HISS.get(), SoundSource.BLOCKS,
                0.7f, result.outcome() == InducedMutation.Outcome.DESTROYED ? 0.6f : 1.0f);
        level.sendParticles(ModParticles.MIST_WISP.get(),
                pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5, 6, 0.2, 0.05, 0.2, 0.01);

        // Only a mutated result is checked. Every player within 8 blocks gets the "mutant" trigger
        // when the result genome carries the flag that HarvestLogic looks for.
        if (result.outcome() == InducedMutation.Outcome.MUTATED) {
            level.getEntitiesOfClass(ServerPlayer.class, new AABB(pos).inflate(8)).forEach(p -> {
                var genome = result.stack().get(ModDataComponents.GENOME.get());
                if (HarvestLogic.carriesFlag(genome, Catalog.get(level).table(), true))
                    CultivarTrigger.fire(p, "mutant");
            });
        }
        markUpdated();
    }

    private int firstInput() {
        for (int i = FIRST_INPUT; i < SLOT_VIAL; i++) {
            // Slots are scanned in order, so the lowest-index seed is treated first.
            if (isSeed(items.get(i))) return i;
        }
        return -1;
    }

    private boolean hasOutputRoom() {
        for (int i = FIRST_OUTPUT; i < SLOTS; i++) {
            if (items.get(i).isEmpty()) return true;
        }
        return false;
    }

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_MUTAGEN);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new MutagenChamberMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("progress", progress);
        output.putInt("vial_uses", vialUses);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        progress = input.getIntOr("progress", 0);
        vialUses = input.getIntOr("vial_uses", 0);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // Slots 0-3 take only treatable seeds and slot 4 takes only mutagen vials. Slots 5 and up
        // fail both tests, so this check places nothing there.
        if (slot < SLOT_VIAL) return isSeed(stack);
        return slot == SLOT_VIAL && stack.is(ModItems.MUTAGEN_VIAL.get());
    }
}
