/*
 * Runs a timed allele edit on a seed packet's genome. GUI requests arrive through button, which
 * steps the selected gene, allele copy and allele code while idle, or calls start to check the
 * slots, the allele table and the player's atlas before setting the running flag. serverTick then
 * counts progress on each tick, rechecks the slot conditions and cancels on any mismatch. At the
 * configured tick count it builds the edited genome, records a pedigree node, fills the output
 * slot and consumes one packet and one reagent. The selection fields, progress and running flag
 * are shared by these paths, saved with the block and mirrored to the menu through a computed data
 * view.
 */
package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.mastery.AlleleAtlas;
import com.ixnorio.menu.ComputedData;
import com.ixnorio.menu.GeneEditorMenu;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;
import com.ixnorio.world.PedigreeData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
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

import org.jspecify.annotations.Nullable;

/**
 * The Gene Editor. Load a seed packet in slot 0 and an Edit Reagent in slot 1, pick a gene, one of
 * its two allele copies and a target allele, then press start. When the edit finishes it consumes
 * the reagent and one packet and yields a packet with that allele copy replaced, recorded as a new
 * pedigree node.
 */
public class GeneEditorBlockEntity extends InventoryBlockEntity implements MenuProvider, TickingMachine, ProgressMachine {

    public static final int SLOT_PACKET = 0;
    public static final int SLOT_REAGENT = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOTS = 3;

    /**
     * Number of values the menu reads through data; indices follow the GeneEditorMenu constants,
     * and any other index reports the running flag.
     */
    public static final int DATA = 5;

    /**
     * Index into Gene.VALUES, kept within 0..COUNT-1 by the wraparound in button and the clamp in
     * loadAdditional.
     */
    private int gene;
    /**
     * Either 0 or 1, the allele copy to replace; button flips it with 1 - copy.
     */
    private int copy;
    /**
     * Code of the target allele in the current AlleleTable, or 0 when the selected gene has no
     * alleles.
     */
    private int alleleCode;
    private int progress;
    private boolean running;
    /**
     * Player who started the edit; on completion it is looked up for the advancement trigger and
     * the atlas update.
     */
    @Nullable
    private UUID operator;

    /**
     * Values are computed on each read, so the menu always sees the live fields; progress is sent
     * in thousandths, so an edit halfway done reads 500.
     */
    private final ContainerData data = new ComputedData(DATA, i -> switch (i) {
        case GeneEditorMenu.DATA_GENE -> gene;
        case GeneEditorMenu.DATA_COPY -> copy;
        case GeneEditorMenu.DATA_ALLELE -> alleleCode;
        case GeneEditorMenu.DATA_PROGRESS -> Math.round(progressFraction() * 1000.0f);
        default -> running ? 1 : 0;
    });

