package com.ixnorio.menu;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Base of the machine menus: the machine's own slots first (menu indices 0 to machineSlots - 1),
 * then the 27 player-inventory slots and the 9 hotbar slots, then the synced data. Subclasses add
 * their slots in {@link #addMachineSlots()} and place the player inventory with
 * {@link #inventoryX()} and {@link #inventoryY()}.
 */
public abstract class MachineMenu extends AbstractContainerMenu {

    /** The hotbar sits this far below the top row of the player inventory. */
    private static final int HOTBAR_OFFSET = 58;

    /**
     * The machine's container; menu slots 0..machineSlots-1 map onto its indices in the order
     * addMachineSlots adds them.
     */
    protected final Container container;
    private final ContainerData data;
    /**
     * Splits the menu indices: below this are the machine's slots, from it on the 36 player slots.
     */
    private final int machineSlots;

    protected MachineMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container,
                          ContainerData data, int machineSlots) {
        super(type, containerId);
        // Throws if the container holds fewer than machineSlots items, before any slot can point
        // past its end.
        checkContainerSize(container, machineSlots);
        // Assigned before addMachineSlots, which reads it.
        this.container = container;
        this.data = data;
        this.machineSlots = machineSlots;
        // Paired with stopOpen in removed(), so the container sees every open matched by a close.
        container.startOpen(playerInventory.player);
        // Order matters: machine slots first, then 27 inventory and 9 hotbar slots.
        // quickMoveStack's index ranges depend on it.
        addMachineSlots();
        addPlayerInventory(playerInventory, inventoryX(), inventoryY());
        // Synced values are added after the slots; data(index) reads them.
        addDataSlots(data);
    }

    /** Adds the machine's slots, container index order; they become menu slots 0..n-1. */
    protected abstract void addMachineSlots();

    /** Left edge of the player inventory inside the panel. */
    protected abstract int inventoryX();

    /** Top edge of the player inventory inside the panel. */
    protected abstract int inventoryY();

    /** A synced datum of the machine. */
    protected int data(int index) {
        // Valid indices are those of the ContainerData given to the constructor.
        return data.get(index);
    }

    /**
     * The 36 player slots in menu order: main inventory rows first, then the hotbar.
     */
    private void addPlayerInventory(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Container index col + row * 9 + 9 covers the main inventory, 9..35: row 0 col 0
                // is 9, row 2 col 8 is 35. Slots are 18 pixels apart.
                addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar is player container indices 0..8, drawn at y + HOTBAR_OFFSET.
            addSlot(new Slot(inventory, col, x + col * 18, y + HOTBAR_OFFSET));
        }
    }

    /**
     * Shift-click: a machine slot empties into the player inventory (hotbar last first, as the
     * game does); a player slot goes into the machine slots that accept it, otherwise between
     * the main inventory and the hotbar.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // A bad index, as from a stale client click, moves nothing.
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        // The copy keeps the stack as it was, to return it and to see whether anything moved.
        ItemStack original = stack.copy();
        // With 3 machine slots: main inventory is menu slots 3..29, hotbar 30..38, and end is 39,
        // exclusive.
        int inventoryStart = machineSlots;
        int hotbarStart = machineSlots + 27;
        int end = machineSlots + 36;
        if (index < machineSlots) {
            // reverse = true fills from the end of the range, so the last hotbar slot is tried
            // first.
            if (!moveItemStackTo(stack, inventoryStart, end, true)) {
                return ItemStack.EMPTY;
            }
            // Tells the slot how much left it, as original minus what is still in stack.
            slot.onQuickCraft(stack, original);
        } else if (!moveItemStackTo(stack, 0, machineSlots, false)) {
            // Nothing fit the machine: a main-inventory item goes to the hotbar, a hotbar item to
            // the main inventory.
            if (index < hotbarStart) {
                if (!moveItemStackTo(stack, hotbarStart, end, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(stack, inventoryStart, hotbarStart, false)) {
                return ItemStack.EMPTY;
            }
        }
        // A fully moved stack empties the slot; a partly moved one marks it changed so the new
        // count is saved and synced.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Nothing moved. The empty result ends the game's repeated shift-click on this slot, which
        // would otherwise loop.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        // onTake is given what remains in the slot, after the move.
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Whether the menu stays open is left to the machine's container.
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        // stopOpen closes the startOpen made in the constructor.
        super.removed(player);
        container.stopOpen(player);
    }

    /** A machine input slot that only takes what the filter accepts. */
    public static class FilteredSlot extends Slot {
        /**
         * Only consulted for placing; items can always be taken out.
         */
        private final Predicate<ItemStack> filter;

        public FilteredSlot(Container container, int index, int x, int y, Predicate<ItemStack> filter) {
            super(container, index, x, y);
            this.filter = filter;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Any stack the filter rejects, by click or by shift-click, stays out of this slot.
            return filter.test(stack);
        }
    }

    /** A machine output slot: items only come out of it. */
    public static class OutputSlot extends Slot {
        /**
         * Used for results: mayPlace is always false, so neither a click nor a shift-click can
         * fill it.
         */
        public OutputSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}
