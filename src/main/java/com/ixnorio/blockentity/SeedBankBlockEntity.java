package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.block.SeedVaultDrawerBlock;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Genome;
import com.ixnorio.item.Planting;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.item.WildSeedItem;
import com.ixnorio.menu.ComputedData;
import com.ixnorio.menu.SeedBankLine;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.Texts;
import com.ixnorio.world.HarvestLogic;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Stores named lines rather than stacks: each line keeps a species, genome, lineage and name, and
 * the seed stack minted on withdrawal carries a copy of that same genome.
 *
 * Capacity grows with every seed vault drawer connected to the bank, directly or through other
 * adjacent drawers, up to the configured maximum.
 */
public class SeedBankBlockEntity extends InventoryBlockEntity implements MenuProvider {
    public static final int SLOT_DEPOSIT = 0;
    public static final int SLOT_PAPER = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOTS = 3;
    public static final int DATA = 2; // capacity, lines

    /** The lines the block holds before any drawer is attached. */
    public static final int BASE_LINES = 8;
    /** What each drawer linked to the bank adds to the total. */
    public static final int LINES_PER_DRAWER = 8;
    /** The most drawers the link search counts. */
    public static final int MAX_DRAWERS = 64;

    private final List<SeedBankLine> lines = new ArrayList<>();
    /** Bumped whenever the stored lines may have changed. */
    private int version;

    private final ContainerData data = new ComputedData(DATA,
            index -> index == 0 ? capacity() : lines.size());

