/*
 * Runs a contract board that keeps a two-slot inventory (delivery and payment), three contract
 * slots, a reputation count and the last day it refilled. Every 20 game ticks the server checks
 * the overworld day and fills any empty contract slot from ContractGenerator at the current
 * reputation tier. Delivering moves matching items from the delivery slot onto a contract.
 * Finishing a contract pays emeralds and any bonus, empties its slot and raises reputation, which
 * unlocks higher-tier shop offers. Discarding and buying spend emeralds from the payment slot, and
 * contracts, reputation and the last refill day are saved and loaded with the inventory.
 */
package com.ixnorio.blockentity;

import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.data.Catalog;
import com.ixnorio.market.Contract;
import com.ixnorio.market.ContractGenerator;
import com.ixnorio.menu.ContractBoardMenu;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The contract board: it runs on farm contracts (a slot to deliver into, a slot for emeralds)
 * and on the emerald shop that opens up with reputation. Deliveries accumulate onto the three
 * standing contracts, which pay out when their quota is met.
 */
public class ContractBoardBlockEntity extends InventoryBlockEntity implements MenuProvider, TickingMachine {

    /** What the shop sells, the emerald price, and the tier it appears at. */
    public record Offer(Supplier<? extends Item> item, int count, int price, int tier) {
        /**
         * Resolves the supplier on each call and returns a new stack, so giving it to a player
         * never changes the shared offer.
         */
        public ItemStack stack() {
            return new ItemStack(item.get(), count);
        }
    }

    /**
     * buy() takes a position in this list, so index 6 needs tier 3 and 40 emeralds.
     */
    public static final List<Offer> OFFERS = List.of(
            new Offer(() -> Items.PAPER, 8, 1, 0),
            new Offer(ModItems.SOY_OIL, 1, 2, 0),
            new Offer(ModItems.MUTAGEN_VIAL, 1, 3, 0),
            new Offer(ModItems.CANOPY_RESIN, 1, 6, 1),
            new Offer(ModItems.SEED_VAULT_DRAWER, 1, 8, 1),
            new Offer(ModItems.EDIT_REAGENT, 1, 12, 2),
            new Offer(ModItems.GENE_EDITOR_BLUEPRINT, 1, 40, 3));

    /**
     * These are indices into the inherited items list, and SLOTS sets its size.
     */
    public static final int SLOT_DELIVERY = 0;
    public static final int SLOT_PAYMENT = 1;
    public static final int SLOTS = 2;
    public static final int CONTRACTS = 3;

    /**
     * Always holds exactly CONTRACTS entries, which are replaced with set() and never added or
     * removed; an empty entry waits for the next refill.
     */
    private final List<Optional<Contract>> contracts = new ArrayList<>(List.of(
            Optional.empty(), Optional.empty(), Optional.empty()));
    private int reputation;
    /**
     * -1 means no refill has happened yet, so the first tick check fills the board.
     */
    private long lastDay = -1;

