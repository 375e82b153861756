// Stand-in for NeoForge's VanillaContainerWrapper: a vanilla Container seen as an item handler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Inserts into and extracts from the container's slots, respecting canPlaceItem and stack limits. */
public final class VanillaContainerWrapper {
    private final Container container;

    private VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    public static VanillaContainerWrapper of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    public int size() {
        return container.getContainerSize();
    }

    /** Puts up to amount of the stack's item into the slot; returns how many went in. */
    public int insert(int index, ItemStack stack, int amount) {
        // Changes the container at once, unlike NeoForge's wrapper, which works on item resources
        // within a transaction.
        if (stack.isEmpty() || !container.canPlaceItem(index, stack)) {
            return 0;
        }
        ItemStack here = container.getItem(index);
        int limit = container.getMaxStackSize(stack);
        if (here.isEmpty()) {
            int moved = Math.min(amount, Math.min(stack.getCount(), limit));
            container.setItem(index, stack.copyWithCount(moved));
            return moved;
        }
        if (!ItemStack.isSameItemSameComponents(here, stack)) {
            return 0;
        }
        int moved = Math.min(amount, Math.min(stack.getCount(), limit - here.getCount()));
        if (moved <= 0) {
            return 0;
        }
        here.grow(moved);
        container.setChanged();
        return moved;
    }

    /** Takes up to amount out of the slot. */
    public ItemStack extract(int index, int amount) {
        return container.removeItem(index, amount);
    }
}