    public SeedBankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEED_BANK.get(), pos, state, SLOTS);
    }

    public static boolean isStorable(ItemStack stack) {
        return stack.getItem() instanceof SeedPacketItem || stack.getItem() instanceof WildSeedItem;
    }

    public List<SeedBankLine> lines() {
        return lines;
    }

    public int version() {
        return version;
    }

    /** How many seed vault drawers the chain of links can reach from here. The bank itself does not count. */
    public int drawerCount() {
        if (level == null) return 0;
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition);
        seen.add(worldPosition);
        int drawers = 0;
        // The search is breadth-first and stops once MAX_DRAWERS drawers are found. It also ends
        // when no new drawer touches the chain, so any other block stops that branch.
        while (!queue.isEmpty() && drawers < MAX_DRAWERS) {
            BlockPos at = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = at.relative(direction);
                // seen starts with the bank's own position, so neither the bank nor any other
                // position is checked twice.
                if (!seen.add(next)) continue;
                if (level.getBlockState(next).getBlock() instanceof SeedVaultDrawerBlock) {
                    drawers++;
                    queue.add(next); // links run drawer to drawer to bank, not just at it
                }
            }
        }
        return drawers;
    }

    public int capacity() {
        // With 3 drawers the capacity is 8 + 8 * 3 = 32, capped by the configured maximum. The
        // chain is walked again on each call, so the menu data re-scans the neighborhood whenever
        // it is read.
        return Math.min(CultivarConfig.SEED_BANK_MAX_LINES.get(),
                BASE_LINES + LINES_PER_DRAWER * drawerCount());
    }

    /** Stores one seed from the deposit slot as a new line, named after its custom name or its species. */
    public boolean deposit(Player player) {
        ItemStack stack = items.get(SLOT_DEPOSIT);
        if (!isStorable(stack) || !(level instanceof ServerLevel serverLevel)) return false;
        // The full check runs before anything is assigned, so a refused deposit leaves the seed
        // untouched. capacity() is computed again for the message.
        if (lines.size() >= capacity()) {
            player.sendSystemMessage(Texts.tr(Texts.MSG_BANK_FULL, capacity()));
            return false;
        }

        boolean wild = stack.getItem() instanceof WildSeedItem;
        CropSpecies species = wild ? WildSeedItem.speciesOf(stack)
                : ((SeedPacketItem) stack.getItem()).species();
        // A genome is assigned to the deposited stack itself before it is read. If none comes out,
        // the deposit stops without consuming the seed.
        Planting.assignNaturalGenome(stack, species, serverLevel);
        Genome genome = stack.get(ModDataComponents.GENOME.get());
        if (genome == null) return false;

        String name = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_NAME)
                ? stack.getHoverName().getString() : species.displayName() + " line " + (lines.size() + 1);
        // Names are cut to 64 characters, whether they come from a custom name or are generated.
        if (name.length() > 64) name = name.substring(0, 64);

        lines.add(new SeedBankLine(name, species.key(), genome,
                stack.getOrDefault(ModDataComponents.LINEAGE.get(), 0L), serverLevel.getGameTime(), wild));
        // Only one seed from the stack is banked per call.
        stack.shrink(1);
        // version is bumped so open screens can see the line list has changed.
        version++;
        serverLevel.playSound(null, worldPosition, ModSounds.BANK_DRAWER.get(),
                net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 1f);
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            CultivarTrigger.fire(serverPlayer, "banked");
        }
        markUpdated();
        return true;
    }

    /** Mints a copy of the line into the output slot, taking paper for it when a withdrawal cost is set. */
    public boolean withdraw(SeedBankLine requested) {
        int index = lines.indexOf(requested);
        // Withdrawing needs an empty output slot, so a minted seed never merges with or overwrites
        // another stack.
        if (index < 0 || !items.get(SLOT_OUTPUT).isEmpty() || level == null) return false;

        int cost = CultivarConfig.SEED_BANK_WITHDRAW_COST.get();
        ItemStack paper = items.get(SLOT_PAPER);
        // Paper is checked first but only taken once the copy is placed. A failed lookup for the
        // species costs nothing.
        if (cost > 0 && (!paper.is(net.minecraft.world.item.Items.PAPER) || paper.getCount() < cost)) {
            return false;
        }

        SeedBankLine line = lines.get(index);
        CropSpecies species = CropSpecies.byKey(line.species());
        // The line remains stored when the species lookup fails.
        if (species == null) return false; // unknown species: the line stays stored
        ItemStack copy = HarvestLogic.seedStack(species, line.genome(), line.lineage(), line.wild());
        // Every minted copy carries the line's name as its custom name.
        copy.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                net.minecraft.network.chat.Component.literal(line.name()));
        items.set(SLOT_OUTPUT, copy);

        // The line itself is never removed, so withdrawing only mints copies.
        if (cost > 0) paper.shrink(cost);
        level.playSound(null, worldPosition, ModSounds.BANK_DRAWER.get(),
                net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 1.2f);
        markUpdated();
        return true;
    }

    /** Removes a line from the bank. */
    public boolean delete(SeedBankLine requested) {
        if (!lines.remove(requested)) return false;
        version++;
        markUpdated();
        return true;
    }

    // -- moving the bank -------------------------------------------------------------------------

    /** Lets the lines ride the block's item, so a moved bank keeps its stores. */
    @Override
    protected void collectImplicitComponents(net.minecraft.core.component.DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // An empty bank adds no component to its item.
        if (!lines.isEmpty()) {
            components.set(ModDataComponents.SEED_BANK_LINES.get(), java.util.List.copyOf(lines));
        }
    }

    @Override
    protected void applyImplicitComponents(net.minecraft.core.component.DataComponentGetter components) {
        super.applyImplicitComponents(components);
        java.util.List<SeedBankLine> stored = components.get(ModDataComponents.SEED_BANK_LINES.get());
        // Lines already in the bank are replaced only when the item actually carries the
        // component.
        if (stored != null) {
            lines.clear();
            lines.addAll(stored);
            version++;
        }
    }

    // -- menu ------------------------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_SEED_BANK);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // Opening a menu bumps version so the new screen receives the full line list.
        version++;
        return new SeedBankMenu(id, inventory, this, data, this);
    }

    // -- persistence -----------------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("lines", SeedBankLine.CODEC.listOf(), List.copyOf(lines));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        lines.clear();
        input.read("lines", SeedBankLine.CODEC.listOf()).ifPresent(lines::addAll);
        // version is bumped after a load, even when no lines were saved, so the cleared list gets
        // resynced.
        version++;
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // Paper may go only into the paper slot. The output slot never accepts insertion.
        return slot == SLOT_DEPOSIT ? isStorable(stack)
                : slot == SLOT_PAPER && stack.is(net.minecraft.world.item.Items.PAPER);
    }
}
