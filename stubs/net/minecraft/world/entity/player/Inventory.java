// Stand-in for Minecraft's Inventory: a player's 36 main slots, 4 armour slots and offhand, with the selected hotbar slot; add() merges then fills.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Lays out 41 slots like Minecraft's player inventory (0–35 main, 36–39 armour, 40 offhand), but
 * setChanged does nothing here, where Minecraft counts each change.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    private static final int SIZE = 41;

    public final Player player;
    private final ItemStack[] items = new ItemStack[SIZE];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        // An index outside the hotbar is silently ignored; Minecraft throws
        // IllegalArgumentException.
        if (isHotbarSlot(slot)) selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /** The container slot of an equipment slot (main hand is the selected hotbar slot). */
    public int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> SLOT_OFFHAND;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            default -> -1;
        };
    }

    public ItemStack getItem(EquipmentSlot slot) {
        int i = slotOf(slot);
        return i < 0 ? ItemStack.EMPTY : items[i];
    }

    public void setItem(EquipmentSlot slot, ItemStack stack) {
        int i = slotOf(slot);
        if (i >= 0) items[i] = stack;
    }

    public ItemStack getNonEquipmentItems(int slot) {
        return slot < INVENTORY_SIZE ? items[slot] : ItemStack.EMPTY;
    }

    public List<ItemStack> getNonEquipmentItems() {
        return Arrays.asList(items).subList(0, INVENTORY_SIZE);
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (items[i].isEmpty()) return i;
        }
        return -1;
    }

    /** A main slot holding a stack of the same item and components that still has room, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpace(items[selected], stack)) return selected;
        if (hasRemainingSpace(items[SLOT_OFFHAND], stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (hasRemainingSpace(items[i], stack)) return i;
        }
        return -1;
    }

    private boolean hasRemainingSpace(ItemStack held, ItemStack stack) {
        return !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)
                && held.getMaxStackSize() > 1 && held.getCount() < Math.min(held.getMaxStackSize(), getMaxStackSize());
    }

    /**
     * Moves the stack into the inventory: first onto matching stacks, then into empty slots. The given
     * stack is shrunk by what went in. True when all of it went in.
     */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        ItemStack added = stack.copy();
        if (slot >= 0) {
            if (items[slot].isEmpty()) {
                items[slot] = stack.copy();
                stack.setCount(0);
                changed(added);
                return true;
            }
            return false;
        }
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target >= 0) {
                ItemStack held = items[target];
                int move = Math.min(stack.getCount(), Math.min(held.getMaxStackSize(), getMaxStackSize()) - held.getCount());
                held.grow(move);
                stack.shrink(move);
                continue;
            }
            int free = getFreeSlot();
            // Stops with the remainder left in the stack; Minecraft instead empties the stack and
            // reports success for a player with infinite materials.
            if (free < 0) break;
            int move = Math.min(stack.getCount(), Math.min(stack.getMaxStackSize(), getMaxStackSize()));
            items[free] = stack.split(move);
        }
        if (stack.getCount() < added.getCount()) changed(added);
        return stack.isEmpty();
    }

    /** Marks the inventory changed and lets inventory advancements (has a seed packet...) check it. */
    private void changed(ItemStack stack) {
        setChanged();
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.INVENTORY_CHANGED.trigger(serverPlayer, this, stack);
        }
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack held : items) {
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) return true;
        }
        return false;
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (ItemStack held : items) {
            if (held.is(item)) count += held.getCount();
        }
        return count;
    }

    /** Ticks every carried item (seed packets stamp their genome here, for example). */
    public void tick() {
        if (!(player.level() instanceof ServerLevel level)) return;
        for (int i = 0; i < SIZE; i++) {
            ItemStack stack = items[i];
            if (!stack.isEmpty()) {
                // Armour slots 36–39 get null here, while Minecraft ticks them with their own
                // equipment slot.
                EquipmentSlot slot = i == selected ? EquipmentSlot.MAINHAND : i == SLOT_OFFHAND ? EquipmentSlot.OFFHAND : null;
                stack.getItem().inventoryTick(stack, level, player, slot);
            }
        }
    }

    // ------------------------------------------------------------------ Container

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack held : items) {
            if (!held.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < SIZE ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        if (slot < 0 || slot >= SIZE || items[slot].isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = items[slot].split(count);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        setChanged();
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot < 0 || slot >= SIZE) return ItemStack.EMPTY;
        ItemStack out = items[slot];
        items[slot] = ItemStack.EMPTY;
        return out;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < SIZE) {
            items[slot] = stack;
            changed(stack);
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.player && player.isAlive();
    }

    @Override
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public Iterator<ItemStack> iterator() {
        List<ItemStack> all = new ArrayList<>(Arrays.asList(items));
        return all.iterator();
    }
}