    public ContractBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTRACT_BOARD.get(), pos, state, SLOTS);
    }

    /**
     * Returns the list itself, so callers see later changes.
     */
    public List<Optional<Contract>> contracts() {
        return contracts;
    }

    /** Put a contract in a slot. */
    public void post(int index, Contract contract) {
        contracts.set(index, Optional.of(contract));
        markUpdated();
    }

    public int reputation() {
        return reputation;
    }

    /**
     * Worked out from reputation on every call, so refills and the shop always use the current
     * count.
     */
    public int tier() {
        return ContractGenerator.tier(reputation);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Does the rest only on every 20th game tick.
        if (level.getGameTime() % 20 != 0) return;

        // Fill empty slots on the first check and whenever a new day starts.
        long day = level.getOverworldClockTime() / 24000L;
        // Clock time 50000 gives day 2, and the next refill comes at 72000 (day 3); a slot emptied
        // mid-day stays empty until then.
        if (lastDay < 0 || day > lastDay) {
            lastDay = day;
            refill(level);
        }
    }

    /**
     * Keeps existing contracts and only fills empty slots, and marks the block updated only when
     * something changed.
     */
    public void refill(ServerLevel level) {
        Catalog catalog = Catalog.get(level);
        boolean changed = false;
        for (int i = 0; i < CONTRACTS; i++) {
            if (contracts.get(i).isEmpty()) {
                contracts.set(i, Optional.of(
                        ContractGenerator.generate(catalog, level.getRandom(), tier())));
                changed = true;
            }
        }
        if (changed) markUpdated();
    }

    // ---- Contract delivery ------------------------------------------------

    /** Count whatever is in the delivery slot toward a contract, completing it when quota is met. */
    public boolean deliver(ServerPlayer player, int index) {
        if (index < 0 || index >= CONTRACTS || contracts.get(index).isEmpty()) return false;
        if (!(level instanceof ServerLevel serverLevel)) return false;

        Contract contract = contracts.get(index).get();
        ItemStack item = items.get(SLOT_DELIVERY);
        Catalog catalog = Catalog.get(serverLevel);

        // An empty or rejected stack is left in the slot untouched.
        if (item.isEmpty() || !contract.accepts(item, catalog)) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_CONTRACT_REJECTED));
            return false;
        }

        // With 64 items and 10 still needed, 10 are taken and 54 stay in the slot, so progress
        // never goes past the quota.
        int taken = Math.min(item.getCount(), contract.remaining());
        item.shrink(taken);
        // withProgress returns a new contract, so it has to be written back to the list on both
        // branches.
        contract = contract.withProgress(contract.progress() + taken);

        if (contract.complete()) {
            reward(player, contract);
            contracts.set(index, Optional.empty());
            // Reputation rises only when a contract is completed, never from partial deliveries.
            reputation++;
            CultivarTrigger.fire(player, "first_contract");

            serverLevel.playSound(null, getBlockPos(), SoundEvents.PLAYER_LEVELUP,
                    SoundSource.BLOCKS, 0.6F, 1.4F);
        } else {
            contracts.set(index, Optional.of(contract));
            serverLevel.playSound(null, getBlockPos(), SoundEvents.BOOK_PAGE_TURN,
                    SoundSource.BLOCKS, 0.8F, 1.0F);
        }
        markUpdated();
        return true;
    }

    private void reward(ServerPlayer player, Contract contract) {
        give(player, new ItemStack(Items.EMERALD, contract.reward()));
        contract.bonus().ifPresent(bonus -> give(player, bonus.create()));
        player.sendSystemMessage(Texts.tr(Texts.MSG_CONTRACT_DONE, contract.reward()));
    }

    // ---- Discard an unwanted contract for one emerald ----------------------

    public boolean discard(ServerPlayer player, int index) {
        if (index < 0 || index >= CONTRACTS || contracts.get(index).isEmpty()) return false;
        // Costs one emerald; if the payment slot can't cover it, nothing changes.
        if (!pay(1)) return false;
        contracts.set(index, Optional.empty());
        markUpdated();
        return true;
    }

    // ---- Shop -------------------------------------------------------------

    public boolean buy(ServerPlayer player, int index) {
        if (index < 0 || index >= OFFERS.size()) return false;
        Offer offer = OFFERS.get(index);
        // The tier check runs first, so a locked offer takes no emeralds.
        if (tier() < offer.tier() || !pay(offer.price())) return false;
        give(player, offer.stack());
        if (level != null) {
            level.playSound(null, getBlockPos(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.BLOCKS, 0.5F, 1.6F);
        }
        markUpdated();
        return true;
    }

    private boolean pay(int emeralds) {
        ItemStack payment = items.get(SLOT_PAYMENT);
        // Fails without taking anything unless the payment slot holds at least the price in
        // emeralds.
        if (!payment.is(Items.EMERALD) || payment.getCount() < emeralds) return false;
        payment.shrink(emeralds);
        return true;
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Whatever won't fit in the inventory is dropped at the player instead of lost.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    // ---- Container --------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_CONTRACTS);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ContractBoardMenu(id, inventory, this, getBlockPos());
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Empty slots write no key, and loadAdditional reads a missing key back as empty.
        for (int i = 0; i < CONTRACTS; i++) {
            int slot = i;
            contracts.get(i).ifPresent(c -> output.store("contract_" + slot, Contract.CODEC, c));
        }
        output.putInt("reputation", reputation);
        output.putLong("last_day", lastDay);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < CONTRACTS; i++) {
            contracts.set(i, input.read("contract_" + i, Contract.CODEC));
        }
        reputation = input.getIntOr("reputation", 0);
        // Defaulting to -1 makes a save without this key refill on its first check.
        lastDay = input.getLongOr("last_day", -1L);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // The payment slot takes only emeralds and the delivery slot takes anything; deliver()
        // decides later what counts toward a contract.
        return slot == SLOT_PAYMENT ? stack.is(Items.EMERALD) : slot == SLOT_DELIVERY;
    }
}
