// Stand-in for Minecraft's Container: only the members this mod calls.
package net.minecraft.world;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container extends Iterable<ItemStack> {
    int DEFAULT_DISTANCE_BUFFER = 4;

    int getContainerSize();

    default boolean isEmpty() {
        for (ItemStack stack : this) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    void setChanged();

    boolean stillValid(Player player);

    default void startOpen(Player player) {
    }

    default void stopOpen(Player player) {
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default boolean canTakeItem(Container target, int slot, ItemStack stack) {
        return true;
    }

    default void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, ItemStack.EMPTY);
        }
    }

    default int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (ItemStack stack : this) {
            if (stack.getItem() == item) {
                count += stack.getCount();
            }
        }
        return count;
    }

    default boolean hasAnyMatching(Predicate<ItemStack> test) {
        for (ItemStack stack : this) {
            if (test.test(stack)) {
                return true;
            }
        }
        return false;
    }

    static boolean stillValidBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be, Player player) {
        return stillValidBlockEntity(be, player, DEFAULT_DISTANCE_BUFFER);
    }

    /** Valid while the block entity is still the one in the level and the player is near it. */
    static boolean stillValidBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be, Player player, float buffer) {
        net.minecraft.world.level.Level level = be.getLevel();
        net.minecraft.core.BlockPos pos = be.getBlockPos();
        if (level == null || be.isRemoved() || level.getBlockEntity(pos) != be) {
            return false;
        }
        // Reach here is a fixed 4.5 plus the buffer, measured from the player's position to the
        // block centre; Minecraft uses the player's block interaction range attribute and measures
        // from the eyes to the block's box.
        double reach = 4.5 + buffer;
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= reach * reach;
    }

    @Override
    default java.util.Iterator<ItemStack> iterator() {
        return new java.util.Iterator<>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < getContainerSize();
            }

            @Override
            public ItemStack next() {
                return getItem(index++);
            }
        };
    }
}