    public GeneEditorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GENE_EDITOR.get(), pos, state, SLOTS);
    }

    @Override
    public float progressFraction() {
        // Zero while idle; Math.max stops a configured time of 0 from dividing by zero, and
        // Math.min caps the result, so 150 of 300 ticks gives 0.5.
        return running ? Math.min(1.0f, (float) progress / Math.max(1, CultivarConfig.GENE_EDIT_TICKS.get())) : 0.0f;
    }

    public int gene() {
        return gene;
    }

    public int copy() {
        return copy;
    }

    public int alleleCode() {
        return alleleCode;
    }

    /** GUI requests. Stepping values and copy swap only while idle; start begins the edit. */
    public boolean button(ServerPlayer player, int id) {
        if (!(level instanceof ServerLevel level)) {
            return false;
        }
        AlleleTable table = Catalog.get(level).table();
        // While running, every request except start (id 5) is refused, so the selection can't
        // change mid-edit; a repeated start runs the checks again and restarts progress at zero if
        // they pass.
        if (running && id != 5) {
            return false;
        }
        switch (id) {
            case 0 -> { // gene -
                // Adding COUNT - 1 before the modulo steps back without going negative, so gene 0
                // wraps to COUNT - 1; the allele code resets because the old code may not exist
                // for the new gene.
                gene = (gene + Gene.COUNT - 1) % Gene.COUNT;
                alleleCode = firstCode(table);
            }
            case 1 -> { // gene +
                gene = (gene + 1) % Gene.COUNT;
                alleleCode = firstCode(table);
            }
            // Id 3 steps to the next allele and id 2 to the previous one.
            case 2, 3 -> alleleCode = stepCode(table, id == 3 ? +1 : -1);
            case 4 -> copy = 1 - copy;
            case 5 -> {
                return start(player, table);
            }
            default -> {
                return false;
            }
        }
        markUpdated();
        return true;
    }

    private int firstCode(AlleleTable table) {
        List<Allele> alleles = table.alleles(Gene.VALUES[gene]);
        // An empty allele list yields 0, which table.has later rejects in start unless the table
        // holds that code.
        return alleles.isEmpty() ? 0 : alleles.getFirst().code();
    }

    private int stepCode(AlleleTable table, int dir) {
        List<Allele> alleles = table.alleles(Gene.VALUES[gene]);
        if (alleles.isEmpty()) {
            return 0;
        }
        // Finds where the current code sits in the list; if it is absent the index stays 0, so
        // stepping moves from the first allele, and with duplicate codes the last match wins.
        // floorMod wraps both ways: index 0 stepped by -1 over 5 alleles gives 4.
        int index = 0;
        for (int i = 0; i < alleles.size(); i++) {
            if (alleles.get(i).code() == alleleCode) {
                index = i;
            }
        }
        return alleles.get(Math.floorMod(index + dir, alleles.size())).code();
    }

    private boolean start(ServerPlayer player, AlleleTable table) {
        ItemStack packet = items.get(SLOT_PACKET);
        Gene target = Gene.VALUES[gene];
        Genome genome = packet.get(ModDataComponents.GENOME.get());
        // Start needs a seed packet that carries a genome, an Edit Reagent, an empty output and an
        // allele code the table holds for the gene; otherwise the player gets the not-ready
        // message and the machine stays idle.
        if (!(packet.getItem() instanceof SeedPacketItem)
                || genome == null
                || !items.get(SLOT_REAGENT).is(ModItems.EDIT_REAGENT.get())
                || !items.get(SLOT_OUTPUT).isEmpty()
                || !table.has(target, alleleCode)) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_EDITOR_NOT_READY));
            return false;
        }
        Allele allele = table.get(target, alleleCode);
        // The player must already have this allele recorded in their atlas.
        if (!AlleleAtlas.knows(player, allele.id())) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_EDITOR_UNKNOWN_ALLELE));
            return false;
        }
        // Refuses an edit that would leave the chosen copy unchanged.
        if (genome.allele(target, copy) == alleleCode) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_EDITOR_SAME));
            return false;
        }
        // Nothing is consumed here; the packet and reagent are taken only when the edit completes.
        running = true;
        progress = 0;
        operator = player.getUUID();
        markUpdated();
        return true;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!running) {
            return;
        }
        ItemStack packet = items.get(SLOT_PACKET);
        Genome genome = packet.get(ModDataComponents.GENOME.get());
        // Slots can change while running, so each tick repeats the slot checks from start; any
        // failure cancels the edit and clears progress. The atlas and allele table are not checked
        // again.
        if (!(packet.getItem() instanceof SeedPacketItem packetItem)
                || genome == null
                || !items.get(SLOT_REAGENT).is(ModItems.EDIT_REAGENT.get())
                || !items.get(SLOT_OUTPUT).isEmpty()) {
            running = false;
            progress = 0;
            markUpdated();
            return;
        }

        progress++;
        // Syncs once every 20 ticks rather than on every tick.
        if (progress % 20 == 0) {
            markUpdated();
        }
        if (progress < CultivarConfig.GENE_EDIT_TICKS.get()) {
            return;
        }

        // Apply the edit: drop the chosen allele into the chosen copy, keep the other copy.
        Gene target = Gene.VALUES[gene];
        // Reads the allele in the copy that was not chosen, so that copy is carried into the
        // edited genome.
        int other = genome.allele(target, 1 - copy);
        Genome edited = genome.withGene(target, alleleCode, other);
        // The packet's lineage, or 0 when it has none, is passed as both parents of the new EDITED
        // pedigree node.
        long parent = packet.getOrDefault(ModDataComponents.LINEAGE.get(), 0L);
        long lineage = PedigreeData.get(level.getServer()).create(
                packetItem.species().key(), parent, parent, PedigreeData.Kind.EDITED, level.getGameTime(), edited.toHex());

        // The result is a single new packet of the same item that carries only the edited genome
        // and the new lineage.
        ItemStack result = new ItemStack(packetItem);
        result.set(ModDataComponents.GENOME.get(), edited);
        result.set(ModDataComponents.LINEAGE.get(), lineage);
        packet.shrink(1);
        items.get(SLOT_REAGENT).shrink(1);
        items.set(SLOT_OUTPUT, result);

        running = false;
        progress = 0;
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.4f);
        // If the operator is offline, the trigger and atlas update are skipped, but the edited
        // packet is still delivered.
        if (operator != null && level.getServer().getPlayerList().getPlayer(operator) instanceof ServerPlayer editor) {
            CultivarTrigger.fire(editor, "gene_edit");
            AlleleAtlas.record(editor, edited, Catalog.get(level).table());
        }
        markUpdated();
    }

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_GENE_EDITOR);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new GeneEditorMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("gene", gene);
        output.putInt("copy", copy);
        output.putInt("allele", alleleCode);
        output.putInt("progress", progress);
        output.putBoolean("running", running);
        // The operator is written only when set; on load an absent entry reads back as null.
        if (operator != null) {
            output.store("operator", UUIDUtil.CODEC, operator);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clamps the saved gene so Gene.VALUES[gene] stays in range; the allele code is not
        // validated here, since start checks it with table.has.
        gene = Math.max(0, Math.min(Gene.COUNT - 1, input.getIntOr("gene", 0)));
        // Any saved value other than 1 becomes 0.
        copy = input.getIntOr("copy", 0) == 1 ? 1 : 0;
        alleleCode = input.getIntOr("allele", 0);
        progress = input.getIntOr("progress", 0);
        running = input.getBooleanOr("running", false);
        operator = input.read("operator", UUIDUtil.CODEC).orElse(null);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // The output slot, like any other index, rejects insertion.
        return switch (slot) {
            case SLOT_PACKET -> stack.getItem() instanceof SeedPacketItem;
            case SLOT_REAGENT -> stack.is(ModItems.EDIT_REAGENT.get());
            default -> false;
        };
    }
}
