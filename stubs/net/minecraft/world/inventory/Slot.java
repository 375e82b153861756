// Stand-in for Minecraft's Slot: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** The slot's index in its menu, set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    public void onQuickCraft(ItemStack picked, ItemStack original) {
    }

    /** Takes up to amount from the slot when the player may; empty when not. */
    public Optional<ItemStack> tryRemove(int amount, int limit, Player player) {
        if (!mayPickup(player)) {
            return Optional.empty();
        }
        // Unlike the game, this stub does not check allowModification before a partial take (limit
        // below the slot's count). It also does not call setByPlayer with an empty stack after the
        // take empties the slot.
        int count = Math.min(amount, limit);
        ItemStack taken = remove(count);
        if (taken.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(taken);
    }

    public ItemStack safeTake(int amount, int limit, Player player) {
        Optional<ItemStack> taken = tryRemove(amount, limit, player);
        taken.ifPresent(stack -> onTake(player, stack));
        return taken.orElse(ItemStack.EMPTY);
    }

    /** Puts as much of the stack as the slot takes; returns what is left of it. */
    public ItemStack safeInsert(ItemStack stack, int amount) {
        if (stack.isEmpty() || !mayPlace(stack)) {
            return stack;
        }
        ItemStack here = getItem();
        int move = Math.min(Math.min(amount, stack.getCount()), getMaxStackSize(stack) - here.getCount());
        if (move <= 0) {
            return stack;
        }
        if (here.isEmpty()) {
            setByPlayer(stack.split(move));
        } else if (ItemStack.isSameItemSameComponents(here, stack)) {
            stack.shrink(move);
            here.grow(move);
            setByPlayer(here);
        }
        return stack;
    }

    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.getCount());
    }
}
