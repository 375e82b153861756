/*
 * Turns a sample into a genome card over a configured number of ticks. serverTick advances
 * progress only while the sample slot holds a valid sample, the paper slot holds paper and the
 * output is empty, and it resets progress as soon as any of these fails. When the count is reached
 * it calls analyse, places the card in the output and consumes one sheet of paper, leaving the
 * sample in place. Progress is the only state kept beyond the slots; it is saved with the block
 * and shown to the menu in thousandths.
 */
package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.component.CardData;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Genome;
import com.ixnorio.item.Planting;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.item.WildSeedItem;
import com.ixnorio.menu.ComputedData;
import com.ixnorio.menu.GenomeLabMenu;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.Texts;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The Genome Lab: analyses a {@link SeedPacketItem seed packet}, a {@link WildSeedItem wild seed}
 * or a blight sample carrying a strain, consumes one sheet of paper and yields a genome card
 * describing the sample. The sample itself stays in its slot.
 */
public class GenomeLabBlockEntity extends InventoryBlockEntity implements MenuProvider, TickingMachine, ProgressMachine {

    public static final int SLOT_SAMPLE = 0;
    public static final int SLOT_PAPER = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOTS = 3;

    /**
     * Also used by acceptsInSlot, so insertion and tick readiness test the same rule; a blight
     * sample counts only while it carries a strain.
     */
    public static boolean isSample(ItemStack stack) {
        return stack.getItem() instanceof SeedPacketItem
                || stack.is(ModItems.WILD_SEED.get())
                || (stack.is(ModItems.BLIGHT_SAMPLE.get()) && stack.has(ModDataComponents.STRAIN.get()));
    }

    public static final int DATA = 1;

    private int progress;

    /**
     * A single value, the progress fraction in thousandths, for example 250 at a quarter done.
     */
    private final ContainerData data = new ComputedData(DATA, i -> Math.round(progressFraction() * 1000.0f));

    public GenomeLabBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GENOME_LAB.get(), pos, state, SLOTS);
    }

    @Override
    public float progressFraction() {
        // There is no running flag, so the fraction is progress over the configured time; Math.max
        // guards a setting of 0, and the result is capped at 1.
        return Math.min(1.0f, (float) progress / Math.max(1, CultivarConfig.LAB_ANALYZE_TICKS.get()));
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        boolean ready = isSample(items.get(SLOT_SAMPLE))
                && items.get(SLOT_PAPER).is(Items.PAPER)
                && items.get(SLOT_OUTPUT).isEmpty();
        if (!ready) {
            // Marks the block updated only when progress actually drops to zero, so an idle lab
            // doesn't sync on every tick.
            if (progress != 0) {
                progress = 0;
                markUpdated();
            }
            return;
        }
        progress++;
        if (progress % 20 == 0) {
            markUpdated();
        }
        if (progress < CultivarConfig.LAB_ANALYZE_TICKS.get()) {
            return;
        }
        // Progress resets before analysing, so a sample that yields no card starts a full new
        // cycle instead of retrying on the next tick, and no paper is used.
        progress = 0;

        CardData card = analyse(level, items.get(SLOT_SAMPLE));
        if (card == null) {
            markUpdated();
            return;
        }
        ItemStack result = new ItemStack(ModItems.GENOME_CARD.get());
        result.set(ModDataComponents.CARD.get(), card);
        ItemStack sample = items.get(SLOT_SAMPLE);
        // The sample's custom name is copied onto the card.
        if (sample.has(DataComponents.CUSTOM_NAME)) {
            result.set(DataComponents.CUSTOM_NAME, sample.get(DataComponents.CUSTOM_NAME));
        }
        items.set(SLOT_OUTPUT, result);
        // Paper is consumed only after a card has been placed.
        items.get(SLOT_PAPER).shrink(1);

        level.playSound(null, pos, ModSounds.LAB_ANALYZE.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
        markUpdated();
    }

    /** Builds the card for a sample: the strain of a blight sample, otherwise the crop genome, assigning the natural one first where needed. */
    @Nullable
    private static CardData analyse(ServerLevel level, ItemStack sample) {
        // A blight sample yields a strain card, or no card when its strain is missing.
        if (sample.is(ModItems.BLIGHT_SAMPLE.get())) {
            Identifier strain = sample.get(ModDataComponents.STRAIN.get());
            return strain == null ? null : CardData.ofStrain(strain);
        }
        // The species comes from the packet item, or for any other item from
        // WildSeedItem.speciesOf.
        CropSpecies species = sample.getItem() instanceof SeedPacketItem packet
                ? packet.species() : WildSeedItem.speciesOf(sample);
        // Called before GENOME is read, so any genome it sets on the sample is used for the card.
        Planting.assignNaturalGenome(sample, species, level);
        Genome genome = sample.get(ModDataComponents.GENOME.get());
        // With no genome there is no card; otherwise the card includes the lineage, defaulting to
        // 0.
        return genome == null ? null
                : CardData.ofGenome(species.key(), genome,
                        sample.getOrDefault(ModDataComponents.LINEAGE.get(), 0L));
    }

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_GENOME_LAB);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new GenomeLabMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("progress", progress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        progress = input.getIntOr("progress", 0);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // Only the sample and paper slots accept items, each with its own test; the output accepts
        // none.
        return slot == SLOT_SAMPLE ? isSample(stack) : slot == SLOT_PAPER && stack.is(Items.PAPER);
    }
}
