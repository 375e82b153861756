// Stand-in for Minecraft's SimpleContainer: only the members this mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = new ArrayList<>(java.util.Collections.nCopies(size, ItemStack.EMPTY));
    }

    public SimpleContainer(ItemStack... stacks) {
        this.size = stacks.length;
        this.items = new ArrayList<>(java.util.Arrays.asList(stacks));
    }

    @Override
    public int getContainerSize() {
        return size;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    /** Adds as much of the stack as fits; returns what is left. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (ItemStack.isSameItemSameComponents(here, rest)) {
                int move = Math.min(rest.getCount(), getMaxStackSize(here) - here.getCount());
                if (move > 0) {
                    here.grow(move);
                    rest.shrink(move);
                }
            }
        }
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, rest.split(getMaxStackSize(rest)));
            }
        }
        setChanged();
        return rest;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    /**
     * Does nothing in this stub; Minecraft's SimpleContainer tells its registered listeners here.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < size; i++) {
            items.set(i, ItemStack.EMPTY);
        }
        setChanged();
    }
}
